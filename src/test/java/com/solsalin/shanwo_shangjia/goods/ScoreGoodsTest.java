/*
 * Covers the points-goods screens against the test server. It tests the list's tab counts, price
 * sort, search and group link, and the row buttons for on/off sale, delete and preview. It also
 * tests the add/edit form's validation and images, and the form's prompt when no goods group
 * exists. Rows are read by tab type through Screens, with "0" listing all goods and "1" those for
 * sale. Writes are checked directly in server.db's score_goods records, and the groups come from
 * the same goods_groups list the regular goods use.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.goods.CategoryListActivity;
import com.solsalin.shanwo_shangjia.activity.score_goods.AddScoreGoodsActivity;
import com.solsalin.shanwo_shangjia.activity.score_goods.ScoreGoodsListActivity;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.solsalin.shanwo_shangjia.goods.Screens.names;
import static com.solsalin.shanwo_shangjia.goods.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScoreGoodsTest extends AppTestBase {


    @Test
    public void listsTabsSortsAndSearches() throws Exception {
        signIn("1");
        ScoreGoodsListActivity activity = start(ScoreGoodsListActivity.class);
        String texts = texts(activity);
        assertTrue(texts, texts.contains("全部(3)") && texts.contains("出售中(2)") && texts.contains("已下架(1)"));
        assertEquals("环保袋 雨伞 保温杯", names(activity, "0"));
        assertEquals("环保袋 保温杯", names(activity, "1"));
        // Each row shows its points after the name, prefixed by 积分. One tap on the price control
        // orders tab "0" from the most points down, from 保温杯 (500) to 环保袋 (100).
        assertTrue(texts(activity).contains("环保袋\n积分100"));
        click(activity, R.id.tv_price);
        assertEquals("保温杯 雨伞 环保袋", names(activity, "0"));

        click(activity, R.id.imb_action_left);
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.et_search)).setText("伞");
        click(search.findViewById(R.id.tv_search));
        assertEquals("雨伞", names(activity, "0"));
        // On this screen the action button opens the regular goods package's CategoryListActivity.
        click(activity, R.id.tv_action);
        assertEquals(CategoryListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void putsOnAndOffSaleDeletesAndPreviews() throws Exception {
        signIn("1");
        ScoreGoodsListActivity activity = start(ScoreGoodsListActivity.class);
        // The tag scheme matches the regular list. "3" takes 保温杯 (id 1) off sale as issale "2",
        // "2" puts 雨伞 (id 3) back on as "1", and "4" deletes 环保袋 (id 2) after the dialog's OK.
        click(row(activity, "1", "保温杯").findViewWithTag("3"));
        assertEquals("2", server.db.find("score_goods", "1").getString("issale"));
        assertEquals("环保袋", names(activity, "1"));
        click(row(activity, "0", "雨伞").findViewWithTag("2"));
        assertEquals("1", server.db.find("score_goods", "3").getString("issale"));
        click(row(activity, "0", "环保袋").findViewWithTag("4"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertNull(server.db.find("score_goods", "2"));
        assertEquals("雨伞 保温杯", names(activity, "0"));
        // A fresh activity recounts from the server after those three steps: all 3→2, for-sale
        // 2→1, off-sale stays 1.
        String texts = texts(start(ScoreGoodsListActivity.class));
        assertTrue(texts, texts.contains("全部(2)") && texts.contains("出售中(1)") && texts.contains("已下架(1)"));

        click(row(activity, "0", "保温杯").findViewWithTag("0"));
        // The preview url is fetched, and the page must show the name, the points as 积分500 and the
        // description.
        String page = Screens.fetch(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(page, page.contains("保温杯") && page.contains("积分500") && page.contains("不锈钢保温杯"));
    }

    @Test
    public void addsAScoreGoodsAndReopensItForEditing() throws Exception {
        signIn("1");
        ScoreGoodsListActivity list = start(ScoreGoodsListActivity.class);
        // With only the name filled, saving is refused with the points prompt, so the remaining
        // fields are filled before the next save.
        click(list, R.id.tv_add);
        AddScoreGoodsActivity activity = start(AddScoreGoodsActivity.class, shadowOf(list).getNextStartedActivity());
        ((TextView) activity.findViewById(R.id.et_name)).setText("帆布包");
        click(activity, R.id.btn_add);
        assertEquals("请填写商品积分", toast());
        ((TextView) activity.findViewById(R.id.et_sale_price)).setText("200");
        ((TextView) activity.findViewById(R.id.et_import_price)).setText("25");
        ((TextView) activity.findViewById(R.id.et_amount)).setText("10");
        ((TextView) activity.findViewById(R.id.et_shipfee)).setText("0");
        // The category dialog is committed without changing its pick; the reopened editor later
        // shows that pick as 热销推荐.
        click(activity, R.id.rl_category);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        // A picture is added through the chooser's album entry. The detail editor is then started,
        // and its result is fed back by hand with the description HTML in the "content" extra.
        uploadPicture(activity, "从相册中选择");
        click(activity, R.id.tv_detail);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>帆布包</p>"));
        // With every field set, the save finishes the form. The new record gets id 4, with the
        // points in score, the import price in mprice and the amount in number.
        click(activity, R.id.btn_add);
        assertTrue(activity.isFinishing());
        JSONObject goods = server.db.find("score_goods", "4");
        assertEquals("200 25 10", goods.getString("score") + " " + goods.getString("mprice") + " " + goods.getString("number"));
        list = start(ScoreGoodsListActivity.class);
        // The reopened list places the new goods second, between 环保袋 and 雨伞.
        assertEquals("环保袋 帆布包 雨伞 保温杯", names(list, "0"));

        // An "id" extra opens the same form prefilled from record 4, including the chosen
        // category.
        AddScoreGoodsActivity edit = start(AddScoreGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddScoreGoodsActivity.class).putExtra("id", "4"));
        assertEquals("帆布包 200 25 10 热销推荐", text(edit, R.id.et_name) + " " + text(edit, R.id.et_sale_price) + " "
                + text(edit, R.id.et_import_price) + " " + text(edit, R.id.et_amount) + " " + text(edit, R.id.tv_category));
        // The uploaded image sits at child index 1 of fl_pics. Deleting it empties the stored
        // images array at once, before any save, and the next save is refused because no picture
        // is left.
        click(((FlowLayout) edit.findViewById(R.id.fl_pics)).getChildAt(1).findViewById(R.id.iv_del));
        assertEquals(0, server.db.find("score_goods", "4").getJSONArray("images").length());
        click(edit, R.id.btn_add);
        assertEquals("请至少上传一张商品图片", toast());
    }

    @Test
    public void theEditorAsksForAGroupFirstWhenThereIsNone() throws Exception {
        signIn("1");
        // Index 1 is removed before index 0, so the second removal is not shifted by the first;
        // both seeded groups end up gone.
        server.db.list("goods_groups").remove(1);
        server.db.list("goods_groups").remove(0);
        AddScoreGoodsActivity activity = start(AddScoreGoodsActivity.class);
        assertTrue(texts(activity).contains("您还没有添加商品分类，无法添加商品哦"));
        // Confirming the prompt starts another activity. A RESULT_CANCELED from that activity must
        // make the editor finish.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent add = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
