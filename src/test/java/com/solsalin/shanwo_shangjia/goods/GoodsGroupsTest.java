/*
 * Drives the goods-group list and its form through one edit, one delete and the add button. Both
 * tests run the same steps in editsAndDeletes, one with the list and form activities from the
 * goods package and one with those from the score_goods package. Because both pairs must read and
 * write the same seeded groups in server.db, the two screens have to share one store. Each test
 * only signs in and passes its pair of activity classes.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.solsalin.shanwo_shangjia.goods.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsGroupsTest extends AppTestBase {

    /** Edits the first group, deletes the second, then opens the add form: in either twin. */
    private void editsAndDeletes(Class<? extends Activity> listType, Class<? extends Activity> formType) {
        Activity list = start(listType);
        // Both seeded groups show with their goods counts, and the edit and delete buttons sit
        // under the first group's count.
        assertTrue(texts(list).contains("热销推荐\n共 2 件\n编辑\n删除\n新品上市\n共 2 件"));
        // Screens.rows lays the RecyclerView out before reading children, so row 0 exists; its
        // edit button starts the form, and that Intent is captured next.
        click(rows((RecyclerView) list.findViewById(R.id.recyclerview)).get(0).findViewById(R.id.tv_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        Activity form = start(formType, edit);
        TextView name = form.findViewById(R.id.et_name);
        TextView sort = form.findViewById(R.id.et_desc);
        // The form comes prefilled from the first group: its name in et_name and its sort value 1
        // in et_desc.
        assertEquals("热销推荐 1", name.getText() + " " + sort.getText());
        name.setText("本店热销");
        sort.setText("3");
        click(form, R.id.btn_commit);
        // The form's result is handed back to the list by hand, and settle lets the list reload.
        // Afterwards the renamed group, now with sort value 3, appears after the other group.
        shadowOf(list).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
        assertTrue(texts(list).contains("新品上市\n共 2 件\n编辑\n删除\n本店热销\n共 2 件"));

        // After the reorder, row 0 is the group with id 2. Deleting it needs the dialog's OK, and
        // record 2 must then be gone from server.db and from the list.
        click(rows((RecyclerView) list.findViewById(R.id.recyclerview)).get(0).findViewById(R.id.tv_del));
        assertTrue(texts(list).contains("确定要删除这个分类吗？"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertNull(server.db.find("goods_groups", "2"));
        assertTrue(!texts(list).contains("新品上市"));
        // The action button must start the same form class the helper was given.
        click(list, R.id.tv_action);
        assertEquals(formType.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsGroupsAreEditedAndDeleted() throws Exception {
        signIn("1");
        editsAndDeletes(com.solsalin.shanwo_shangjia.activity.main.goods.CategoryListActivity.class,
                com.solsalin.shanwo_shangjia.activity.main.goods.AddCategoryActivity.class);
    }

    @Test
    public void theTwinsGroupScreensWorkOnTheSameGroups() throws Exception {
        signIn("1");
        editsAndDeletes(com.solsalin.shanwo_shangjia.activity.main.score_goods.CategoryListActivity.class,
                com.solsalin.shanwo_shangjia.activity.main.score_goods.AddCategoryActivity.class);
    }
}
