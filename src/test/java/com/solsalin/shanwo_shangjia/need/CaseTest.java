/*
 * Walks the case-management screens opened from the home grid: deletes a seeded case through the
 * confirm dialog, adds a case while clearing each validation toast in order (picture, category,
 * details), then edits it. The edit taps inside an existing picture, uploads a new one and changes
 * the price. The assertions after the edit read the same saved JSONObject that was fetched before
 * it, so the test expects later writes to change that object in place.
 */
package com.solsalin.shanwo_shangjia.need;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.studycase.AddCaseActivity;
import com.solsalin.shanwo_shangjia.activity.studycase.CaseListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseTest extends NeedTestBase {

    /**
     * Looked up on every call, because list is reassigned to a newly started activity partway
     * through the test.
     */
    private static RecyclerView cases(CaseListActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void casesAreAddedEditedAndDeleted() throws Exception {
        CaseListActivity list = fromHome("案例管理", CaseListActivity.class);
        assertEquals(Arrays.asList("写字楼搬迁", "三室一厅开荒保洁"), column(cases(list), R.id.tv_title));
        // The delete takes effect only after the confirm dialog's tv_ok, and the row is expected
        // to vanish from the open list without a restart.
        click(row(cases(list), "写字楼搬迁").findViewById(R.id.iv_del));
        click(inDialog(R.id.tv_ok));
        assertNull(server.db.find("cases", "2"));
        assertEquals(Arrays.asList("三室一厅开荒保洁"), column(cases(list), R.id.tv_title));

        click(list, R.id.tv_add);
        AddCaseActivity add = start(AddCaseActivity.class, shadowOf(list).getNextStartedActivity());
        click(add, R.id.tv_commit);
        assertEquals("请至少上传一张案例图片", toast());
        // The picture goes first because the picture check is the first one the commit fails on.
        uploadPicture(add, "打开相机");
        ((EditText) add.findViewById(R.id.et_title)).setText("别墅保洁");
        click(add, R.id.tv_commit);
        assertEquals("请选择案例类别", toast());
        click(add, R.id.tv_category);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搬家"));
        ((EditText) add.findViewById(R.id.et_price)).setText("900");
        click(add, R.id.tv_commit);
        // The price is filled before this commit, so the only thing still missing is the detail.
        assertEquals("请填写案例详情", toast());
        click(add, R.id.tv_detail);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>三层别墅</p>"));
        click(add, R.id.tv_commit);
        assertEquals("添加成功", toast());
        // The new case has no fixed id here, so it is found by name; its category id must match
        // the category tapped in the dialog.
        JSONObject saved = server.db.where("cases", "name", "别墅保洁").get(0);
        assertEquals("1012", saved.getString("category_id"));
        String firstImage = saved.getString("image");

        list = start(CaseListActivity.class);
        click(row(cases(list), "别墅保洁").findViewById(R.id.iv_edit));
        AddCaseActivity edit = start(AddCaseActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("搬家", ((android.widget.TextView) edit.findViewById(R.id.tv_category)).getText().toString());
        ViewGroup images = (ViewGroup) edit.findViewById(R.id.fl_images);
        // After the click on R.id.tv inside the second child of fl_images, the images array is
        // expected to be empty at once, before any commit.
        click(images.getChildAt(1).findViewById(R.id.tv));
        assertEquals(0, saved.getJSONArray("images").length());
        uploadPicture(edit, "打开相机");
        ((EditText) edit.findViewById(R.id.et_price)).setText("950");
        click(edit, R.id.tv_commit);
        assertEquals("修改成功", toast());
        assertEquals("950", saved.getString("price"));
        assertTrue(saved.getString("image").startsWith(server.url() + "uploads/"));
        // The image field must point to the new upload rather than keep the first one.
        assertNotEquals(firstImage, saved.getString("image"));
    }
}
