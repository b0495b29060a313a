/*
 * Runs the score_goods package's list and editor against the points-goods data: group filter,
 * search, per-row popup operations, and add and edit through a form whose sale-price field is
 * stored as points in score. It mirrors TwinGoodsTest, with its own operate helper typed to this
 * package's GoodsListActivity, and it checks writes in server.db's score_goods records.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.score_goods.AddGoodsActivity;
import com.solsalin.shanwo_shangjia.activity.main.score_goods.GoodsListActivity;
import com.solsalin.shanwo_shangjia.ui.dialog.ShareDialog;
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

public class TwinScoreGoodsTest extends AppTestBase {


    /**
     * Clicks the row's operations button on tab "0", then clicks the given entry in the
     * application's latest popup window.
     */
    private void operate(GoodsListActivity list, String name, int operation) {
        click(row(list, "0", name).findViewById(R.id.imb_operations));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(operation));
    }

    @Test
    public void listFiltersSearchesAndOperatesOnTheScoreGoods() throws Exception {
        signIn("1");
        GoodsListActivity list = start(GoodsListActivity.class);
        assertEquals("雨伞 环保袋 保温杯", names(list, "0"));
        // Here the points follow the number, as 300积分.
        assertTrue(texts(list).contains("雨伞\n300积分"));
        // The group filter leaves two rows, and searching for one character then leaves a single
        // row.
        click(withText(list.findViewById(R.id.rg_filters), "新品上市（2）"));
        assertEquals("雨伞 环保袋", names(list, "0"));
        click(list, R.id.imb_action_left);
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.et_search)).setText("袋");
        click(search.findViewById(R.id.tv_search));
        assertEquals("环保袋", names(list, "0"));

        // On 环保袋 (id 2), the first tv_down writes issale "2". The second tap is not checked
        // afterwards.
        operate(list, "环保袋", R.id.tv_down);
        assertEquals("2", server.db.find("score_goods", "2").getString("issale"));
        operate(list, "环保袋", R.id.tv_down);
        operate(list, "环保袋", R.id.tv_spread);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Deleting the only row the search left makes tab "0" empty, so names returns "".
        operate(list, "环保袋", R.id.tv_del);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertNull(server.db.find("score_goods", "2"));
        assertEquals("", names(list, "0"));
    }

    @Test
    public void editorAddsAndEditsTheScoreGoods() throws Exception {
        signIn("1");
        GoodsListActivity list = start(GoodsListActivity.class);
        click(list, R.id.btn_add);
        Intent add = shadowOf(list).getNextStartedActivity();
        AddGoodsActivity form = start(AddGoodsActivity.class, add);
        ((TextView) form.findViewById(R.id.et_name)).setText("水杯");
        ((TextView) form.findViewById(R.id.et_sale_price)).setText("150");
        ((TextView) form.findViewById(R.id.et_import_price)).setText("19");
        ((TextView) form.findViewById(R.id.et_amount)).setText("8");
        ((TextView) form.findViewById(R.id.et_unit)).setText("个");
        ((TextView) form.findViewById(R.id.et_desc)).setText("玻璃水杯");
        // The category is picked before the first save, so this save is not refused for a missing
        // category.
        click(form, R.id.rl_category);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        click(form, R.id.tv_upload);
        pickPicture(form);
        click(form, R.id.btn_add);
        // The form's result code goes back to the list, and settle lets the list reload with the
        // new goods first. Record 4 holds 150 in score, 19 in mprice and group id 1 in gc_id; the
        // editor later shows that group as 热销推荐.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), null);
        settle();
        assertEquals("水杯 雨伞 环保袋 保温杯", names(list, "0"));
        JSONObject goods = server.db.find("score_goods", "4");
        assertEquals("150 19 1", goods.getString("score") + " " + goods.getString("mprice") + " " + goods.getString("gc_id"));

        click(row(list, "0", "水杯"));
        AddGoodsActivity edit = start(AddGoodsActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("水杯 150 19 热销推荐 个", ((TextView) edit.findViewById(R.id.et_name)).getText() + " "
                + ((TextView) edit.findViewById(R.id.et_sale_price)).getText() + " "
                + ((TextView) edit.findViewById(R.id.et_import_price)).getText() + " "
                + ((TextView) edit.findViewById(R.id.tv_category)).getText() + " "
                + ((TextView) edit.findViewById(R.id.et_unit)).getText());
        ((TextView) edit.findViewById(R.id.et_sale_price)).setText("120");
        // Saving 120 in the sale-price field writes score 120 and keeps the single image.
        click(edit, R.id.btn_add);
        assertEquals("120 1", server.db.find("score_goods", "4").getString("score") + " "
                + server.db.find("score_goods", "4").getJSONArray("images").length());
        // An explicit "id" extra opens record 4 without going through the list.
        edit = start(AddGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class)
                .putExtra("id", "4"));
        // Deleting the image at child 1 of fl_pics empties the stored images array immediately.
        click(((FlowLayout) edit.findViewById(R.id.fl_pics)).getChildAt(1).findViewById(R.id.iv_del));
        assertEquals(0, server.db.find("score_goods", "4").getJSONArray("images").length());
    }
}
