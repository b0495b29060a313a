/*
 * Shows a single resume. It reads the resume id from the launching Intent, posts it to the
 * resume-detail endpoint, and parses the reply into a ResumeBean whose fields fillData writes into
 * the views. Control runs onCreate → initViews → initData → requestData, then later onResponse →
 * fillData when the reply arrives. The bean field is the only state carried from the response to
 * the display. The views must be looked up before the request is sent, because fillData writes
 * into them.
 */
package com.solsalin.shanwo_shangjia.activity.recruit.resume;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ResumeBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseResumeActivity extends BaseActivity {

    /**
     * Request code passed to postData and matched again in onResponse; it only has to differ from
     * other codes this activity uses.
     */
    private static final int GET = 0;
    private String id;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private CircleImageView ivGender;
    private TextView tvTags;
    private LinearLayout vContactWay;
    private LinearLayout vPhone;
    private TextView tvMobile;
    private LinearLayout vEmail;
    private TextView tvEmail;
    private LinearLayout llQualifications;
    private LinearLayout vExperience;
    private LinearLayout llExperience;
    private TextView tvPositionName;
    private TextView tvRecruitPosition;
    private TextView tvRecruitLocation;
    private TextView tvRecruitSalary;
    private TextView tvWorkExp;
    private TextView tvEduExp;
    /**
     * Set only from a successfully parsed detail response and null until then, so fillData must
     * run only after it is assigned.
     */
    private ResumeBean bean;
    private LinearLayout llEducation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivGender = (CircleImageView) findViewById(R.id.iv_gender);
        tvTags = (TextView) findViewById(R.id.tv_tags);
        vContactWay = (LinearLayout) findViewById(R.id.v_contact_way);
        vPhone = (LinearLayout) findViewById(R.id.v_phone);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        vEmail = (LinearLayout) findViewById(R.id.v_email);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        llQualifications = (LinearLayout) findViewById(R.id.ll_qualifications);
        vExperience = (LinearLayout) findViewById(R.id.v_experience);
        llExperience = (LinearLayout) findViewById(R.id.ll_experience);
        tvPositionName = (TextView) findViewById(R.id.tv_position_name);
        tvRecruitPosition = (TextView) findViewById(R.id.tv_recruit_position);
        tvRecruitLocation = (TextView) findViewById(R.id.tv_recruit_location);
        tvRecruitSalary = (TextView) findViewById(R.id.tv_recruit_salary);
        tvWorkExp = (TextView) findViewById(R.id.tv_work_exp);
        tvEduExp = (TextView) findViewById(R.id.tv_edu_exp);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("查看简历");
        // Reads the id that ResumeListActivity puts under the "id" extra; if the extra is missing,
        // the field stays null.
        id = getIntent().getStringExtra("id");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The progress dialog is closed in onResponse for the GET code, whether or not the request
        // succeeded.
        showProgressDialog();
        HashMap<String, String> params = getHashMap("id", id);
        // A fixed scene_id is sent alongside the id, exactly as written.
        params.put("scene_id","2");
        postData(R.string.resume_detail, params, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                // On a failed status nothing is shown, and the views keep their layout defaults.
                if (httpResult.status) {
                    try {
                        bean = ResumeBean.getBean(new JSONObject(httpResult.content));
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData() {
        ImageUtils.loadImage(bean.face, ivAvatar);
        // isMale chooses between exactly two drawables; there is no third state.
        ivGender.setImageResource(bean.isMale ? R.drawable.m : R.drawable.f);
        // Joins three fields with a spaced bar: a location A, a value B and a worktime C give "A
        // |  B  |  C". String concatenation turns any null field into the text "null".
        tvTags.setText(bean.workaddress + "  |  "+bean.xltop +"  |  "+bean.worktime);
        tvWorkExp.setText(bean.worktimeExp);
        tvEduExp.setText(bean.education);
        tvRecruitSalary.setText(bean.salary);
        tvRecruitLocation.setText(bean.workaddress);
        // lovejob fills both the recruit-position view and the position-name view.
        tvRecruitPosition.setText(bean.lovejob);
        tvPositionName.setText(bean.lovejob);
        tvName.setText(bean.realname);
    }
}
