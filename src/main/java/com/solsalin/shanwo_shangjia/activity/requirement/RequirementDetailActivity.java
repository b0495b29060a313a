/*
 * Shows one requirement and lets the shop bid on it or open a chat with the requester. requestData
 * posts the Intent's id with code GET, and onResponse parses a RequireBean that fillData renders
 * as text, a bid-button state and a row of thumbnails. Submitting the bid dialog posts with code
 * BID and, on success, reloads the detail so the button reflects the new state. The chat button
 * first fetches a session id with code GET_SESSION_ID and caches it as the button's view tag. It
 * then builds a chat page address that opens in HtmlActivity, and later taps reuse the cached tag.
 */
package com.solsalin.shanwo_shangjia.activity.requirement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.RequireBean;
import com.solsalin.shanwo_shangjia.ui.dialog.BidDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequirementDetailActivity extends BaseActivity {


    /**
     * Request codes matched in onResponse: GET loads the detail, BID submits a bid, and
     * GET_SESSION_ID fetches the chat session.
     */
    private static final int GET = 0;
    private static final int BID = 1;
    private TextView tvNo;
    private TextView tvCommitTime;
    private TextView tvPayTime;
    private TextView tvStatus;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDetail;
    private TextView tvMoney;
    private TextView tvRequirement;
    private TextView tvOperation;
    /**
     * Last parsed detail; fillData and the chat-session request both read it, so the chat button
     * depends on a successful load.
     */
    private RequireBean bean;
    private String id;
    /**
     * Built on the first bid tap and reused afterwards; its callback always reads the current id
     * field.
     */
    private BidDialog bidDialog;
    private FlowLayout flowLayout;
    private static final int GET_SESSION_ID = 2;
    private TextView tvBid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_detail);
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
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvRequirement = (TextView) findViewById(R.id.tv_requirement);
        tvOperation = (TextView) findViewById(R.id.tv_operation);
        tvBid = (TextView) findViewById(R.id.tv_bid);
        flowLayout = (FlowLayout) findViewById(R.id.fl);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("需求详情");
        id = getIntent().getStringExtra("id");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        postData(R.string.need_detail, getHashMap("id", id), GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        bean = RequireBean.getBean(new JSONObject(httpResult.content));
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BID:
                if (httpResult.status) {
                    // On success the detail is requested again, and the resulting fillData run
                    // disables the button if isBid is now set.
                    Utils.showToast("投标成功", Toast.LENGTH_SHORT);
                    requestData();
                } else {
                    // On failure the server message is shown and the detail is not reloaded.
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET_SESSION_ID:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // This local id shadows the requirement id field. It holds the chat
                        // session id from the response, or an empty string if the key is absent.
                        String id = new JSONObject(httpResult.content).optString("id");
                        // Caching the session on the button's tag lets onClick skip the request on
                        // later taps.
                        findViewById(R.id.tv_call_service).setTag(id);
                        startChat(id);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }



    private void fillData() {
        tvNo.setText("订单编号：" + bean.sn);
        ImageUtils.loadImage(bean.userData.face, ivAvatar);
        tvName.setText(bean.userData.mobile);
        tvDetail.setText(bean.name);
        tvMoney.setText("¥" + bean.amount);
        // The bid label shows only when status is above 1: status 2 shows it and status 1 hides
        // it.
        tvBid.setVisibility(bean.status > 1 ? View.VISIBLE : View.GONE);
        tvRequirement.setText(bean.content);
        // isBid decides the button: grey and disabled when a bid already exists, otherwise
        // primary-colored, enabled and wired to bid().
        if (bean.isBid) {
            tvOperation.setText("已投标待选标");
            tvOperation.setBackgroundColor(Utils.getColor(R.color.textcolor_03));
            UIUtils.disableView(tvOperation);

        } else {
            tvOperation.setText("投标");
            tvOperation.setBackgroundColor(Utils.getColor(R.color.primary));
            UIUtils.enableView(tvOperation);
            tvOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bid();
                }
            });
        }

        // The operation view is made visible in either branch, and only once the data has been
        // filled in.
        tvOperation.setVisibility(View.VISIBLE);

        //init图片
        flowLayout.removeAllViews();
        // One LayoutParams instance, 80dp square with a 10dp right margin, is shared by every
        // thumbnail.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        layoutParams.rightMargin = Utils.dip2px(10);
        // Old thumbnails were removed just above, because fillData runs again after every
        // successful bid.
        for (int i = 0; i < bean.images.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImage(bean.images.get(i), imageView);
            flowLayout.addView(imageView, layoutParams);
            // Each thumbnail carries its index and the whole image list as tags. With three
            // images, the second one gets index 1, and onClickListener reads both tags back.
            imageView.setTag(R.id.iv, i);
            imageView.setTag(R.id.fl_proof, bean.images);
            imageView.setOnClickListener(onClickListener);
        }
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // bean.images must be an ArrayList at runtime, or this cast throws.
            ArrayList<String> list = (ArrayList<String>) view.getTag(R.id.fl_proof);
            // The stored index makes ImagesActivity open on the tapped picture.
            int index = (int) view.getTag(R.id.iv);
            Intent intent = new Intent(RequirementDetailActivity.this, ImagesActivity.class);
            intent.putExtra("images", list);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    };

    private void bid() {
        if (bidDialog == null) {
            bidDialog = new BidDialog(getContext(), new BidDialog.Callback() {
                @Override
                public void commit(String content) {
                    // Sends the dialog text as "message" with the requirement id; the reply
                    // arrives under code BID.
                    HashMap<String, String> params = getHashMap("id", id);
                    params.put("message", content);
                    postData(R.string.need_order_bid, params, BID);
                }
            });
        }
        bidDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_call_service:
                // A null tag means no session has been fetched yet for this screen.
                if (v.getTag() == null) {
                    if (bean == null) {
                        break;
                    }
                    showProgressDialog();
                    // The requester key comes from bean.user_id, so this path needs a loaded bean.
                    postData(R.string.get_im_session_id, getHashMap("user_id_b", bean.user_id), GET_SESSION_ID);
                }else {
                    startChat(String.valueOf(v.getTag()));
                }
                break;
        }
    }

    private void startChat(String id){
        // Template with five placeholders, filled in order: session id, client id, access token,
        // user id and shop name.
        String url = Constant.WEB_DOMAIN + "Shop/MessageIm/%s?clientId=%s&token=%s&userId=%s&shopName=%s&appType=android";

        String clientId = getSpUtils().getString("client_id", "");
        String token = getSpUtils().getString("access_token", "");
        String userid = getSpUtils().getUserid();
        String shopName = getSpUtils().getUserString("name", "");
        // Each value goes through Uri.encode, so spaces or & in, say, the shop name cannot break
        // the query string. Missing stored values arrive as empty strings.
        url = String.format(url, Uri.encode(id), Uri.encode(clientId), Uri.encode(token),
                Uri.encode(userid), Uri.encode(shopName));

        Intent intent = new Intent(getContext(), HtmlActivity.class);
        // The "title" extra is passed as the boolean false.
        intent.putExtra("title",false);
        intent.putExtra("url", url);
        startActivity(intent);

    }

}
