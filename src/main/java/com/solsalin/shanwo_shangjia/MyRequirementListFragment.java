package com.solsalin.shanwo_shangjia;

import com.solsalin.shanwo_shangjia.activity.requirement.RequirementListActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.MyBidFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的参与: MyBidFragment's list of requirements, asked of the hall (need_hall) for those the
 * store has bid on; their count goes to the host's tab title.
 */
public class MyRequirementListFragment extends MyBidFragment {

    @Override
    public void postData(int urlId, HashMap<String, String> map, int what) {
        map.put("isjoin", "1");
        super.postData(R.string.need_hall, map, what);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        if (httpResult.status) {
            try {
                String count = new JSONObject(httpResult.content).optString("count");
                ((RequirementListActivity) getActivity()).updateCount(count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
