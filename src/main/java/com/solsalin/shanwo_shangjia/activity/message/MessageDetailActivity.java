/*
 * Shows one notification. On creation it reads the "id" extra and posts it as the detail request.
 * A successful reply is parsed into a MessageBean, whose title and date fill two text views and
 * whose HTML content is rendered in a WebView.
 */
package com.solsalin.shanwo_shangjia.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情
 * 
 */
public class MessageDetailActivity extends BaseActivity {

	private static final int GET = 0x00;
	private String id;
	private TextView tvMessageTitle;
	private TextView tvDate;
	private WebView webView;
	private MessageBean bean;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		super.initViews();
		tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		webView = (WebView) findViewById(R.id.wv);
	}

	@Override
	public void initData() {
		super.initData();

		setMyTitle("消息详情");
		requestData();
	}

	@Override
	public void requestData() {
		super.requestData();
		showProgressDialog();
		// The id is read on every request; getStringExtra gives null when the extra is absent.
		id = getIntent().getStringExtra("id");
		postData(R.string.message_detail, getHashMap("id", id), GET);
	}

	@Override
	public void onResponse(int what, HttpResult httpResult) {
		super.onResponse(what, httpResult);
		switch (what) {
		case GET:
			// The dialog is closed for failed and successful replies alike. Parse errors are only
			// printed, so the views stay empty.
			dismissDialog();
			if (httpResult.status) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(httpResult.content);
					bean = MessageBean.getBean(jsonObject);
					fillData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	private void fillData() {
		tvMessageTitle.setText(bean.title);
		tvDate.setText(bean.addtime);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The prepended style caps each image at 100% of the page width so large images are scaled
		// down to fit. The combined markup is stored back into bean.content.
		bean.content = "<style type=\"text/css\">\n" +
                "\timg { border: 0; position: relative; max-width: 100%; }\n" +
                "</style>" + bean.content;
		// The base URL is null, so the page loads as about:blank and relative links in the content
		// have no base to resolve against.
		webView.loadDataWithBaseURL(null, bean.content, "text/html", "UTF-8", null);
	}
}
