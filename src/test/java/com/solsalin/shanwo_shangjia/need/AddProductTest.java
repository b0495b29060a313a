/*
 * Drives the add-product screen from the product list through each validation toast in turn, then
 * checks the saved service_goods entry and reopens it for editing. Each required field is tried
 * empty before it is filled, so the toasts must come in this order: name, category, then picture.
 * The edit pass changes only the sale price and expects the image URL to stay the same after the
 * second save.
 */
package com.solsalin.shanwo_shangjia.need;

import android.app.Activity;
import android.content.Intent;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.product.AddProductActivity;
import com.solsalin.shanwo_shangjia.activity.product.ProductListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddProductTest extends NeedTestBase {

    @Test
    public void addedProductShowsInTheListAndReopensForEditing() throws Exception {
        ProductListActivity list = start(ProductListActivity.class);
        click(list, R.id.tv_add);
        // The add screen is built from the intent that the tv_add click fired, so that click must
        // come first.
        AddProductActivity add = start(AddProductActivity.class, shadowOf(list).getNextStartedActivity());
        click(add, R.id.btn_add);
        assertEquals("请填写服务商品名称", toast());

        type(add, R.id.et_name, "空调清洗");
        click(add, R.id.btn_add);
        assertEquals("请选择服务类别", toast());
        click(add, R.id.rl_category);
        // The category dialog takes two taps: first the parent label, then the child, whose name
        // is expected on tv_category when the product is reopened.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保洁"));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "深度保洁"));
        type(add, R.id.et_sale_price, "99");
        type(add, R.id.et_import_price, "129");
        type(add, R.id.et_amount, "30");
        click(add, R.id.btn_add);
        assertEquals("请至少上传一张商品图片", toast());
        uploadPicture(add, "打开相机");
        click(add, R.id.rl_detail);
        // The detail editor's result is delivered directly, with RESULT_OK and HTML in the content
        // extra, so the screen receives a detail without the editor running.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>挂机内外机清洗</p>"));
        click(add, R.id.btn_add);
        assertTrue(add.isFinishing());

        JSONObject saved = server.db.find("service_goods", "4");
        // The stored category id is expected to be the one for the child category tapped second.
        assertEquals("10112", saved.getString("category_id"));
        assertTrue(saved.getString("image").startsWith(server.url() + "uploads/"));
        list = start(ProductListActivity.class);
        // find matches a text or a String tag, so the row's view whose text or tag is "1" opens
        // this product for editing.
        click(find(row(list(page(list, 0)), "空调清洗"), "1"));
        AddProductActivity edit = start(AddProductActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("空调清洗", text(edit, R.id.et_name));
        assertEquals("129", text(edit, R.id.et_import_price));
        assertEquals("深度保洁", text(edit, R.id.tv_category));
        // With one uploaded picture, fl_pics is expected to hold two children on reopen.
        assertEquals(2, ((android.view.ViewGroup) edit.findViewById(R.id.fl_pics)).getChildCount());
        type(edit, R.id.et_sale_price, "89");
        click(edit, R.id.btn_add);
        assertEquals("89", server.db.find("service_goods", "4").getString("price"));
        assertEquals(saved.getString("image"), server.db.find("service_goods", "4").getString("image"));
    }
}
