/*
 * Binds a GoodsBean to an item_goods row showing the cover, name, price in points and stock count,
 * with a single operations button. fillData stores the bean as the button's tag and sets the
 * listener. A click hands both the button view and that bean to GoodsOperationCallback, which
 * chooses the action.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.GoodsBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class ScoreGoodsHolder extends BaseHolder<GoodsBean> {

    private View flParent;
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvMoney;
    private TextView tvCount;
    private Drawable drawableUp;
    private ImageButton imbOperations;
    private GoodsOperationCallback callback;
    private Drawable drawableDown;

    public ScoreGoodsHolder(Context context, GoodsOperationCallback callback) {
        super(View.inflate(context, R.layout.item_goods, null));
        this.callback = callback;
        drawableUp = Utils.getDrawable(R.drawable.ic_up);
        drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
        drawableDown = Utils.getDrawable(R.drawable.ic_goods_down);
        drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
    }

    @Override
    public void initViews(View view) {
        flParent = view.findViewById(R.id.fl_parent);
        imbOperations = (ImageButton) view.findViewById(R.id.imb_operations);
        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMoney = (TextView) view.findViewById(R.id.tv_price);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
    }

    @Override
    public void fillData(GoodsBean bean) {
        ImageUtils.loadImage(bean.image, ivCover);
        tvTitle.setText(bean.name);
        // The points follow the number here, e.g. score 200 shows "200积分".
        tvMoney.setText(bean.score + "积分");
        tvCount.setText("库存：" + bean.number);
        // The bean rides on the button's plain tag, so the listener needs no position lookup, and
        // each refill replaces it with the new bean.
        imbOperations.setTag(bean);
        imbOperations.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check means only clicks from the operations button reach the callback, even
            // if this listener is set on other views.
            if (v.getId() == R.id.imb_operations)
                callback.onOperationClick(v, (GoodsBean) v.getTag());

        }
    };

    public interface GoodsOperationCallback {

        /**
         * Gets the clicked view itself as well as the bean.
         */
        void onOperationClick(View v, GoodsBean goodsBean);
    }
}
