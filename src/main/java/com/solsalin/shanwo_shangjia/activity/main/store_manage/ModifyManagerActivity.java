package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;

/**
 * Shows a screen for editing a manager's own profile; it only sets the layout and title, and its
 * commit button just closes the screen.
 */
public class ModifyManagerActivity extends BaseActivity
{
	
	private ImageView ivAvatar;
	private EditText etName, etPsw, etPswConfirm;
	private TextView tvTel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_manager);
		initViews();
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		setMyTitle("修改个人资料");
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_commit:
			// Nothing is sent; pressing commit only finishes the activity.
			finish();
			break;

		default:
			break;
		}
	}
}
