/*
 * Loads the deposit information once on creation and, for a type 3 response only, shows the HTML
 * article text and the cash amount.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuaranteeActivity extends BaseActivity
{
	private TextView tvCash, tvArticle;

	/**
	 * Request code handed to postData and matched in onResponse.
	 */
	private static final int GET = 2;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee);
		initViews();
		requestData();
	}
	
	@Override
	public void requestData()
	{
		super.requestData();
		HashMap<String, String> data = new HashMap<>();
		// Scene "1" is the query form of this endpoint.
		data.put("scene_id", "1");
		postData(R.string.store_guarantee_apply, data, GET);
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		setMyTitle("保证金");
		tvCash = (TextView) findViewById(R.id.tv_cash);
		tvArticle = (TextView) findViewById(R.id.tv_article);
	}
	
	@Override
	public void onResponse(int what, HttpResult result)
	{
		super.onResponse(what, result);
		switch (what)
		{
		case GET:
			if(result.status)
			{
				JSONObject jsonObject = null;
				try
				{
					jsonObject = new JSONObject(result.content);
					// Any other type leaves both views unchanged; missing keys read as 0 or an
					// empty string because of optInt and optString.
					if(jsonObject.optInt("type") == 3)
					{
						tvArticle.setText(Html.fromHtml(jsonObject.optString("content")));
						tvCash.setText(jsonObject.optString("cash"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			break;
		default:
			break;
		}
	}
}
