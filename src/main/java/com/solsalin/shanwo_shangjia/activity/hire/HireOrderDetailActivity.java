/*
 * Shows one hire order, fetched by the id passed in the launching Intent, and lets the merchant
 * act on it. requestData posts that id under request code GET, and onResponse parses the reply
 * into bean. fillData then rebuilds the text fields, one button per handle entry and a strip of
 * thumbnails. Each operation button carries its id as a String tag, and the shared click listener
 * sends it to the submit confirmation, the two-step close flow or the comment list. Every
 * successful submit or close calls requestData again, so the screen is redrawn from a fresh server
 * copy rather than patched locally.
 */
package com.solsalin.shanwo_shangjia.activity.hire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.activity.hire.order.NeedCommentListActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.bean.order.HireOrderBean;
import com.solsalin.shanwo_shangjia.bean.order.OperationBean;
import com.solsalin.shanwo_shangjia.ui.dialog.CloseNeedDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HireOrderDetailActivity extends BaseActivity {

    /**
     * Order id read from the Intent extra "id"; it is sent with every request and forwarded to the
     * comment list, so initData sets it before the first requestData.
     */
    private String id;

    /**
     * Request codes passed to postData and received back as what in onResponse; they must stay
     * distinct or a reply would be routed to the wrong branch.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private static final int GET_CLOSE_REASON = 2;
    private static final int CLOSE = 3;

    private TextView tvNo;
    private TextView tvCommitTime;
    private TextView tvPayTime;
    private TextView tvStatus;

    private CircleImageView ivAvatar;
    private TextView tvName;

    private TextView tvDetail;
    private TextView tvRequirement;
    private TextView tvMoney;
    private FlowLayout flowLayout;
    private TextView tvOk;
    private TextView tvAmount;

    private LinearLayout llOperations;

    /**
     * Last parsed order; null until the first GET succeeds, then replaced wholesale on each
     * refresh.
     */
    private HireOrderBean bean;
    private MyAlertDialog commitDialog;
    /**
     * Rebuilt by close() before the reason list is requested; the GET_CLOSE_REASON branch fills
     * and shows this instance, so that reply depends on close() having run first.
     */
    private CloseNeedDialog closeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_order_detail);
        // Views must be bound before initData starts the request whose reply writes into them.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvNo = (TextView) findViewById (R.id.tv_no);
        tvCommitTime = (TextView) findViewById (R.id.tv_commit_time);
        tvPayTime = (TextView) findViewById (R.id.tv_pay_time);
        tvStatus = (TextView) findViewById (R.id.tv_status);
        ivAvatar = (CircleImageView) findViewById (R.id.iv_avatar);
        tvName = (TextView) findViewById (R.id.tv_name);
        tvDetail = (TextView) findViewById (R.id.tv_detail);
        tvMoney = (TextView) findViewById (R.id.tv_money);
        tvRequirement = (TextView) findViewById (R.id.tv_requirement);
        tvOk = (TextView) findViewById (R.id.tv_ok);
        tvAmount = (TextView) findViewById (R.id.tv_amount);
        llOperations = (LinearLayout) findViewById (R.id.ll_operations);
        flowLayout = (FlowLayout) findViewById (R.id.fl);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("订单详情");
        id = getIntent ().getStringExtra ("id");
        requestData ();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The GET branch dismisses this progress dialog whether or not the request succeeded.
        showProgressDialog ();
        postData (R.string.need_order_detail, getHashMap ("id", id), GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse (what, httpResult);
        switch (what) {
            case GET:
                // Dismissing first means a failed or unparsable reply still clears the spinner; in
                // that case the previous bean and views stay as they were.
                dismissDialog ();
                if (httpResult.status) {
                    try {
                        bean = HireOrderBean.getBean (new JSONObject (httpResult.content));
                        fillData ();
                    } catch (JSONException e) {
                        // A parse failure is only logged, and fillData is skipped.
                        e.printStackTrace ();
                    }
                }
                break;
            case COMMIT:
                // On success the whole order is reloaded, because the status and the available
                // operations may have changed.
                if (httpResult.status) {
                    Utils.showToast ("交稿成功", 0);
                    requestData ();
                } else {
                    Utils.showToast (httpResult.msg, 0);
                }
                break;
            case GET_CLOSE_REASON:
                dismissDialog ();
                if (httpResult.status) {
                    try {
                        JSONObject jo = new JSONObject (httpResult.content);
                        // Reasons come from the reply's "type" object and are set before show() so
                        // the dialog opens with the server's choices.
                        List<SelectBean> selects = SelectBean.getBeans (jo.optJSONObject ("type"));
                        closeDialog.setData (selects);
                        closeDialog.show ();
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
                break;
            case CLOSE:
                if (httpResult.status) {
                    Utils.showToast ("订单已关闭", 0);
                    requestData ();
                } else {
                    Utils.showToast (httpResult.msg, 0);
                }
                break;
        }
    }

    /**
     * Assumes bean and its handle, userData and images are non-null, since they are dereferenced
     * without checks.
     */
    private void fillData() {
        tvNo.setText ("订单编号：" + bean.sn);
        tvDetail.setText (bean.name);
        tvRequirement.setText (bean.content);
        tvMoney.setText ("¥" + bean.amount);
        tvStatus.setText ("订单状态：" + bean.handle.name);
        tvAmount.setText ("数量：" + bean.number);
        // Goes through setText so the order time row is hidden when addtime is empty.
        setText (tvCommitTime, bean.addtime, "下单时间");

        // TextUtils.isEmpty treats null as empty, so a missing face URL also falls back to the
        // default drawable.
        if (TextUtils.isEmpty (bean.userData.face)) {
            ivAvatar.setImageResource (R.drawable.avatar_default);
        } else {
            ImageUtils.loadImage (bean.userData.face, ivAvatar);
        }

        tvName.setText (bean.userData.mobile);

        // fillData runs after every refresh, so the old buttons must be cleared or they would pile
        // up next to the new status's buttons.
        llOperations.removeAllViews ();
        for (OperationBean o : bean.handle.handles) {
            addOperationTextView (o.cn, o.id);
        }

        flowLayout.removeAllViews ();
        // One params object is shared by all thumbnails: an 80dp square with a 10dp right gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (
                Utils.dip2px (80), Utils.dip2px (80));
        params.rightMargin = Utils.dip2px (10);

        for (int i = 0; i < bean.images.size (); i++) {
            ImageView imageView = new ImageView (this);
            imageView.setScaleType (ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImage (bean.images.get (i), imageView);
            flowLayout.addView (imageView, params);
            // Each thumbnail stores its position and the whole list so the one shared listener can
            // open the viewer at that image; for example, the third thumbnail has tag 2.
            imageView.setTag (R.id.iv, i);
            imageView.setTag (R.id.fl_proof, bean.images);
            imageView.setOnClickListener (onImageClickListener);
        }
    }

    /**
     * Visibility follows the content, but the label is set either way; for example, an empty
     * addtime gives GONE with the text "下单时间：".
     */
    private void setText(TextView textView, String content, String tip) {
        textView.setVisibility (TextUtils.isEmpty (content) ? View.GONE : View.VISIBLE);
        textView.setText (tip + "：" + content);
    }

    /**
     * Each button is 80x30dp with a 10dp left margin. The operation id is stored as the bean's
     * String and is parsed back by onClickListener.
     */
    private void addOperationTextView(String text, String id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (Utils.dip2px (80), Utils
                .dip2px (30));
        params.leftMargin = Utils.dip2px (10);
        TextView tvOperation = new TextView (getContext ());
        tvOperation.setGravity (Gravity.CENTER);
        tvOperation.setText (text);
        tvOperation.setBackgroundResource (R.drawable.shape_frame_textcolor_with_corner);
        tvOperation.setTextColor (Utils.getColorState (R.color.sel_textcolor_03));
        tvOperation.setTag (id);
        llOperations.addView (tvOperation, params);
        tvOperation.setOnClickListener (onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // parseInt throws NumberFormatException if a tag is not a decimal integer; ids other
            // than 25, 22 and 23 fall through and do nothing.
            int id = Integer.parseInt ((String) view.getTag ());
            switch (id) {
                case 25:
                    close ();
                    break;
                case 22:
                    commit ();
                    break;
                case 23:
                    Intent intent = new Intent (getContext (), NeedCommentListActivity.class);
                    // The local id shadows the field, so the order id has to be reached through
                    // the outer instance.
                    intent.putExtra ("id", HireOrderDetailActivity.this.id);
                    startActivity (intent);
                    break;
            }
        }
    };

    private void commit() {
        // A new dialog is built on every tap. Its positive button dismisses it and then posts the
        // submit, whose reply arrives under COMMIT.
        commitDialog = null;
        commitDialog = new MyAlertDialog (getContext ());
        commitDialog.setMessage ("确定要交稿吗？");
        commitDialog.setNegativeButton ("取消");
        commitDialog.setPositiveButton ("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDialog.dismiss ();
                postData (R.string.need_order_commit, getHashMap ("id", id), COMMIT);
            }
        });
        commitDialog.show ();
    }

    /**
     * Close is a two-call sequence on the same endpoint. scene_id 1 fetches the reasons, which
     * GET_CLOSE_REASON shows in the dialog, and the dialog's OK then posts scene_id 2 with the
     * chosen reason and free text, answered under CLOSE.
     */
    private void close() {
        // This progress dialog is dismissed in the GET_CLOSE_REASON branch.
        showProgressDialog ();
        closeDialog = null;
        closeDialog = new CloseNeedDialog (getContext (), new CloseNeedDialog.CloseCallback() {
            @Override
            public void onOKClick(String reason, String other) {
                HashMap<String, String> map = getHashMap ("scene_id", "2");
                map.put ("id", id);
                map.put ("reason", reason);
                map.put ("content", other);
                postData (R.string.need_order_close, map, CLOSE);
            }
        });
        HashMap<String, String> map = getHashMap ("scene_id", "1");
        map.put ("id", id);
        postData (R.string.need_order_close, map, GET_CLOSE_REASON);
    }

    public View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the tags set in fillData; the cast relies on bean.images being an ArrayList.
            ArrayList<String> images = (ArrayList<String>) view.getTag (R.id.fl_proof);
            int index = (int) view.getTag (R.id.iv);
            Intent intent = new Intent (HireOrderDetailActivity.this, ImagesActivity.class);
            intent.putExtra ("images", images);
            intent.putExtra ("index", index);
            startActivity (intent);
        }
    };

}
