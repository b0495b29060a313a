/*
 * Shows the screen after a deposit application succeeds: an article rendered from HTML and a
 * contact button that dials a phone number. Both are fetched by two independent requests started
 * from initViews, which may return in any order.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

public class GuranteeSuccessActivity extends BaseActivity
{
	private TextView tv;
	/**
	 * Request codes that tell the two responses apart in onResponse.
	 */
	private static final int ARTICLE = 0;
	private static final int PHONE = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee_success);
		initViews();
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		setMyTitle("申请成功");
		tv = (TextView) findViewById(R.id.tv_article);
		findViewById(R.id.tv_contact).setOnClickListener(this);
		// The two requests are sent one after the other without waiting, so each response updates
		// its own view whenever it arrives.
		getArticle();
		getPhone();
	}
	
	private void getArticle()
	{
		HashMap<String, String> data = new HashMap<>();
		data.put("code", "shop_cashverify");
		postData(R.string.system_article, data, ARTICLE);
	}
	
	private void getPhone()
	{
		HashMap<String, String> data = new HashMap<>();
		data.put("code", "phone");
		postData(R.string.system_data, data, PHONE);
	}
	
	@Override
	public void onResponse(int what, HttpResult result)
	{
		super.onResponse(what, result);
		switch (what)
		{
		case ARTICLE:
			if(result.status)
			{
				tv.setText(Html.fromHtml(result.content));
			}
			break;
		case PHONE:
			if(result.status)
			{
				// The number is stored as the contact view's tag, where onClick reads it back.
				findViewById(R.id.tv_contact).setTag(result.content);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_contact:
			// Reads whatever number the last successful PHONE response stored on this view.
			String tel = (String) v.getTag();
			Utils.callPhone(tel);
			break;

		default:
			break;
		}
	}
}
