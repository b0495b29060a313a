/*
 * Binds a points-priced GoodsListBean to an item_goods_02 row: cover, name, points with a "积分"
 * prefix, optional add time, sales and favourite counts, and a row of action children in ll.
 * fillData tags each action child with the bean under the R.id.ll key and attaches one shared
 * listener. A click reads the child's numeric plain tag and calls the matching
 * GoodsOperationCallback method with that bean. The issale flag picks which sale-state action is
 * shown and whether the tvDown label appears, so fillData must run before any action is clicked.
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

public class ScoreGoodsHolder02 extends BaseHolder<GoodsListBean> {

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
     * Called directly by onClickListener, so it must be non-null before any action is clicked.
     */
    private GoodsOperationCallback callback;
    private LinearLayout ll;

    public ScoreGoodsHolder02(Context context, GoodsOperationCallback callback) {
        super(View.inflate(context, R.layout.item_goods_02, null));
        this.callback = callback;
        // Each holder loads its own drawables and bounds them to their intrinsic size, since a
        // Drawable with empty bounds draws nothing.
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
        // Shows the score field rather than price, with the label before the number, e.g. score
        // 200 becomes "积分200".
        tvMoney.setText("积分" + bean.score);
        // A null or empty addtime leaves the date blank, which also clears text from an earlier
        // bind.
        if (TextUtils.isEmpty(bean.addtime)) {
            tvDate.setText("");
        } else {
            tvDate.setText("添加时间" + bean.addtime);
        }
        tvSale.setText("销量" + bean.salenumber);
        tvCollect.setText("收藏" + bean.collect);
        // All children receive the bean and listener. Positions 2 and 3 are set opposite each
        // other: issale true makes child 2 GONE and child 3 VISIBLE, and false does the reverse.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            // A keyed tag leaves the plain tag free to hold the action number read in onClick.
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
            // The plain tag must be a String with a whole number, or the cast or parseInt throws.
            // 0 to 4 map to preview, edit, sale, dissale and delete, and other numbers are
            // ignored.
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

    /**
     * This nested type is separate from GoodsHolder02.GoodsOperationCallback despite the same name
     * and methods, so a class serving both must implement each.
     */
    public interface GoodsOperationCallback {

        void onPreview(GoodsListBean goodsBean);

        void onEdit(GoodsListBean goodsBean);

        void onSale(GoodsListBean goodsBean);

        void onDissale(GoodsListBean goodsBean);

        void onDelete(GoodsListBean goodsBean);
    }
}
