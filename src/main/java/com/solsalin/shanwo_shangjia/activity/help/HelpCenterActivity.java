/*
 * Lists help categories page by page in a pull-to-refresh list. requestData posts scene_id "2" and
 * the current page number. Each reply is parsed into HelpBean entries and handed to fillData.
 * fillData builds the adapter on the first reply and later refreshes it. Each row shows a category
 * title with an expandable list of child entries built by addTextView. Tapping a child, or a
 * category that has no children, opens HelpDetailActivity through showDetail.
 */
package com.solsalin.shanwo_shangjia.activity.help;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HelpBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;

public class HelpCenterActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created lazily by the first successful reply, so it stays null until data arrives.
     */
    private RecyclerBaseAdapter<HelpBean> adapter;
    /**
     * Used both as the request code and as the argument to initRecyclerView.
     */
    private static final int LIST = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void requestData() {
        super.requestData();
        // getHashMap seeds the map with scene_id; the page number from the base class is added
        // next.
        HashMap<String, String> map = getHashMap("scene_id", "2");
        map.put("p", String.valueOf(getPage()));
        postData(R.string.help_center, map, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case LIST:
                // The refresh spinner stops on every reply, including failures, so it never stays
                // stuck.
                swipeRefreshLayout.setRefreshing(false);
                if (response.status) {
                    try {
                        JSONArray array = new JSONArray(response.content);
                        // A parse error is only logged and leaves the current list untouched.
                        fillData(HelpBean.getBeans(array));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("帮助中心");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), LIST);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    private void fillData(final List<HelpBean> list) {
        // The first call builds the adapter around this list; later calls go through refresh
        // instead.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<HelpBean>(R.layout.item_help, list) {
                @Override
                protected void convert(BaseViewHolder helper, final HelpBean item) {
                    helper.setText(R.id.tv_title, item.name);
                    LinearLayout ll = helper.getView(R.id.ll);
                    // Row views are reused for other items, so previous children must be removed
                    // before rebuilding. Without this, entries and dividers pile up on each
                    // rebind.
                    ll.removeAllViews();
                    // Each child gets a clickable text line followed by a divider.
                    for (HelpBean bean : item.data) {
                        addTextView(ll, bean);
                    }
                    final ExpandableLayout expandableLayout = helper.getView(R.id.el);
                    // A category without children opens directly, otherwise it toggles its list
                    helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.data.size() == 0) {
                                showDetail(item);
                            } else {
                                if (expandableLayout.isExpanded()) {
                                    expandableLayout.collapse();
                                } else {
                                    expandableLayout.expand();
                                }
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            // The flag is false on the first page and true on later ones, and is passed so the
            // adapter can tell a reload from a further page.
            adapter.refresh(!isFirstPage(), list);
        }
        // A page with fewer than 10 entries is taken as the last. For example, 7 entries end
        // loading for good, while exactly 10 allow another page to load.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * One listener is shared by every child line; the HelpBean comes from the tag set in
     * addTextView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HelpBean bean = (HelpBean) v.getTag();
            showDetail(bean);
        }
    };

    private void addTextView(LinearLayout ll, HelpBean bean) {
        TextView textView = new TextView(getContext());
        textView.setText(bean.title);
        textView.setTextColor(Utils.getColorState(R.color.sel_textcolor_02));
        // Left padding is 30dp and right padding is 16dp, which indents children under the
        // category title.
        textView.setPadding(Utils.dip2px(30), 0, Utils.dip2px(16), 0);
        Drawable drawable = Utils.getDrawable(R.drawable.ic_small_arrow_right);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTag(bean);
        textView.setOnClickListener(onClickListener);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the arrow does not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        ll.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(50)));
        View view = new View(getContext());
        view.setBackgroundColor(Utils.getColor(R.color.line_color));
        // The divider is 2 raw pixels tall, not dp, so its thickness varies with screen density.
        ll.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
    }

    /**
     * Passes the entry's id for loading and its title for display.
     */
    private void showDetail(HelpBean bean) {
        startActivity(new Intent(getContext(), HelpDetailActivity.class)
                .putExtra("id", bean.id)
                .putExtra("title", bean.title));
    }
}
