/*
 * Shows a tree of delivery areas as nested checkboxes and submits the checked area ids. The area
 * tree is requested on creation and parsed on a worker thread; fillData and getCheckView then call
 * each other to build one header and one child container per area, nesting deeper for each level.
 * Each checkbox stores view tags pointing to its id, the container it sits in, its own child
 * container and an "auto" flag, and onCheckedChanged uses them to push checks down to children and
 * up to parents. checkedIds holds the selected ids, and the action button joins them and posts
 * them back.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.AreaBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;

public class DeliveryRangeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{

	private static final int LIST = 0;
	private static final int GET = 1;
	private static final int COMMIT = 2;
	/**
	 * Ids of checked areas, in the order they were checked; this list is the value that gets
	 * submitted.
	 */
	private List<String> checkedIds = new ArrayList<>();
	private LinearLayout llContent;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_range);
		initViews();
		requestData();
	}
	
	@Override
	public void requestData()
	{
		super.requestData();
		showProgressDialog();
		HashMap<String, String> data = new HashMap<>();
		// Scene "1" loads the current tree; the commit in onClick posts the same endpoint with
		// scene "2".
		data.put("scene_id", "1");
		postData(R.string.store_delivery_range, data, GET);
	}
	
	@Override
	public void initViews()
	{
		super.initViews();
		setMyTitle("配送范围");
		initAction("完成");
		llContent = (LinearLayout) findViewById(R.id.ll_content);
	}
	
	@Override
	public void onResponse(int what, final HttpResult result)
	{
		super.onResponse(what, result);
		switch (what)
		{
		case GET:
			if(result.status)
			{
				// Parsing runs off the main thread; fillData posts each view change back through
				// runOnUiThread.
				new Thread()
				{
					@Override
					public void run()
					{
						List<AreaBean> beans;
						try
						{
							beans = AreaBean.getBeans(new JSONArray(result.content));
							fillData(llContent, beans);
						} catch (JSONException e)
						{
							e.printStackTrace();
							dismissDialog();
						}
						
					}}.start();
			}
			else
			{
				dismissDialog();
			}
			break;
		case COMMIT:
			dismissDialog();
			Utils.showToast(result.msg, Toast.LENGTH_SHORT);
			if(result.status)
			{
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
	
	
	
	
	/**
	 * Adds, for each area, a header row, a 2px separator and the inflated area view, whose ll
	 * receives that area's children through the recursive call inside getCheckView.
	 */
	private void fillData(final LinearLayout linearLayout, List<AreaBean> beans)
	{
		runOnUiThread(new Runnable()
		{		
			@Override
			public void run()
			{
				// The padding is set on every container, so each nesting level is indented 10dp
				// further than its parent.
				linearLayout.setPadding(Utils.dip2px(10), 0, 0, 0);
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (final AreaBean areaBean : beans)
		{
			View view = inflate(R.layout.layout_area);
			final ExpandableLayout el = (ExpandableLayout) view.findViewById(R.id.el);
			final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			// The header and the separator plus area view are posted as two separate runnables,
			// queued in that order, so every area appears as header, line, children.
			runOnUiThread(new Runnable()
			{			
				@Override
				public void run()
				{
					View childView = getCheckView(linearLayout, areaBean, el, ll);
					linearLayout.addView(childView, params);
				}
			});
			final View finalView = view;
			runOnUiThread(new Runnable()
			{			
				@Override
				public void run()
				{
					View line = new View(DeliveryRangeActivity.this);
					line.setBackgroundColor(Color.parseColor("#eeeeee"));
					line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
					linearLayout.addView(line);
					linearLayout.addView(finalView, params);
				}
			});
		}
		// Nested calls pass an inner ll, so only the outermost call, on ll_content, closes the
		// progress dialog.
		if(linearLayout.getId() == R.id.ll_content)
		{
			dismissDialog();
		}
	}
	
	/**
	 * parentView is the container the header is added to; el and ll belong to the same area view,
	 * and ll is filled with this area's children.
	 */
	private View getCheckView(View parentView, AreaBean areaBean, final ExpandableLayout el, final LinearLayout ll)
	{
		View view = inflate(R.layout.header_area);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
		checkBox.setTag(areaBean.id);
		checkBox.setText(areaBean.name);
		// The box is checked before the listener is attached, so a preselected area is added here
		// and does not trigger cascading.
		if(areaBean.isselect)
		{
			checkBox.setChecked(true);
			checkedIds.add(areaBean.id);
		}
		final ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
		fillData(ll, areaBean.children);
		// These tags link the tree: R.id.parent leads up, ll's R.id.cb tag gives the checkbox that
		// owns ll, and R.id.ll leads down to the children.
		checkBox.setTag(R.id.parent, parentView);
		checkBox.setTag(R.id.tv_status, false);
		
		ll.setTag(R.id.cb, checkBox);
		checkBox.setTag(R.id.ll, ll);
		ivArrow.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				el.toggle();
				// The arrow switches between 90 and 270 degrees over 100 ms each time the children
				// expand or collapse.
				if (ivArrow.getRotation() == 90)
				{
					ObjectAnimator.ofFloat(ivArrow, "rotation", 90, 270).setDuration(100).start();
				} else
				{
					ObjectAnimator.ofFloat(ivArrow, "rotation", 270, 90).setDuration(100).start();
				}
			}
		});
		checkBox.setOnCheckedChangeListener(this);

		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_action:
			if(checkedIds.size() == 0)
			{
				Utils.showToast("没有选中任何地区", Toast.LENGTH_SHORT);
				return;
			}
			StringBuffer sb = new StringBuffer();
			// Joins ids with "||", so ids 3, 7 and 12 are sent as "3||7||12".
			for (int i = 0; i < checkedIds.size(); i++)
			{
				String id = checkedIds.get(i);
				sb.append(id);
				if(i != checkedIds.size() - 1)
				{
					sb.append("||");
				}
			}
			showProgressDialog();
			HashMap<String, String> data = new HashMap<>();
			data.put("address", sb.toString());
			data.put("scene_id", "2");
			postData(R.string.store_delivery_range, data, COMMIT);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A true flag means a child set this box while checking upward; the change is ignored and
		// the flag reset, so the parent does not check all its children.
		boolean isFromAuto = (boolean) buttonView.getTag(R.id.tv_status);
		if(!isFromAuto)
		{
			String areaId = (String) buttonView.getTag();//本层地区id
			final LinearLayout pll = (LinearLayout) buttonView.getTag(R.id.parent);//上层ll
			// Null for top-level areas, because ll_content never gets an R.id.cb tag.
			CheckBox pcb = (CheckBox) pll.getTag(R.id.cb);//上层checkbox
			if(isChecked && !checkedIds.contains(areaId))
			{
				checkedIds.add(areaId);
				//通知上层,上层check
				if(pcb != null && !pcb.isChecked())
				{
					// The parent is flagged before setChecked so that its own listener skips the
					// downward cascade.
					pcb.setTag(R.id.tv_status, true);
					pcb.setChecked(true);
				}
			}
			else
			{
				if(pcb != null)
				{
					//当前层是否全取消选择,若是,则上层check为false
					boolean b = true;
					// Scans the siblings in the same container; the parent stays checked while any
					// sibling checkbox is still checked.
					for (int i = 0; i < pll.getChildCount();i++)
					{
						View view = pll.getChildAt(i);
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);//同层全部checkbox
						if(checkBox != null && checkBox.getTag(R.id.parent) == pll && checkBox.isChecked())
						{
							b = false;
							break;
						}
					}
					// This uncheck is not flagged, so the parent's listener runs fully, removes
					// its own id and walks further up.
					if(b)
						pcb.setChecked(false);
				}
				checkedIds.remove(areaId);
			}
			
			LinearLayout linearLayout = (LinearLayout) buttonView.getTag(R.id.ll);
			// Every change made directly, not through a child's upward step, is applied to all
			// direct children, which repeat it for their own children.
			checkChildren(linearLayout, isChecked);
			
		}
		else
			buttonView.setTag(R.id.tv_status, false);
	}
	
	/**
	 * Separator lines have no cb child and are skipped; every checkbox found is set, which fires
	 * onCheckedChanged for it.
	 */
	private void checkChildren(LinearLayout linearLayout, boolean checked)
	{
		for (int i = 0; i < linearLayout.getChildCount(); i++)
    	{
    		View view = linearLayout.getChildAt(i);
    		//如果是CheckBox
    		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
    		if(checkBox != null)
    		{
    			checkBox.setChecked(checked);
    		}
    	}
	}
	
}
