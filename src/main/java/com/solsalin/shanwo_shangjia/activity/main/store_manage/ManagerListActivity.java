/*
 * Lists shop managers in a pull-to-refresh RecyclerView and handles adding, opening and deleting
 * them. requestData marks the list as refreshing and posts the list request; onResponse parses the
 * result into ManagerBeans and fillData hands them to the adapter. Delete buttons carry the
 * manager id as a tag and ask for confirmation before posting a delete, and a successful delete or
 * a RESULT_OK from the add screen reloads the list. Tapping a row opens ManagerDetailActivity for
 * that manager.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ManagerBean;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ManagerListActivity extends BaseActivity
{

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private RecyclerBaseAdapter<ManagerBean> adapter;
	private MyAlertDialog alertDialog;
	/**
	 * LIST and DEL are request codes for postData and onResponse; REQUEST_ADD marks the add
	 * screen's result.
	 */
	private static final int LIST = 0;
	private static final int DEL = 1;
	private static final int REQUEST_ADD = 10010;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler);
		initViews();
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		setMyTitle("管理员设置");
		initAction("添加");
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
		initSwipeRefreshLayout(swipeRefreshLayout);
	}
	
	@Override
	public void requestData()
	{
		super.requestData();
		swipeRefreshLayout.setRefreshing(true);
		// The list request sends no parameters.
		postData(R.string.store_manager_list, null, LIST);
	}
	
	@Override
	public void onResponse(int what, HttpResult result)
	{
		super.onResponse(what, result);
		switch (what)
		{
		case LIST:
			// Refreshing stops before the status check, so the spinner also ends when the request
			// fails.
			swipeRefreshLayout.setRefreshing(false);
			if(result.status)
			{
				try
				{
					JSONArray jsonArray = new JSONArray(result.content);
					List<ManagerBean> beans = ManagerBean.getBeans(jsonArray);
					fillData(beans);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			break;
		case DEL:
			Utils.showToast(result.msg, Toast.LENGTH_SHORT);
			if(result.status)
			{
				onRefresh();
			}
			break;
		}
	}
	
	private void fillData(List<ManagerBean> beans)
	{
		// The adapter is built only on the first load; later loads go through refresh with a flag
		// that is true when the current page is not the first.
		if(adapter == null)
		{
			adapter = new RecyclerBaseAdapter<ManagerBean>(R.layout.item_manager, beans)
			{
				@Override
				protected void convert(BaseViewHolder helper, ManagerBean item)
				{
					ImageUtils.loadImage(item.face, (ImageView) helper.getView(R.id.iv_avatar));
					helper.setText(R.id.tv_name, item.name);
					helper.setText(R.id.tv_tel, item.mobile);
					TextView tvName = (TextView) helper.getView(R.id.tv_name);//姓名
					// Rows are recycled, so the badge is either set or cleared every time;
					// otherwise a plain manager could show an earlier super manager's badge.
					if(item.issuper)
					{
						Drawable drawable = Utils.getDrawable(R.drawable.ic_super);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						tvName.setCompoundDrawables(drawable, null, null, null);
					}
					else
					{
						tvName.setCompoundDrawables(null, null, null, null);
					}
					// The id travels on the button's tag, and the activity itself handles the
					// click in onClick.
					helper.getView(R.id.imb_del).setTag(item.id);
					helper.getView(R.id.imb_del).setOnClickListener(ManagerListActivity.this);
				}
			};
			recyclerView.setAdapter(adapter);
			configQuickAdapter(adapter, recyclerView);
			
		}
		else
		{
			adapter.refresh(!isFirstPage(), beans);
		}
		// A batch under 10 is taken as the last page: 7 rows end loading more, while exactly 10
		// leave it open.
		if (beans.size() < 10)
		{
			adapter.loadMoreEnd(true);
		} else
		{
			adapter.loadMoreComplete();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.imb_del:
		{
			// Captured as final so the confirm listener, which runs later, posts the id of the row
			// that was tapped.
			final String id = (String) v.getTag();
			if(alertDialog != null)
				alertDialog = null;
			alertDialog = new MyAlertDialog(this);
			alertDialog.setTitle("提示");
			alertDialog.setMessage("确定要删除这个管理员吗？");
			alertDialog.setPositiveButton("确定", new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					HashMap<String, String> data = new HashMap<>();
					data.put("id", id);
					// The DEL response shows the server message and reloads the list only on
					// success.
					postData(R.string.store_manager_del, data, DEL);
					
				}
			});
			alertDialog.setNegativeButton("再想想");
			alertDialog.show();
		}
			break;
		case R.id.tv_action:
				startActivityForResult(new Intent(this, CreateManagerActivity.class), REQUEST_ADD);
			break;
		}
	}
	
	@Override
	public void onItemClick(BaseQuickAdapter adapter1, View view, int position)
	{
		super.onItemClick(adapter1, view, position);
		// The row's bean comes from the adapter at the clicked position, and its id is passed as
		// the "id" extra that ManagerDetailActivity reads.
		ManagerBean bean = (ManagerBean) adapter1.getItem(position);
		Intent intent = new Intent(this, ManagerDetailActivity.class);
		intent.putExtra("id", bean.id);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_ADD:
				onRefresh();
				break;

			default:
				break;
			}
		}
	}

}
