/*
 * Builds a tabbed pager of link choices from a server list. onCreate binds the tab strip and
 * pager, then initData sets the title and calls requestData, which shows a progress dialog and
 * posts the link-list request tagged GET. onResponse closes the dialog, parses the content as a
 * JSON array of LinkBean and creates one LinkFragment per bean, using the bean's name as its tab
 * title. When the launching intent carries is_url as true, a UrlLinkFragment tab is appended last.
 */
package com.solsalin.shanwo_shangjia.activity.advertisement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.LinkBean;
import com.solsalin.shanwo_shangjia.fragment.advertisement.LinkFragment;
import com.solsalin.shanwo_shangjia.fragment.advertisement.UrlLinkFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled only when the link list arrives; until then it stays null.
     */
    private List<Fragment> fragments;

    /**
     * Request code passed to postData and matched in onResponse to route this reply.
     */
    private final static int GET = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("添加链接");
        requestData();

    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        postData(R.string.adv_link_list, null, GET);
    }

    @Override
    public void onResponse(int which, HttpResult result) {
        super.onResponse(which, result);
        switch (which) {
            case GET:
                dismissDialog();
                if (result.status) {
                    // On a JSON parse failure the trace is printed and no adapter is set, so the
                    // pager stays empty; a false status also leaves it empty after the dialog is
                    // closed.
                    try {
                        List<LinkBean> beans = LinkBean.getBeans(new JSONArray(result.content));
                        fragments = new ArrayList<>();
                        List<String> strings = new ArrayList<String>();
                        // Titles and fragments are added in step, so tab i names page i; for
                        // example, two beans plus is_url give three tabs, with the custom one at
                        // index 2.
                        for (LinkBean linkBean : beans) {
                            strings.add(linkBean.name);
                            fragments.add(LinkFragment.newInstance(linkBean));
                        }
                        if (getIntent().getBooleanExtra("is_url", false)) {
                            strings.add("自定义页面链接");
                            fragments.add(new UrlLinkFragment());
                        }
                        // The adapter must be set before setViewPager, because the tab strip
                        // builds its tabs from the adapter's titles.
                        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, strings));
                        tabLayout.setViewPager(viewPager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    public void showFragment(Fragment fragment) {

    }
}
