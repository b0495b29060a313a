/*
 * Checks the service-product list: default order, price sort, taking a product off sale, preview,
 * delete and search. Row actions are reached through find with the strings "0", "3" and "4",
 * matched as text or as a String tag. Tab 0 holds every product, and tab 2 holds the off-sale ones
 * after the change.
 */
package com.solsalin.shanwo_shangjia.need;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.product.ProductListActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends NeedTestBase {

    @Test
    public void listSortsSearchesSellsAndDeletesServiceProducts() throws Exception {
        ProductListActivity activity = start(ProductListActivity.class);
        RecyclerView all = list(page(activity, 0));
        assertEquals(Arrays.asList("搬家小时工", "日常保洁2小时", "深度保洁4小时"), column(all, R.id.tv_title));

        // Tapping tv_price is expected to reverse the default order of the three rows.
        click(activity, R.id.tv_price);
        assertEquals(Arrays.asList("深度保洁4小时", "日常保洁2小时", "搬家小时工"), column(all, R.id.tv_title));

        click(find(row(all, "日常保洁2小时"), "3"));
        // Product 1 gets issale 0 and then shows on tab 2 next to product 3.
        assertEquals("0", server.db.find("service_goods", "1").getString("issale"));
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(2);
        settle();
        Fragment off = page(activity, 2);
        assertEquals(Arrays.asList("日常保洁2小时", "搬家小时工"), column(list(off), R.id.tv_title));

        click(find(row(list(off), "搬家小时工"), "0"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview URL joins WEB_DOMAIN, the view path and the product id, here 3.
        assertEquals(Constant.WEB_DOMAIN + "Shop/ServiceView?id=3", preview.getStringExtra("url"));

        click(find(row(list(off), "搬家小时工"), "4"));
        click(inDialog(R.id.tv_ok));
        assertEquals(null, server.db.find("service_goods", "3"));
        // The deleted row is expected to leave the open list without a reload.
        assertEquals(Arrays.asList("日常保洁2小时"), column(list(off), R.id.tv_title));

        click(activity, R.id.imb_action);
        ((android.widget.EditText) inDialog(R.id.et_search)).setText("深度");
        click(inDialog(R.id.tv_search));
        // The search dialog's query filters tab 0 down to the one matching product.
        assertEquals(Arrays.asList("深度保洁4小时"), column(all, R.id.tv_title));
    }
}
