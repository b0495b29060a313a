/*
 * Binds a list of GoodsDetailLikeFragment.GoodsBean items to rows of the item_like layout. getView
 * inflates a row only when no recycled view is given. The ViewHolder constructor stores itself as
 * the row's tag, so a recycled row reuses its looked-up views. The adapter holds the caller's list
 * reference directly, so later changes to that list show when the view next redraws.
 */
package com.solsalin.shanwo_shangjia.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.fragment.goods.GoodsDetailLikeFragment;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.StringUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class LikeGoodsAdapter extends BaseAdapter {


    private Context context;
    private List<GoodsDetailLikeFragment.GoodsBean> list;

    public LikeGoodsAdapter(Context context, List<GoodsDetailLikeFragment.GoodsBean> list) {
        this.context = context;
        // The list is stored, not copied, so getCount and getView read whatever it holds at call
        // time. A null list makes getCount throw NullPointerException.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Utils.inflate(context, R.layout.item_like);
        }
        // Rows inflated here always get a holder as their tag from the ViewHolder constructor; the
        // null check covers a view that arrives without one.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        GoodsDetailLikeFragment.GoodsBean bean = list.get(i);
        holder.fillData(bean);
        return convertView;
    }

    class ViewHolder {

        private ImageView imageView;
        private TextView tvPrice, tvTitle;

        ViewHolder(View convertView) {
            imageView = convertView.findViewById(R.id.iv);
            tvTitle = convertView.findViewById(R.id.tv_title);
            tvPrice = convertView.findViewById(R.id.tv_price);
            // Setting the tag is what lets getView skip the findViewById lookups for recycled
            // rows.
            convertView.setTag(this);
        }

        void fillData(GoodsDetailLikeFragment.GoodsBean bean) {

            ImageUtils.loadImage("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1531377962205&di=8533ebdc89ced2cdc20936253060be44&imgtype=0&src=http%3A%2F%2Fthumb.kantu.com%2Ftk3577329%2F542466609248%2Fi2%2Fimg%2F2%2FTB1L3Dxa_ZRMeJjSspkXXXGpXXa_%2521%25210-item_pic.jpg_250x250.jpg", imageView);
            tvPrice.setText(StringUtils.getPriceHtml("15.00"));
        }

    }
}
