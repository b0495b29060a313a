/*
 * Renders one order card from a GoodsOrderBean: order number, status name, item count and total,
 * then one nested OrderGoodsHolder row per goods and one button per allowed operation. The order
 * type picks the price form: type "1" shows yuan amounts and shipping, and any other type shows
 * points. Each fillData call empties both containers before rebuilding them, so a reused card
 * keeps no rows from an earlier order. Operation buttons carry the order id as their tag, and one
 * shared listener maps a button's text to an OrderCallback method.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.bean.order.GoodsOrderBean;
import com.solsalin.shanwo_shangjia.bean.order.OperationBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class OrderHolder extends BaseHolder<GoodsOrderBean> {

    private TextView tvNo;
    private TextView tvStatus;
    private LinearLayout llGoods;
    private TextView tvCount;
    private TextView tvMoney;
    private LinearLayout llHandles;
    private OrderCallback callback;
    /**
     * Taken from the item view and used only to inflate the nested goods rows; the handle buttons
     * and dividers are built with Utils.getContext() instead.
     */
    private Context context;
    private TextView tvDeliveryFee;

    public OrderHolder(View itemView, OrderCallback callback) {
        super(itemView);
        this.callback = callback;
        context = itemView.getContext();
    }

    @Override
    public void initViews(View view) {
        tvNo = (TextView) view.findViewById(R.id.tv_no);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        llGoods = (LinearLayout) view.findViewById(R.id.ll_goods);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvDeliveryFee = (TextView) view.findViewById(R.id.tv_delivery_fee);
        llHandles = (LinearLayout) view.findViewById(R.id.ll_handles);
    }

    @Override
    public void fillData(GoodsOrderBean bean) {
        tvNo.setText("订单号：" + bean.sn);
        tvStatus.setText(bean.handle.name);
        tvCount.setText("共" + bean.number + "件，合计");
        // type must be non-null or equals throws. Only the exact string "1" selects the money
        // form, so "2" or "01" both show points and a blank fee line.
        if (bean.type.equals("1")) {
            tvMoney.setText("¥" + bean.amount);
            tvDeliveryFee.setText("（运费：" + bean.shipfee + "元）");
        } else {
            tvMoney.setText(bean.score_use + "积分");
            tvDeliveryFee.setText("");
        }

        llGoods.removeAllViews();
        // The same params object is shared by every goods row.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.bottomMargin = Utils.dip2px(10);
        for (GoodsListBean goods : bean.goods) {
            OrderGoodsHolder orderGoodsHolder =
                    new OrderGoodsHolder(View.inflate(context, R.layout.item_order_goods, null));
            // fillData always writes a yuan price first. This branch then overwrites it, with the
            // same text for type "1" and with the goods' points otherwise, e.g. score 50 shows
            // "50积分".
            orderGoodsHolder.fillData(goods);
            if (bean.type.equals("1")) {
                orderGoodsHolder.setPrice("¥" + goods.price);
            } else {
                orderGoodsHolder.setPrice(goods.score + "积分");
            }
            llGoods.addView(orderGoodsHolder.getRootView(), llParams);
        }

        llHandles.removeAllViews();
        // One params object serves every divider: 2 px wide (pixels, not dp), full height less 10
        // dp at top and bottom, and 4 dp from the button on its left.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        vp.topMargin = Utils.dip2px(10);
        vp.bottomMargin = Utils.dip2px(10);
        vp.leftMargin = Utils.dip2px(4);
        // Each operation adds a button and then a divider, so n operations give 2n children and
        // the last button is also followed by a divider.
        for (OperationBean operationBean : bean.handle.handles) {
            TextView textView = new TextView(Utils.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Utils.getColorState(R.color.sel_primary));
            textView.setClickable(true);
            textView.setText(operationBean.cn);
            textView.setBackgroundResource(R.drawable.shape_frame_primary_with_corner);
            textView.setGravity(Gravity.CENTER);
            // The tag holds the order id, not the operation; the listener recovers the operation
            // from the displayed text.
            textView.setTag(bean.id);
            // Only a label exactly equal to "发货" gets a solid primary fill and white text in place
            // of the framed shape.
            if ("发货".equals(operationBean.cn)) {
                textView.setBackgroundColor(Utils.getColor(R.color.primary));
                textView.setTextColor(Utils.getColorState(R.color.sel_white));
            }
            llHandles.addView(textView,
                    new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(30)));
            textView.setOnClickListener(listener);

            View view = new View(Utils.getContext());
            view.setBackgroundColor(Utils.getColor(R.color.line_color));
            llHandles.addView(view, vp);
        }

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tvHandle = (TextView) v;
            String id = (String) tvHandle.getTag();
            String operation = tvHandle.getText().toString();
            // Labels are matched by substring in this order, and the first match wins: a label
            // containing both "取消" and "删除" goes to onCancel. A label matching none of them does
            // nothing.
            if (operation.contains("取消")) {
                callback.onCancel(id);
            } else if (operation.contains("改价")) {
                callback.onChange(id);
            } else if (operation.contains("发货")) {
                callback.onSend(id);
            } else if (operation.contains("评价")) {
                callback.onComment(id);
            } else if (operation.contains("打印")) {
                callback.onPrint(id);
            } else if (operation.contains("删除")) {
                callback.onDelete(id);
            } else if (operation.contains("跟踪")) {
                callback.onFollow(id);
            }
        }
    };

    public interface OrderCallback {

        /**
         * 取消订单
         */
        void onCancel(String id);

        /**
         * 改价
         */
        void onChange(String id);

        /**
         * 发货
         */
        void onSend(String id);

        /**
         * 评价
         */
        void onComment(String id);

        /**
         * 打印
         */
        void onPrint(String id);

        /**
         * 删除
         */
        void onDelete(String id);

        /**
         * 跟踪
         */
        void onFollow(String id);
    }
}
