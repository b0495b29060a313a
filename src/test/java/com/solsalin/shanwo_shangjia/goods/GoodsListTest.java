/*
 * Exercises the goods list screen against the test server: tab counts, per-tab rows, sorting by
 * sales, filtering by a group picked from the group list, searching, and row buttons that put
 * goods on or off sale, delete or preview them. Rows are read through Screens, keyed by each tab
 * fragment's "type" argument. Tab "0" lists all four goods, and tab "1" the three that match the
 * 出售中(3) count. Wherever a step writes, the test checks both the list and the record in server.db.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.activity.goods.GoodsListActivity;
import com.solsalin.shanwo_shangjia.activity.main.goods.CategoryListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.solsalin.shanwo_shangjia.goods.Screens.names;
import static com.solsalin.shanwo_shangjia.goods.Screens.row;
import static com.solsalin.shanwo_shangjia.goods.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListTest extends AppTestBase {

    @Test
    public void listsTabsSortsFiltersAndSearches() throws Exception {
        signIn("1");
        GoodsListActivity activity = start(GoodsListActivity.class);
        String texts = texts(activity);
        assertTrue(texts, texts.contains("全部(4)") && texts.contains("出售中(3)") && texts.contains("已下架(1)"));
        assertEquals("矿泉水 绿茶 苏打饼干 抽纸", names(activity, "0"));
        assertEquals("矿泉水 绿茶 苏打饼干", names(activity, "1"));

        // The sales sort control is tapped twice before the order is checked; the asserted order
        // is the one after the second tap.
        click(activity, R.id.tv_sale);
        click(activity, R.id.tv_sale);
        assertEquals("苏打饼干 矿泉水 绿茶 抽纸", names(activity, "0"));

        // The action button starts the group list for picking. The test runs that list and taps
        // its second row, which rows has laid out. It then returns the list's result intent as
        // RESULT_OK, and settle lets tab "0" narrow to that group's two goods.
        click(activity, R.id.tv_action);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        CategoryListActivity groups = start(CategoryListActivity.class, pick);
        assertTrue(texts(groups).contains("新品上市\n共 2 件"));
        rows((android.support.v7.widget.RecyclerView) groups.findViewById(R.id.recyclerview)).get(1).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        settle();
        assertEquals("绿茶 抽纸", names(activity, "0"));

        // The left action button opens a search dialog. Searching with the field still empty must
        // raise that toast. A one-character query then narrows tab "0" to a single match.
        click(activity, R.id.imb_action_left);
        Dialog search = ShadowDialog.getLatestDialog();
        click(search.findViewById(R.id.tv_search));
        assertEquals("搜索内容不能为空", toast());
        ((TextView) search.findViewById(R.id.et_search)).setText("绿");
        click(search.findViewById(R.id.tv_search));
        assertEquals("绿茶", names(activity, "0"));
    }

    @Test
    public void putsOnAndOffSaleDeletesAndPreviews() throws Exception {
        signIn("1");
        GoodsListActivity activity = start(GoodsListActivity.class);
        // Row buttons are found by tag. On the for-sale tab, tag "3" takes 矿泉水 (id 1) off sale,
        // writing issale "2" and dropping it from that tab. On tab "0", tag "2" puts 抽纸 (id 4)
        // back on sale as issale "1".
        click(row(activity, "1", "矿泉水").findViewWithTag("3"));
        assertEquals("2", server.db.find("goods", "1").getString("issale"));
        assertEquals("绿茶 苏打饼干", names(activity, "1"));
        click(row(activity, "0", "抽纸").findViewWithTag("2"));
        assertEquals("1", server.db.find("goods", "4").getString("issale"));

        // Tag "4" deletes, but only after the confirm dialog's OK; the deleted row, 苏打饼干, is
        // record 2.
        click(row(activity, "0", "苏打饼干").findViewWithTag("4"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(activity).contains("确定要删除这个商品吗？"));
        click(confirm.findViewById(R.id.tv_ok));
        assertNull(server.db.find("goods", "2"));
        assertEquals("矿泉水 绿茶 抽纸", names(activity, "0"));
        // A fresh activity recounts from the server. After one goods went off, one went on and a
        // for-sale one was deleted, all drops from 4 to 3, for-sale from 3 to 2, and off-sale
        // stays at 1.
        String texts = texts(start(GoodsListActivity.class));
        assertTrue(texts, texts.contains("全部(3)") && texts.contains("出售中(2)") && texts.contains("已下架(1)"));

        // Tag "0" previews by starting HtmlActivity. Fetching its url extra must return a page
        // with the name, the price formatted as ¥3.50 and the description.
        click(row(activity, "0", "绿茶").findViewWithTag("0"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), preview.getComponent().getClassName());
        String page = Screens.fetch(preview.getStringExtra("url"));
        assertTrue(page, page.contains("绿茶") && page.contains("¥3.50") && page.contains("无糖绿茶"));
    }
}
