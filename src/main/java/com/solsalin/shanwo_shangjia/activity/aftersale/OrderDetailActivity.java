/*
 * Shows one order's details and the actions the server allows on it. The detail is reloaded
 * through order_detail on every onResume, so returning from the shipping, price-change or other
 * screens refreshes it. fillData then rebuilds the goods list, price info, timeline and action
 * buttons from scratch. Action buttons come from bean.handle.handles, and handleListener
 * dispatches them by keywords in their label text. Some actions open another screen with the order
 * id. Cancel, print and delete post a request instead, and onResponse matches the reply by request
 * code. A successful cancel or print reloads the detail, and a successful delete closes the
 * screen.
 */
package com.solsalin.shanwo_shangjia.activity.aftersale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.order.ChangeOrderPriceActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.CommentListActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.FollowOrderActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.bean.order.GoodsOrderBean;
import com.solsalin.shanwo_shangjia.bean.order.OperationBean;
import com.solsalin.shanwo_shangjia.holder.OrderGoodsHolder;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    private MyAlertDialog cancelDialog, deleteDialog;
    private TextView tvMobile, tvContact, tvAddr, tvStatus1, tvDeliveryInfo, tvStoreName, tvPersonName1, tvPersonName2, tvMoney01, tvMoney02, tvMoney03, tvMoney04, tvShipfee, tvMessage, tvTotalCount, tvTotoalMoney;
    private LinearLayout llGoods, llHandles, llInfos, llTimes;
    /**
     * Codes passed to postData and matched in onResponse to tell the detail load apart from the
     * cancel, print and delete replies.
     */
    private static final int DETAIL = 0, CANCEL = 1, PRINT = 2, CHANGE = 3, COMMENT = 5, DELETE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume means the detail loads on first show and again after every return
        // from a launched screen. For example, after shipping in OrderDeliveryActivity, the status
        // and action buttons update.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getId());
        postData(R.string.order_detail, map, DETAIL);
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("订单详情");
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        tvStatus1 = (TextView) findViewById(R.id.tv_status_01);
        tvDeliveryInfo = (TextView) findViewById(R.id.tv_delivery_info);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvPersonName1 = (TextView) findViewById(R.id.tv_person_name_01);
        tvPersonName2 = (TextView) findViewById(R.id.tv_person_name_02);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        llHandles = (LinearLayout) findViewById(R.id.ll_handles);
        llInfos = (LinearLayout) findViewById(R.id.ll_infos);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        tvTotoalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvMoney01 = (TextView) findViewById(R.id.tv_money_01);
        tvMoney02 = (TextView) findViewById(R.id.tv_money_02);
        tvMoney03 = (TextView) findViewById(R.id.tv_money_03);
        tvMoney04 = (TextView) findViewById(R.id.tv_money_04);
        llTimes = (LinearLayout) findViewById(R.id.ll_times);
        tvShipfee = (TextView) findViewById(R.id.tv_shipfee);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case DETAIL:
                dismissDialog();
                if (result.status) {
                    try {
                        JSONObject data = new JSONObject(result.content);
                        GoodsOrderBean bean = GoodsOrderBean.getBean(data);
                        fillData(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // CANCEL falls through to PRINT. Both show the server message and, on success, reload
            // so the status and the offered actions reflect the change.
            case CANCEL:
            case PRINT:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    requestData();
                }
                break;
            case DELETE:
                // A deleted order has nothing left to show, so success closes the screen. Failure
                // closes the progress dialog and shows the server message.
                if (result.status) {
                    Utils.showToast("订单删除成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    dismissDialog();
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Every dynamic container is cleared before it is refilled, so repeated loads from onResume
     * never stack duplicate rows.
     */
    private void fillData(GoodsOrderBean bean) {
        tvStatus1.setText(bean.handle.name);
        tvStoreName.setText("店名：" + bean.oaData.realname);
        tvPersonName1.setText("收货人：" + bean.oaData.realname);
        tvAddr.setText("收货地址：" + bean.oaData.alladdress);
        tvMobile.setText(bean.oaData.mobile);
        tvContact.setTag(bean.oaData.mobile);
        tvPersonName2.setText(bean.oaData.realname);
        tvMoney02.setText("实收：¥" + bean.amount + "元");
        // Cost is goods_amount minus mod_amount, and margin is mod_amount; for example, 100 and 20
        // display a cost of 80 and a margin of 20.
        tvMoney03.setText("成本：¥" + (bean.goods_amount - bean.mod_amount) + "元");
        tvMoney04.setText("毛利：¥" + bean.mod_amount + "元");
        tvMessage.setText(bean.message);
        tvTotalCount.setText("共" + bean.number + "件，合计");
        // Type "1" shows the total as money. Any other type shows the points spent (score_use).
        // The same rule picks the per-item price below.
        if (bean.type.equals("1")) {
            tvTotoalMoney.setText("¥" + bean.amount);
        } else {
            tvTotoalMoney.setText(bean.score_use+"积分");
        }
        llGoods.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One shared LayoutParams gives every goods row a 10dp bottom gap.
        params.bottomMargin = Utils.dip2px(10);
        for (GoodsListBean goods : bean.goods) {
            OrderGoodsHolder holder = new OrderGoodsHolder(inflate(R.layout.item_order_goods));
            holder.fillData(goods);
            if(bean.type.equals("1")) {
                holder.setPrice("¥" + goods.price);
            }else{
                holder.setPrice(""+goods.score+"积分");
            }
            llGoods.addView(holder.getRootView(), params);
        }
        llInfos.removeAllViews();

        // text01 starts with the goods amount and appends " - " plus mod_amount only when
        // mod_amount is positive, adding a 后台改价 info row as well. For example, 100 and 20 read
        // "¥100 - 20"; with mod_amount 0 it reads just "¥100".
        StringBuffer text01 = new StringBuffer();
        text01.append("¥" + bean.goods_amount);
        if (bean.mod_amount > 0) {
            addInfo("后台改价", "  " + bean.mod_amount);
            text01.append(" - " + bean.mod_amount);
        }
        // A zero shipping fee shows 免运费 in place of an amount.
        if (bean.shipfee != 0) {
            tvShipfee.setText("¥" + bean.shipfee);
        } else {
            tvShipfee.setText("免运费");
        }
        tvMoney01.setText(text01.toString());

        llTimes.removeAllViews();
        // addTimes skips empty or "0" values, so only the steps the order has reached appear.
        addTimes("付款方式", bean.payName);
        addTimes("订单号", bean.sn);
        addTimes("下单时间", bean.addtime);
        addTimes("付款时间", bean.paytime);
        addTimes("发货时间", bean.shiptime);
        addTimes("确认时间", bean.confirmtime);
        addTimes("完成时间", bean.finnshedtime);

        llHandles.removeAllViews();
        // Each action button is followed by a 2px-wide divider with 10dp top and bottom margins,
        // so a divider also trails the last button.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        lineParams.topMargin = Utils.dip2px(10);
        lineParams.bottomMargin = Utils.dip2px(10);
        for (OperationBean handle : bean.handle.handles) {
            TextView tvAction = new TextView(Utils.getContext());
            tvAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvAction.setTextColor(Utils.getColorState(R.color.sel_white));
            tvAction.setClickable(true);
            tvAction.setText(handle.cn);
            tvAction.setBackgroundResource(R.drawable.sel_button);
            tvAction.setGravity(Gravity.CENTER);
            // The 发货 action gets the primary colour as a flat background in place of the selector
            // drawable, which sets it apart from the other buttons.
            if ("发货".equals(handle.cn)) {
                tvAction.setBackgroundColor(Utils.getColor(R.color.primary));
                tvAction.setTextColor(Utils.getColorState(R.color.sel_white));
            }
            llHandles.addView(tvAction, new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(30)));
            // All buttons share handleListener, which dispatches on the label text, so handle.cn
            // alone decides what a button does.
            tvAction.setOnClickListener(handleListener);
            View line = new View(Utils.getContext());
            line.setBackgroundColor(Utils.getColor(R.color.line_color));
            llHandles.addView(line, lineParams);
        }

    }

    private void addTimes(String title, String time) {
        // An empty or "0" time means the step has not happened, and no row is added.
        if (TextUtils.isEmpty(time) || time.equals("0"))
            return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dip2px(10);
        TextView tvTime = new TextView(this);
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTime.setTextColor(Utils.getColor(R.color.textcolor_03));
        tvTime.setText(title + "：" + time);
        llTimes.addView(tvTime, params);
    }

    private void addInfo(String title, String content) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This top margin is 2 raw pixels, not converted with dip2px like the other margins.
        params.topMargin = 2;
        View view = inflate(R.layout.item_info);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvTitle.setText(title);
        tvInfo.setText(content);
        llInfos.addView(view, params);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_comment_list:
                startActivity(new Intent(this, CommentListActivity.class).putExtra("id", getId()));
                break;
            case R.id.tv_contact:
                // The phone number was stored as this view's tag in fillData.
                String tel = (String) view.getTag();
                Utils.callPhone(tel);
                break;
        }
    }

    private View.OnClickListener handleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textAction = (TextView) v;
            String action = textAction.getText().toString();
            // Checks run in this order and use contains, so a label holding several keywords
            // triggers only the first match. A label matching none of them does nothing.
            if (action.contains("取消")) {
                onCancel();
            } else if (action.contains("改价")) {
                onChange();
            } else if (action.contains("发货")) {
                onSend();
            } else if (action.contains("评价")) {
                onComment();
            } else if (action.contains("打印")) {
                onPrint();
            } else if (action.contains("删除")) {
                onDelete();
            } else if (action.contains("跟踪")) {
                onFollow();
            }
        }
    };

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    //取消订单
    private void onCancel() {
        // The dialog is built once and reused. Its listener calls getId() at click time.
        if (cancelDialog == null) {
            cancelDialog = new MyAlertDialog(getContext());
            cancelDialog.setMessage("确定要取消这个订单吗？");
            cancelDialog.setNegativeButton("再想想");
            cancelDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    // This progress dialog is closed in the shared CANCEL/PRINT branch of
                    // onResponse.
                    showProgressDialog();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", getId());
                    postData(R.string.order_cancel, map, CANCEL);
                }
            });
        }
        cancelDialog.show();
    }

    //修改价格
    private void onChange() {
        Intent intent = new Intent(getContext(), ChangeOrderPriceActivity.class);
        intent.putExtra("id", getId());
        startActivity(intent);
    }

    //商品发货
    private void onSend() {
        // Started without asking for a result, so the refreshed status after shipping comes from
        // the reload in onResume.
        Intent intent = new Intent(this, OrderDeliveryActivity.class);
        intent.putExtra("id", getId());
        startActivity(intent);
    }

    //订单评价
    private void onComment() {
        Intent intent = new Intent(getContext(), CommentListActivity.class);
        intent.putExtra("id", getId());
        startActivity(intent);
    }

    //订单打印
    private void onPrint() {
        // Print posts at once, with no confirmation dialog, unlike cancel and delete.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getId());
        postData(R.string.order_print, map, PRINT);
    }

    // 订单删除
    public void onDelete() {
        // Built lazily and reused, like cancelDialog; the reply is handled in the DELETE branch of
        // onResponse.
        if (deleteDialog == null) {
            deleteDialog = new MyAlertDialog(getContext());
            deleteDialog.setMessage("确定要删除这个订单吗？");
            deleteDialog.setNegativeButton("再想想");
            deleteDialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    showProgressDialog();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", getId());
                    postData(R.string.order_delete, map, DELETE);
                }
            });
        }
        deleteDialog.show();
    }

    // 订单跟踪
    public void onFollow() {
        // Opens the tracking screen for this order id.
        Intent i = new Intent(this, FollowOrderActivity.class);
        i.putExtra("id", getId());
        startActivity(i);
    }
}
