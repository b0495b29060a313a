/*
 * Shows one shop manager's details for the id passed in the "id" extra and reloads them after an
 * edit. initViews requests the data, onResponse parses it into a ManagerBean, and fillData writes
 * it into the views. The modify button opens CreateManagerActivity with the same id, and a
 * RESULT_OK return triggers a new request.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ManagerBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerDetailActivity extends BaseActivity
{

	private ImageView ivAvatar;
	private TextView tvName, tvTel,tvAdder,tvDate,tvRight;
	private static final int GET = 0;
	/**
	 * Request code for the edit screen; only a RESULT_OK return for this code causes a reload.
	 */
	private static final int REQUEST_MODIFY = 10010;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_detail);
		initViews();
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		setMyTitle("店铺管理员");
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTel = (TextView) findViewById(R.id.tv_tel);
		tvAdder = (TextView) findViewById(R.id.tv_adder);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvRight = (TextView) findViewById(R.id.tv_right);
		findViewById(R.id.btn_modify).setOnClickListener(this);
		
		// The request starts here, after all views are found, so fillData never meets an
		// unassigned field.
		requestData();
	}
	
	@Override
	public void requestData()
	{
		super.requestData();
		showProgressDialog();
		HashMap<String, String> data = new HashMap<>();
		data.put("id", getId());
		postData(R.string.store_manager_info, data, GET);
	}
	
	@Override
	public void onResponse(int what, HttpResult result)
	{
		super.onResponse(what, result);
		switch (what)
		{
		case GET:
			// The dialog is closed before the status is checked, so it closes on failure too;
			// failures show the server message instead.
			dismissDialog();
			if(result.status)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result.content);
					ManagerBean bean = ManagerBean.getBean(jsonObject);
					fillData(bean);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			else
			{
				Utils.showToast(result.msg, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	
	private void fillData(ManagerBean bean)
	{
		tvName.setText(bean.name);
		tvTel.setText(bean.mobile);
		ImageUtils.loadImage(bean.face, ivAvatar);
		tvDate.setText(bean.addtime);
		tvRight.setText(bean.mrName);
		if(bean.issuper)
		{
			Drawable drawable = Utils.getDrawable(R.drawable.ic_super);
			// setCompoundDrawables only draws a drawable that has bounds, so they are set to its
			// intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			tvName.setCompoundDrawables(drawable, null, null, null);
		}
		else
		{
			// Clears the badge explicitly, because fillData runs again after an edit and the
			// manager may no longer be super.
			tvName.setCompoundDrawables(null, null, null, null);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_modify:
			startActivityForResult(new Intent(this, CreateManagerActivity.class).putExtra("id", getId()), REQUEST_MODIFY);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_MODIFY:
				requestData();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Every request and the edit screen use this same extra, so the screen always shows one
	 * manager.
	 */
	private String getId()
	{
		return getIntent().getStringExtra("id");
	}

}
