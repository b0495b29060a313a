/*
 * Covers the goods form against the test server. It adds goods with a spec, picture and
 * description, reopens them for editing, and removes and re-adds a picture. It also covers an
 * empty first top category, a store with no goods groups, and editing goods that disappeared.
 * Category and group pickers are dialogs read through ShadowDialog, and the description comes back
 * as an activity result.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.AddGoodsActivity;
import com.solsalin.shanwo_shangjia.activity.goods.GoodsListActivity;
import com.solsalin.shanwo_shangjia.activity.main.goods.AddCategoryActivity;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.solsalin.shanwo_shangjia.goods.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddGoodsTest extends AppTestBase {


    /**
     * Reads the text of the TextView with the given id under root.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    @Test
    public void addsGoodsWithSpecsAndReopensItForEditing() throws Exception {
        signIn("1");
        AddGoodsActivity activity = start(AddGoodsActivity.class);
        type(activity, R.id.et_name, "桶装水");
        // The category field opens a picker dialog in which the test clicks "饮用水". The group
        // field's dialog is committed with its preselected group.
        click(activity, R.id.rl_category_01);
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "饮用水"));
        click(activity, R.id.rl_category);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        // Adding a spec inserts an editable row into the spec list, whose first child is filled in
        // below.
        click(activity, R.id.tv_add_spec);
        View spec = ((android.view.ViewGroup) activity.findViewById(R.id.ll_spec)).getChildAt(0);
        ((EditText) spec.findViewById(R.id.et_spec)).setText("18L");
        ((EditText) spec.findViewById(R.id.et_price)).setText("16");
        ((EditText) spec.findViewById(R.id.et_price_before)).setText("20");
        ((EditText) spec.findViewById(R.id.et_amount)).setText("30");
        type(activity, R.id.et_shipfee, "3");
        uploadPicture(activity, "从相册中选择");
        click(activity, R.id.btn_add);
        // Everything but the description is set, so that is the one refusal reported.
        assertEquals("请填写商品描述", toast());
        click(activity, R.id.tv_detail);
        // The description editor's OK result carries the HTML under "content", as the rich editor
        // returns it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>家庭桶装水</p>"));
        click(activity, R.id.btn_add);
        assertTrue(activity.isFinishing());

        JSONObject goods = server.db.find("goods", "5");
        // Goods "5" is the new record: group gc_id "1", category "111", and the price and stock
        // taken from the spec row, 16 and 30.
        assertEquals("桶装水 1 111 16 30 <p>家庭桶装水</p>", goods.getString("name") + " " + goods.getString("gc_id") + " "
                + goods.getString("category_id") + " " + goods.getString("price") + " " + goods.getString("number")
                + " " + goods.getString("content"));
        assertTrue(goods.getString("image").startsWith(server.url() + "uploads/"));
        // The new goods appear in the list screen's "0" tab.
        assertTrue(names(start(GoodsListActivity.class), "0").contains("桶装水"));

        AddGoodsActivity edit = start(AddGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class).putExtra("id", "5"));
        View form = edit.findViewById(android.R.id.content);
        assertEquals("桶装水 热销推荐 饮用水 3", text(form, R.id.et_name) + " " + text(form, R.id.tv_category) + " "
                + text(form, R.id.tv_category_01) + " " + text(form, R.id.et_shipfee));
        spec = ((android.view.ViewGroup) edit.findViewById(R.id.ll_spec)).getChildAt(0);
        assertEquals("18L 16 20 30", text(spec, R.id.et_spec) + " " + text(spec, R.id.et_price) + " "
                + text(spec, R.id.et_price_before) + " " + text(spec, R.id.et_amount));
        FlowLayout pictures = edit.findViewById(R.id.fl_pics);
        // Removing the picture updates the server record immediately, before the form is
        // submitted.
        click(pictures.getChildAt(1).findViewById(R.id.iv_del));
        assertEquals(0, server.db.find("goods", "5").getJSONArray("images").length());
        click(edit, R.id.btn_add);
        // With no pictures left, submit is refused until one is uploaded again.
        assertEquals("请至少上传一张商品图片", toast());
        uploadPicture(edit, "从相册中选择");
        type(edit, R.id.et_name, "桶装矿泉水");
        click(edit, R.id.btn_add);
        assertEquals("桶装矿泉水", server.db.find("goods", "5").getString("name"));
        assertEquals(1, server.db.find("goods", "5").getJSONArray("images").length());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void opensWhenTheFirstTopCategoryHasNoChildren() throws Exception {
        signIn("1");
        // The first top category has no children, and the picker must still open and list the top
        // levels.
        server.db.list("categoryb").getJSONObject(0).put("children", new JSONArray());
        AddGoodsActivity activity = start(AddGoodsActivity.class);
        click(activity, R.id.rl_category_01);
        assertTrue(texts(activity).contains("食品饮料\n日用百货\n"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picks through the three levels, and the last name ends up in the category field.
        click(withText(dialog, "日用百货"));
        click(withText(dialog, "家居清洁"));
        click(withText(dialog, "纸品湿巾"));
        assertEquals("纸品湿巾", text(activity, R.id.tv_category_01));
    }

    @Test
    public void blocksWithoutGroupsChecksFieldsAndShowsARefusal() throws Exception {
        signIn("1");
        // Index 1 is removed before index 0, because removing 0 first would shift the second group
        // down to index 0.
        server.db.list("goods_groups").remove(1);
        server.db.list("goods_groups").remove(0);
        AddGoodsActivity activity = start(AddGoodsActivity.class);
        // With no groups, the form offers to add one, and its OK button opens the group screen.
        assertTrue(texts(activity).contains("您还没有添加商品分类，无法添加商品哦"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent add = shadowOf(activity).getNextStartedActivity();
        AddCategoryActivity group = start(AddCategoryActivity.class, add);
        // The group screen asks for the name first, then the sort value.
        click(group, R.id.btn_commit);
        assertEquals("请输入类别名称", toast());
        type(group, R.id.et_name, "饮品");
        click(group, R.id.btn_commit);
        assertEquals("请输入类别排序", toast());
        type(group, R.id.et_desc, "1");
        click(group, R.id.btn_commit);
        // The new group reaches the form through the group screen's result, and the form's group
        // picker then offers it.
        shadowOf(activity).receiveResult(add, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        settle();
        click(activity, R.id.rl_category);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        assertEquals("饮品", ((TextView) activity.findViewById(R.id.tv_category)).getText().toString());

        // With a group set, the form still refuses a missing name first, then a missing category.
        click(activity, R.id.btn_add);
        assertEquals("请填写商品名称", toast());
        type(activity, R.id.et_name, "桶装水");
        click(activity, R.id.btn_add);
        assertEquals("请选择商品分类", toast());

        AddGoodsActivity edit = start(AddGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class).putExtra("id", "1"));
        // The goods are deleted on the server after the form has loaded them, so the save is
        // refused and the form stays open.
        server.db.remove("goods", "1");
        click(edit, R.id.btn_add);
        assertEquals("商品不存在", toast());
        assertFalse(edit.isFinishing());
    }
}
