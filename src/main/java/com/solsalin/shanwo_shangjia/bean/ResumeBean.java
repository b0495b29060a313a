/*
 * Converts resume JSON into ResumeBean objects, accepting null input. getBean copies each key as a
 * string with optString and then derives isMale from the copied sex value; getBeans maps a JSON
 * array through getBean, keeping order and length.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeBean {
    public String birthday;
    public String education;
    public String sex;
    public String type;
    public String xltop;
    public String experience;
    public String salary;
    public String workto;
    public String realname;
    public String face;
    public String max_salary;
    public String lovejob;
    public String worktimeExp;
    public String video_url;
    public String user_id;
    public String workaddress;
    public String addtime;
    public String min_salary;
    public String id;
    public String worktime;
    public String views;
    public String age;
    /**
     * Derived from sex rather than read from JSON; false whenever sex is anything other than the
     * exact literal compared in getBean.
     */
    public boolean isMale;
    public String selfintro;

    public static ResumeBean getBean(JSONObject json) {
        ResumeBean mResumeBean = new ResumeBean();
        // A null object gives a bean with every string field null and isMale false.
        if (json == null)
            return mResumeBean;
        mResumeBean.birthday = json.optString("birthday");
        mResumeBean.education = json.optString("education");
        mResumeBean.sex = json.optString("sex");
        mResumeBean.type = json.optString("type");
        mResumeBean.xltop = json.optString("xltop");
        mResumeBean.experience = json.optString("experience");
        mResumeBean.salary = json.optString("salary");
        mResumeBean.workto = json.optString("workto");
        mResumeBean.realname = json.optString("realname");
        mResumeBean.face = json.optString("face");
        mResumeBean.max_salary = json.optString("max_salary");
        mResumeBean.lovejob = json.optString("lovejob");
        mResumeBean.worktimeExp = json.optString("worktimeExp");
        mResumeBean.video_url = json.optString("video_url");
        mResumeBean.user_id = json.optString("user_id");
        mResumeBean.workaddress = json.optString("workaddress");
        mResumeBean.addtime = json.optString("addtime");
        mResumeBean.min_salary = json.optString("min_salary");
        mResumeBean.id = json.optString("id");
        mResumeBean.worktime = json.optString("worktime");
        mResumeBean.views = json.optString("views");
        mResumeBean.age = json.optString("age");
        mResumeBean.selfintro = json.optString("selfintro");

        // Must follow the read of sex: optString never returns null, so equals cannot meet a null
        // here, and a missing or differently written value, such as one with surrounding spaces,
        // gives false.
        mResumeBean.isMale = mResumeBean.sex.equals("男");

        return mResumeBean;
    }

    public static List<ResumeBean> getBeans(JSONArray bids) {
        List<ResumeBean> beans = new ArrayList<>();
        // A null array gives an empty list; an element that is not a JSON object arrives as null
        // and becomes an empty bean instead of being dropped.
        if (bids != null)
            for (int i = 0; i < bids.length(); i++) {
                JSONObject json = bids.optJSONObject(i);
                ResumeBean mResumeBean = getBean(json);
                beans.add(mResumeBean);
            }
        return beans;
    }
}
