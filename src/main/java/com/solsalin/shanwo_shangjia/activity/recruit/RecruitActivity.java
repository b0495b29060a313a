/*
 * Recruitment home screen. It fetches a company summary from job_index_info with no parameters and
 * shows the company name, a one-line description and a banner of company images. It also links to
 * company editing, adding a position, the resume list and position management. When
 * CompanyInfoActivity returns RESULT_OK, the summary is fetched again.
 */
package com.solsalin.shanwo_shangjia.activity.recruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.recruit.job.AddPositionActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.job.PositionListActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.resume.ResumeListActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.job.CompanyInfoBean;
import com.solsalin.shanwo_shangjia.holder.AdvHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitActivity extends BaseActivity {
    /**
     * INDEX tags the summary request. REQUEST_FOR_EDIT only has to match the check in
     * onActivityResult.
     */
    private static final int INDEX = 0;
    private static final int REQUEST_FOR_EDIT = 10010;

    private LinearLayout llCover;
    private TextView tvCompanyName;
    private TextView tvDesc;

    private CompanyInfoBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recruit);

        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        llCover = (LinearLayout) findViewById(R.id.ll_cover);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void initData() {
        super.initData();

        setMyTitle("我的招聘");

        // requestData is separate from initData so onActivityResult can repeat just the fetch.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();

        showProgressDialog();

        postData(R.string.job_index_info, null, INDEX);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);

        switch (what) {
            case INDEX:
                // The progress dialog is closed before the status is checked, so it also closes on
                // failure.
                dismissDialog();

                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        bean = CompanyInfoBean.getBean(object);
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    private void fillData() {
        tvCompanyName.setText(bean.name);

        // When property is empty the whole line is blank, even if scale or industry are set.
        // Otherwise, property "A", scale "B" and industry "C" give "A | B | C".
        if (!TextUtils.isEmpty(bean.property)) {
            tvDesc.setText(bean.property + " | " + bean.scale + " | " + bean.industry);
        } else {
            tvDesc.setText("");
        }

        List<String> images = new ArrayList<>();

        // Only the image URLs are passed to the banner; the ids are dropped.
        for (ImageBean imageBean : bean.images) {
            images.add(imageBean.image);
        }

        AdvHolder holder = new AdvHolder(this);
        holder.fillData(images);
        // The banner fills llCover in both directions; a reload replaces it.
        llCover.removeAllViews();
        llCover.addView(holder.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_edit:
                // A result is requested so that a successful save can trigger a reload.
                startActivityForResult(new Intent(this, CompanyInfoActivity.class), REQUEST_FOR_EDIT);

                break;
            case R.id.ll_add_position:
                startActivity(new Intent(this, AddPositionActivity.class));

                break;
            case R.id.ll_all_resume:
                startActivity(new Intent(this, ResumeListActivity.class));
                break;
            case R.id.ll_manage_position:
                startActivity(new Intent(this, PositionListActivity.class));

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as leaving the editor without saving, leaves the current data as
        // it is.
        if (requestCode == REQUEST_FOR_EDIT && resultCode == Activity.RESULT_OK) {
            requestData();
        }
    }
}
