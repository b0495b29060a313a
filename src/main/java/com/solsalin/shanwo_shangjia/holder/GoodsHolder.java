/*
 * Binds one goods row: cover image, name, price and stock count. A single per-holder click
 * listener on the operations button forwards the click and the bound GoodsBean to a
 * GoodsOperationCallback. The bean travels in the button's tag, so the listener always acts on the
 * item currently shown. The constructor also loads the up and down drawables and sets their bounds
 * to intrinsic size.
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

public class GoodsHolder extends BaseHolder<GoodsBean> {

    private GoodsOperationCallback callback;
    private Drawable drawableDown;
    private Drawable drawableUp;

    public interface GoodsOperationCallback {
        /**
         * Receives the operations button view and the goods item it was clicked for.
         */
        void onOperationClick(View imageButton, GoodsBean data);
    }

    public GoodsHolder(Context context, GoodsOperationCallback callback) {
        // Inflates the row with no parent; BaseHolder then gives it match-width, wrap-height list
        // params.
        super(View.inflate(context, R.layout.item_goods, null));
        this.callback = callback;
        drawableUp = Utils.getDrawable(R.drawable.ic_up);
        drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());

        drawableDown = Utils.getDrawable(R.drawable.ic_goods_down);
        drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
    }

    private View flParent;
    private ImageView ivCover;
    private TextView tvTitle, tvMoney, tvCount;
    private ImageButton imbOperations;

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
    public void fillData(GoodsBean data) {
        ImageUtils.loadImage(data.image, ivCover);
        tvTitle.setText(data.name);
        tvMoney.setText("¥" + data.price);
        // The stock number is shown after a fixed label prefix.
        tvCount.setText("库存："+data.number);
        // Tagging the button with the bean lets the shared listener find the right item after
        // recycling.
        imbOperations.setTag(data);
        imbOperations.setOnClickListener(onClickListener);
    }

    /**
     * One listener instance serves the holder. It checks the view id, so only the operations
     * button triggers the callback.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imb_operations) {
                callback.onOperationClick(view, (GoodsBean) view.getTag());
            }

        }
    };
}
