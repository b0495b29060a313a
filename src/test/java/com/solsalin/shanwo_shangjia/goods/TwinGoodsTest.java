/*
 * Tests the goods list and editor from the main.goods package against the same seeded goods:
 * filtering by a group radio button, per-row operations from a popup, and adding then editing
 * goods with category, picture and validation. The operate helper opens a row's popup on tab "0"
 * and taps one entry by view id. Each step is checked against both the list's names and the goods
 * record in server.db.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.goods.AddGoodsActivity;
import com.solsalin.shanwo_shangjia.activity.main.goods.GoodsListActivity;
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

public class TwinGoodsTest extends AppTestBase {


    /** Opens the row's operations and taps one. */
    private void operate(GoodsListActivity list, String name, int operation) {
        // The popup is taken as the application's latest PopupWindow, so the row's operations
        // button has to be clicked first.
        click(row(list, "0", name).findViewById(R.id.imb_operations));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(operation));
    }

    @Test
    public void listOperatesOnTheStoresGoods() throws Exception {
        signIn("1");
        GoodsListActivity list = start(GoodsListActivity.class);
        // This list shows the four goods in a different order from the goods package's list. Each
        // filter button's label carries the group name and its count in full-width brackets.
        assertEquals("抽纸 绿茶 苏打饼干 矿泉水", names(list, "0"));
        click(withText(list.findViewById(R.id.rg_filters), "新品上市（2）"));
        assertEquals("抽纸 绿茶", names(list, "0"));

        // tv_down toggles the sale state of 抽纸 (id 4): the first tap writes issale "1" and the
        // second writes "2".
        operate(list, "抽纸", R.id.tv_down);
        assertEquals("1", server.db.find("goods", "4").getString("issale"));
        operate(list, "抽纸", R.id.tv_down);
        assertEquals("2", server.db.find("goods", "4").getString("issale"));
        // Copying 绿茶 adds a second row with the same name at the head of the filtered list.
        operate(list, "绿茶", R.id.tv_copy);
        assertEquals("绿茶 抽纸 绿茶", names(list, "0"));
        // The delete only takes effect after the confirm dialog's OK, and then record 4 is gone.
        operate(list, "抽纸", R.id.tv_del);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertNull(server.db.find("goods", "4"));
        // The spread entry must leave a ShareDialog showing.
        operate(list, "绿茶", R.id.tv_spread);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editorAddsAndEditsTheStoresGoods() throws Exception {
        signIn("1");
        GoodsListActivity list = start(GoodsListActivity.class);
        // The form is started from the list's own intent so that its result can be handed back to
        // the list afterwards.
        click(list, R.id.btn_add);
        Intent add = shadowOf(list).getNextStartedActivity();
        AddGoodsActivity form = start(AddGoodsActivity.class, add);
        ((TextView) form.findViewById(R.id.et_name)).setText("橙汁");
        ((TextView) form.findViewById(R.id.et_sale_price)).setText("6");
        ((TextView) form.findViewById(R.id.et_import_price)).setText("8");
        ((TextView) form.findViewById(R.id.et_amount)).setText("12");
        ((TextView) form.findViewById(R.id.et_unit)).setText("瓶");
        // The first save is refused for the missing category. The category dialog is then
        // committed with its default pick.
        click(form, R.id.btn_add);
        assertEquals("请选择商品类别", toast());
        click(form, R.id.rl_category);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        ((TextView) form.findViewById(R.id.et_shipfee)).setText("0");
        ((TextView) form.findViewById(R.id.et_desc)).setText("鲜榨橙汁");
        // pickPicture supplies the image after the upload tap. Once saved, the form's result code
        // goes back to the list and settle lets the list reload. The new record 5 stores an image
        // URL whose fetched body must contain PNG.
        click(form, R.id.tv_upload);
        pickPicture(form);
        click(form, R.id.btn_add);
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), null);
        settle();
        assertEquals("橙汁 抽纸 绿茶 苏打饼干 矿泉水", names(list, "0"));
        JSONObject goods = server.db.find("goods", "5");
        assertTrue(Screens.fetch(goods.getString("image")).contains("PNG"));

        // Tapping the row opens the editor prefilled with name, sale price 6, import price 8,
        // category and unit.
        click(row(list, "0", "橙汁"));
        AddGoodsActivity edit = start(AddGoodsActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("橙汁 6 8 热销推荐 瓶", ((TextView) edit.findViewById(R.id.et_name)).getText() + " "
                + ((TextView) edit.findViewById(R.id.et_sale_price)).getText() + " "
                + ((TextView) edit.findViewById(R.id.et_import_price)).getText() + " "
                + ((TextView) edit.findViewById(R.id.tv_category)).getText() + " "
                + ((TextView) edit.findViewById(R.id.et_unit)).getText());
        ((TextView) edit.findViewById(R.id.et_sale_price)).setText("5.5");
        // Saving the edit writes price 5.5 and keeps the one stored image.
        click(edit, R.id.btn_add);
        assertEquals("5.5 1", server.db.find("goods", "5").getString("price") + " "
                + server.db.find("goods", "5").getJSONArray("images").length());

        click(row(list, "0", "橙汁"));
        edit = start(AddGoodsActivity.class, shadowOf(list).getNextStartedActivity());
        // Deleting the image at child 1 of fl_pics empties the stored images array immediately.
        // Saving is then refused because no picture is left.
        click(((FlowLayout) edit.findViewById(R.id.fl_pics)).getChildAt(1).findViewById(R.id.iv_del));
        assertEquals(0, server.db.find("goods", "5").getJSONArray("images").length());
        click(edit, R.id.btn_add);
        assertEquals("请至少上传一张商品图片", toast());
    }
}
