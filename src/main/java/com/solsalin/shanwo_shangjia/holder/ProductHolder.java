/*
 * Binds a ProductListBean to the same item_goods_02 row layout used for goods: cover, name, yuan
 * price, and sales and favourite counts, with the date line always blank. fillData puts the bean
 * on each action child under the R.id.ll key and wires one listener. That listener turns the
 * child's numeric plain tag into a ProductOperationCallback call. The issale flag chooses between
 * the two sale-state actions and decides whether the tvDown label is shown.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.ProductListBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class ProductHolder extends BaseHolder<ProductListBean> {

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
    private ProductOperationCallback callback;
    private LinearLayout ll;

    public ProductHolder(Context context, ProductOperationCallback callback) {
        super(View.inflate(context, R.layout.item_goods_02, null));
        this.callback = callback;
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
    public void fillData(ProductListBean bean) {
        ImageUtils.loadImage(bean.image, ivCover);
        tvTitle.setText(bean.name);
        tvMoney.setText("¥" + bean.price);
        // The date is always blank for products, and clearing it also drops any text left from an
        // earlier bind.
        tvDate.setText("");
        tvSale.setText("销量" + bean.salenumber);
        tvCollect.setText("收藏" + bean.collect);
        // Child 2 is visible only while issale is false, and child 3 only while it is true; e.g.
        // issale true hides 2 and shows 3. Other children keep whatever visibility they already
        // have.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            // A keyed tag keeps the bean apart from the plain tag that names the action.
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
            // throws. Only 0 to 3 are handled, so a child tagged 4 or any other number does
            // nothing.
            int type = Integer.parseInt((String) v.getTag());
            ProductListBean goodsBean = (ProductListBean) v.getTag(R.id.ll);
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
            }
        }
    };

    /**
     * Has four actions, matching switch cases 0 to 3 in onClickListener.
     */
    public interface ProductOperationCallback {

        void onPreview(ProductListBean goodsBean);

        void onEdit(ProductListBean goodsBean);

        void onSale(ProductListBean goodsBean);

        void onDissale(ProductListBean goodsBean);

    }
}
