/*
 * Shows the detail of one requirement order. The screen binds its views, reads the order id from
 * the launching intent, and then posts that id to the need_order_detail endpoint behind a progress
 * dialog. The reply returns through onResponse, tagged with GET.
 */
package com.solsalin.shanwo_shangjia.activity.requirement.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 *
 * 需求订单详情
 */

public class RequirementOrderDetailActivity extends BaseActivity{

    /**
     * Request code given to postData and matched in onResponse to route the detail reply.
     */
    private static final int GET = 0;
    private TextView tvNo;
    private TextView tvCommitTime;
    private TextView tvPayTime;
    private TextView tvStatus;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDetail;
    private TextView tvMoney;
    private TextView tvRequirement;
    private TextView tvOk;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_order_detail);
        // Views are bound before initData because initData starts the request whose reply targets
        // these views.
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
        tvOk = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("需求详情");
        // Order id supplied by the caller under the extra "id". It is null when the caller left it
        // out, and it is sent as it stands.
        id = getIntent().getStringExtra("id");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        postData(R.string.need_order_detail, getHashMap("id", id),GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                // Closes the progress dialog opened in requestData, whatever the reply's status.
                dismissDialog();
                if (httpResult.status) {

                }
                break;

        }
    }

}
