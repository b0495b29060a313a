/*
 * Shows one service order fetched by its id and lets the merchant act on it. The id arrives as the
 * "id" intent extra. requestData posts it, and onResponse routes each reply by the request code
 * given to postData. A successful GET reply becomes a ServiceOrderBean, which fillData spreads
 * over the views. The action buttons are built from the order's handle list, and a successful
 * commit or close calls requestData again so the status and buttons follow the server. Closing
 * takes two round trips: the first fetches the close reasons, the second posts the chosen one.
 */
package com.solsalin.shanwo_shangjia.activity.product.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.activity.hire.order.NeedCommentListActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ServiceOrderBean;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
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

public class ServiceOrderDetailActivity extends BaseActivity {

    private ServiceOrderBean bean;
    /**
     * Set from the launching intent in initData, then reused by every request and passed on to the
     * confirmation screen.
     */
    private String id; //需求id

    private TextView tvNo; //订单编号
    private TextView tvCommitTime;
    private TextView tvPayTime;
    private TextView tvAddressName;
    private TextView tvMobile;
    private TextView tvDetail;
    private TextView tvStatus;
    private LinearLayout llGoods;
    private ImageView iv;
    private TextView tvServiceName;
    private TextView tvPrice;
    private TextView tvDate;
    private TextView tvRequirement;
    private TextView tvShouHuo;
    private LinearLayout llOperations;
    private CircleImageView ivAvatar;
    private TextView tvUserName;
    private FlowLayout flowLayout;

    /**
     * Kept as a field because close() builds it, but it is filled and shown only later, when the
     * GET_CLOSE_REASON reply reaches onResponse.
     */
    private CloseNeedDialog closeDialog;
    /**
     * Held as a field so the positive-button listener can dismiss the dialog it belongs to.
     */
    private MyAlertDialog commitDialog;

    /**
     * Request codes passed to postData; they come back as the what argument of onResponse, which
     * switches on them.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private static final int GET_CLOSE_REASON = 2;
    private static final int CLOSE = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvCommitTime = (TextView) findViewById(R.id.tv_commit_time);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        iv = (ImageView) findViewById(R.id.iv);
        tvServiceName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvRequirement = (TextView) findViewById(R.id.tv_requirement);
        tvShouHuo = (TextView) findViewById(R.id.tv_shou_huo);
        llOperations = (LinearLayout) findViewById(R.id.ll_operations);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_username);
        flowLayout = (FlowLayout) findViewById(R.id.fl);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("订单详情");
        id = getIntent().getStringExtra("id");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        postData(R.string.need_order_detail, getHashMap("id", id), GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                // The GET reply closes the progress dialog shown in requestData whether or not the
                // request succeeded.
                dismissDialog();
                if (httpResult.status) {
                    try {
                        bean = ServiceOrderBean.getBean(new JSONObject(httpResult.content));
                        fillData();
                    } catch (JSONException e) {
                        // A reply that fails to parse leaves bean and the views as they were; only
                        // the stack trace is printed.
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                if (httpResult.status) {
                    Utils.showToast("交稿成功", Toast.LENGTH_SHORT);
                    // Reloads the order so the status text and the operation buttons reflect the
                    // submitted work.
                    requestData();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET_CLOSE_REASON:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // The reasons are read from the reply's "type" object, and the dialog
                        // built in close() is shown only after they are set.
                        List<SelectBean> list = SelectBean.getBeans(jsonObject.optJSONObject("type"));
                        closeDialog.setData(list);
                        closeDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CLOSE:
                if (httpResult.status) {
                    Utils.showToast("订单已关闭", Toast.LENGTH_SHORT);
                    requestData();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void fillData() {
        tvNo.setText("订单编号：" + bean.sn);
        setTime(bean.addtime, tvCommitTime, "下单时间");
        setTime(bean.paytime, tvPayTime, "支付时间");
        tvStatus.setText("订单状态：" + bean.handle.name);
        tvRequirement.setText(bean.content);
        tvServiceName.setText(bean.name);
        // The date row reuses the order's add time.
        tvDate.setText(bean.addtime);
        tvPrice.setText("¥" + bean.amount);

        ImageUtils.loadImage(bean.image, iv);

        // An empty face URL falls back to the bundled default avatar instead of loading nothing.
        if (TextUtils.isEmpty(bean.userData.face)) {
            ivAvatar.setImageResource(R.drawable.avatar_default);
        } else {
            ImageUtils.loadImage(bean.userData.face, ivAvatar);
        }
        tvUserName.setText(bean.userData.mobile);

        // Cleared first because fillData runs again after every successful commit or close;
        // without this the buttons would pile up.
        llOperations.removeAllViews();
        for (OperationBean operationBean : bean.handle.handles) {
            addOperationTextView(operationBean.cn, operationBean.id);
        }

        flowLayout.removeAllViews();
        // One params object, 80 by 80 dp with a 10 dp right gap, is shared by every thumbnail.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Utils.dip2px(80), Utils.dip2px(80));
        params.rightMargin = Utils.dip2px(10);
        for (int i = 0; i < bean.images.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImage(bean.images.get(i), imageView);
            flowLayout.addView(imageView, params);
            // Each thumbnail carries its position under R.id.iv and the whole list under
            // R.id.fl_proof, so the shared click listener knows which picture was tapped; for
            // example, the third image gets index 2.
            imageView.setTag(R.id.iv, i);
            imageView.setTag(R.id.fl_proof, bean.images);
            imageView.setOnClickListener(onImageClickListener);
        }
    }

    /**
     * A time of exactly "0" hides the row. For example, an order with paytime "0" shows no
     * pay-time line. Any other string is shown after the hint and a full-width colon.
     */
    private void setTime(String time, TextView textView, String hint) {
        if (TextUtils.equals("0", time)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(hint + "：" + time);
        }
    }

    /**
     * Appends one 80 by 30 dp button with a 10 dp left gap and stores the operation id as its tag,
     * which onClickListener parses back to pick the action.
     */
    private void addOperationTextView(String text, String id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Utils.dip2px(80), Utils.dip2px(30));
        params.leftMargin = Utils.dip2px(10);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.shape_frame_textcolor_with_corner);
        textView.setTextColor(Utils.getColorState(R.color.sel_textcolor_03));
        textView.setTag(id);
        llOperations.addView(textView, params);

        textView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the string id set in addOperationTextView; ids other than the three
            // handled below do nothing.
            int op = Integer.parseInt((String) view.getTag());
            switch (op) {
                case 22: //提交交稿
                    commit();
                    break;
                case 23: //需求确认
                    Intent intent = new Intent(getContext(), NeedCommentListActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case 25: //关闭需求
                    close();
                    break;
            }
        }
    };

    /**
     * A new confirmation dialog is built on each call. Only its positive button posts the commit,
     * and the reply is handled under COMMIT.
     */
    private void commit() {
        commitDialog = null;
        commitDialog = new MyAlertDialog(getContext());
        commitDialog.setMessage("确定要交稿吗？");
        commitDialog.setNegativeButton("取消");
        commitDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitDialog.dismiss();
                postData(R.string.need_order_commit, getHashMap("id", id), COMMIT);
            }
        });
        commitDialog.show();
    }

    /**
     * The reason dialog is built before anything else, and the reasons are then requested with
     * scene_id 1. The GET_CLOSE_REASON reply fills and shows the dialog, and its OK button posts
     * the actual close with scene_id 2, handled under CLOSE.
     */
    private void close() {
        showProgressDialog();
        closeDialog = null;
        closeDialog = new CloseNeedDialog(getContext(), new CloseNeedDialog.CloseCallback() {
            @Override
            public void onOKClick(String id, String remark) {
                HashMap<String, String> hashMap = getHashMap("scene_id", "2");
                // The callback's own id parameter holds the chosen reason, so the order id has to
                // be taken from the activity's field.
                hashMap.put("id", ServiceOrderDetailActivity.this.id);
                hashMap.put("reason", id);
                hashMap.put("content", remark);
                postData(R.string.need_order_close, hashMap, CLOSE);
            }
        });

        HashMap<String, String> hashMap = getHashMap("scene_id", "1");
        hashMap.put("id", id);
        postData(R.string.need_order_close, hashMap, GET_CLOSE_REASON);
    }

    public View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both tags were set in fillData; the full list goes to ImagesActivity, and index
            // selects the picture shown first.
            ArrayList<String> images = (ArrayList<String>) view.getTag(R.id.fl_proof);
            int index = (int) view.getTag(R.id.iv);
            Intent intent = new Intent(ServiceOrderDetailActivity.this, ImagesActivity.class);
            intent.putExtra("images", images);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    };
}
