/*
 * Binds one GoodsListBean to an item_goods_02 row showing the cover, name, yuan price, optional
 * add time, sales and favourite counts, and a row of action children inside ll. fillData stores
 * the bean on every action child under the R.id.ll tag key and attaches one shared listener. A
 * click then reads the child's own numeric tag to pick which GoodsOperationCallback method
 * receives that bean. The issale flag decides which of the two sale-state actions, and whether the
 * tvDown label, are shown, so fillData must run before any action is clicked.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class GoodsHolder02 extends BaseHolder<GoodsListBean> {

    private View flParent;
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvMoney;
    private TextView tvDown;
    private TextView tvDate;
    private TextView tvSale;
    private TextView tvCollect;
    private Drawable drawableUp;
    private Drawable drawableDown;
    /**
     * Receives the bean of the clicked action; onClickListener calls it directly, so a holder
     * needs a non-null callback before any click.
     */
    private GoodsOperationCallback callback;
    private LinearLayout ll;

    public GoodsHolder02(Context context, GoodsOperationCallback callback) {
        super(View.inflate(context, R.layout.item_goods_02, null));
        this.callback = callback;
        // Each holder fetches its own drawables and sets their bounds to their intrinsic size,
        // since a Drawable with empty bounds draws nothing.
        drawableUp = Utils.getDrawable(R.drawable.ic_up);
        drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
        drawableDown = Utils.getDrawable(R.drawable.ic_goods_down);
        drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
    }

    @Override
    public void initViews(View view) {
        flParent = view.findViewById(R.id.fl_parent);
        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMoney = (TextView) view.findViewById(R.id.tv_price);
        tvDown = (TextView) view.findViewById(R.id.tv_down);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvSale = (TextView) view.findViewById(R.id.tv_sale);
        tvCollect = (TextView) view.findViewById(R.id.tv_collect);
        ll = (LinearLayout) view.findViewById(R.id.ll);

    }

    @Override
    public void fillData(GoodsListBean bean) {
        ImageUtils.loadImage(bean.image, ivCover);
        tvTitle.setText(bean.name);
        tvMoney.setText("¥" + bean.price);
        // A null or empty addtime leaves the date blank, which also drops any text written by an
        // earlier bind.
        if (TextUtils.isEmpty(bean.addtime)) {
            tvDate.setText("");
        } else {
            tvDate.setText("添加时间" + bean.addtime);
        }
        tvSale.setText("销量" + bean.salenumber);
        tvCollect.setText("收藏" + bean.collect);
        // Every child gets the bean and the listener, hidden or not. Positions 2 and 3 always show
        // opposite states: with issale true, child 2 is GONE and child 3 VISIBLE, and with issale
        // false it is the reverse.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            // A keyed tag is used so the child's plain tag, which holds its action number, is left
            // untouched.
            child.setTag(R.id.ll, bean);
            child.setOnClickListener(onClickListener);
            if (i == 2) {
                child.setVisibility(bean.issale ? View.GONE : View.VISIBLE);
            }
            if (i == 3) {
                child.setVisibility(bean.issale ? View.VISIBLE : View.GONE);
            }
        }
        tvDown.setVisibility(bean.issale ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The plain tag must be a String holding a whole number, or the cast or parseInt
            // throws. Numbers 0 to 4 map to preview, edit, sale, dissale and delete, and any other
            // number is ignored.
            int type = Integer.parseInt((String) v.getTag());
            GoodsListBean goodsBean = (GoodsListBean) v.getTag(R.id.ll);
            switch (type) {
                case 0:
                    callback.onPreview(goodsBean);
                    break;
                case 1:
                    callback.onEdit(goodsBean);
                    break;
                case 2:
                    callback.onSale(goodsBean);
                    break;
                case 3:
                    callback.onDissale(goodsBean);
                    break;
                case 4:
                    callback.onDelete(goodsBean);
            }
        }
    };

    public interface GoodsOperationCallback {

        void onPreview(GoodsListBean goodsBean);

        void onEdit(GoodsListBean goodsBean);

        void onSale(GoodsListBean goodsBean);

        void onDissale(GoodsListBean goodsBean);

        void onDelete(GoodsListBean goodsBean);
    }
}
