/*
 * Supplies the home screen's grid of function tiles, each made of a title, an icon resource and an
 * Intent for a screen. init builds three index-aligned lists from fixed parallel arrays and drops
 * tiles whose feature flag is off. refresh runs init and then tells the attached view to redraw.
 * getView inflates a tile, and a ViewHolder writes the title and icon for that position from the
 * current lists. The constructor starts with all four flags false.
 */
package com.solsalin.shanwo_shangjia.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.advertisement.AdvPositionActivity;
import com.solsalin.shanwo_shangjia.activity.goods.GoodsListActivity;
import com.solsalin.shanwo_shangjia.activity.help.HelpCenterActivity;
import com.solsalin.shanwo_shangjia.activity.main.account.AccountCenterActivity;
import com.solsalin.shanwo_shangjia.activity.main.marketing.MarketingCenterActivity;
import com.solsalin.shanwo_shangjia.activity.main.notice.NoticeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreManageActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.activity.product.ProductListActivity;
import com.solsalin.shanwo_shangjia.activity.property.PropertyManageActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.RecruitActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.RequirementListActivity;
import com.solsalin.shanwo_shangjia.activity.score_goods.ScoreGoodsListActivity;
import com.solsalin.shanwo_shangjia.activity.statistic.StatisticActivity;
import com.solsalin.shanwo_shangjia.activity.studycase.CaseListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFunctionAdapter extends BaseAdapter {

    private Context context;
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();
    /**
     * Kept in the same order as titles and icons, so the Intent for a shown tile at position p is
     * intents.get(p). Each init call assigns a new list here, so a reference taken before that
     * call keeps the old entries.
     */
    public List<Intent> intents = new ArrayList<>();

    /**
     * context is set before refresh because init passes it to every Intent it builds. With all
     * flags false, the grid starts with the 9 tiles that no flag controls.
     */
    public HomeFunctionAdapter(Context context) {
        this.context = context;
        refresh(false, false, false, false);
    }


    @Override
    public int getCount() {
        // Follows the filtered list, so the count changes whenever a refresh turns flags on or
        // off.
        return titles.size();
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
        // Inflates only when no recycled view is supplied; otherwise the old tile view is bound
        // again for this position.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_function, null);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        holder.fillData(i);
        return convertView;
    }

    /**
     * Rebuilds the lists and then calls notifyDataSetChanged. Calling init on its own changes the
     * data without asking the grid to redraw.
     */
    public void refresh(boolean isJob, boolean isGoods, boolean isService, boolean isScoreGoods) {
        init(isJob, isGoods, isService, isScoreGoods);
        notifyDataSetChanged();
    }

    /**
     * titles, icons and intents are read with the same index. A tile added to one array must go in
     * at the same place in the other two, or a title gets the wrong icon and screen. If icons or
     * intents is shorter than titles, the loop throws ArrayIndexOutOfBoundsException.
     */
    public void init(boolean isJob, boolean isGoods, boolean isService, boolean isScoreGoods) {
        // entries tied to a flag are only shown when that flag is set
        String[] titles = {"服务管理", "店铺资料", "资产管理", "案例管理", "商品管理", "积分商品", "数据分析", "广告管理", "帮助中心", "我的招聘", "需求大厅", "店铺管理", "优惠券", "记账统计", "通知公告"};
        // All three titles here are shown or hidden together by isService.
        List<String> list = Arrays.asList(new String[]{"服务管理", "案例管理", "需求大厅"});
        int[] icons = {R.drawable.ic_home_01, R.drawable.ic_home_02, R.drawable.ic_home_03, R.drawable.ic_home_04, R.drawable.ic_home_05, R.drawable.ic_home_05, R.drawable.ic_home_06, R.drawable.ic_home_07, R.drawable.ic_home_08, R.drawable.ic_home_09, R.drawable.ic_home_10, R.drawable.ic_home_11, R.drawable.ic_home_12, R.drawable.ic_home_13, R.drawable.ic_home_14};
        Intent[] intents = {
                new Intent(context, ProductListActivity.class),
                new Intent(context, StoreInfoActivity.class),
                new Intent(context, PropertyManageActivity.class),
                new Intent(context, CaseListActivity.class),
                new Intent(context, GoodsListActivity.class),
                new Intent(context, ScoreGoodsListActivity.class),
                new Intent(context, StatisticActivity.class),
                new Intent(context, AdvPositionActivity.class),
                new Intent(context, HelpCenterActivity.class),
                new Intent(context, RecruitActivity.class),
                new Intent(context, RequirementListActivity.class),
                new Intent(context, StoreManageActivity.class),
                new Intent(context, MarketingCenterActivity.class),
                new Intent(context, AccountCenterActivity.class),
                new Intent(context, NoticeActivity.class),
        };
        // New lists are filled first and only then assigned to the fields, so the previous lists
        // stay as they were.
        List<String> titleList = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<Intent> intentList = new ArrayList<>();
        // Filtering matches on the title text, so renaming a title here without updating the
        // checks below changes which flag controls it. For example, with only isGoods set, 11 of
        // the 15 entries remain.
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            int icon = icons[i];
            Intent intent = intents[i];
            // Gating is by exact title match. Example: with isJob and isService set and the others
            // false, the 9 ungated tiles plus 我的招聘 and the three service titles give 13 tiles.
            if (title.equals("商品管理")) {
                if (isGoods) {
                    titleList.add(title);
                    iconList.add(icon);
                    intentList.add(intent);
                }
            } else if (title.equals("积分商品")) {
                if (isScoreGoods) {
                    titleList.add(title);
                    iconList.add(icon);
                    intentList.add(intent);
                }
            } else if (title.equals("我的招聘")) {
                if (isJob) {
                    titleList.add(title);
                    iconList.add(icon);
                    intentList.add(intent);
                }
            } else if (list.contains(title)) {
                if (isService) {
                    titleList.add(title);
                    iconList.add(icon);
                    intentList.add(intent);
                }
            } else {
                // Any title not matched by a check above is always kept.
                titleList.add(title);
                iconList.add(icon);
                intentList.add(intent);
            }
        }
        // All three fields are swapped together, so getCount and fillData see lists of equal
        // length.
        this.titles = titleList;
        this.icons = iconList;
        this.intents = intentList;
    }


    /**
     * A non-static inner class, so it reads whichever titles and icons lists the adapter holds at
     * bind time.
     */
    class ViewHolder {

        TextView tvFunction;
        ImageView ivCover;

        public ViewHolder(View itemView) {
            tvFunction = itemView.findViewById(R.id.tv_function);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

        /**
         * position must be below getCount, which is the size of titles; after init, icons has the
         * same size.
         */
        public void fillData(int position) {
            tvFunction.setText(titles.get(position));
            ivCover.setImageResource(icons.get(position));
        }
    }

}
