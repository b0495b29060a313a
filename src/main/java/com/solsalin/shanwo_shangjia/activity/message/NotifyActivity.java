/*
 * Hosts three tabs of message lists (all, read, unread), paged by a ViewPager that the
 * SlidingTabLayout follows. Each tab is a MessageListFragment created with its index 0, 1 or 2 as
 * a string. The starting tab comes from the "index" int extra and defaults to the first tab.
 */
package com.solsalin.shanwo_shangjia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.message.MessageListFragment;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends BaseActivity {

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private String[] titles = { "全部", "已读", "未读" };
	private List<Fragment> fragments;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order);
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

		setMyTitle("消息通知");
		fragments = new ArrayList<>();
		for (int i = 0; i < titles.length; i++)
			fragments.add(MessageListFragment.getInstance(String.valueOf(i)));
		viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
		tabLayout.setViewPager(viewPager);

		int index = getIntent().getIntExtra("index", 0);
		tabLayout.setCurrentTab(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to every fragment. The mask keeps the low 16 bits of the request
		// code, because the support library packs a fragment index into the upper bits, leaving
		// the code the fragment itself used. For example, 0x00020007 becomes 7.
		for (Fragment fragment : fragments) {
			fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
		}
	}
}
