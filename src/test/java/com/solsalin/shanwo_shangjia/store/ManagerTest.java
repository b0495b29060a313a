/*
 * Drives the store's staff screens end to end against the test server's database.
 * ManagerListActivity opens CreateManagerActivity to add a manager, and ManagerDetailActivity
 * reopens the same form filled in for editing. Each row's delete button removes the manager after
 * a confirm dialog. Results are handed back by hand with receiveResult and then settle, so the
 * list and detail screens show what the server stored. A second test checks two refusals: a commit
 * with no avatar, and deleting the super manager.
 */
package com.solsalin.shanwo_shangjia.store;

import android.content.Intent;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.CreateManagerActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ManagerDetailActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ManagerListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerTest extends StoreTestBase {

    @Test
    public void managersAreListedAddedEditedAndDeleted() throws Exception {
        signIn("1");
        ManagerListActivity list = start(ManagerListActivity.class);
        assertTrue(texts(list).contains("王小二\n13800000002"));
        click(list, R.id.tv_action);
        // The started intent is kept so that the same request can be answered through
        // receiveResult once the create screen finishes.
        Intent request = shadowOf(list).getNextStartedActivity();
        CreateManagerActivity create = start(CreateManagerActivity.class, request);
        click(create, R.id.iv_cover);
        chooseFromAlbum(create);
        type(create, R.id.et_realname, "赵店员");
        type(create, R.id.et_phone, "13800000003");
        type(create, R.id.et_psw, "abc123");
        type(create, R.id.et_psw_confirm, "abc123");
        click(create, R.id.btn_commit);
        assertTrue(create.isFinishing());
        // The new manager is looked up as id 3, the next after the two managers the second test
        // counts. Its uploaded avatar must be stored as a URL under the server's uploads path.
        assertTrue(server.db.find("managers", "3").getString("face").startsWith(server.url() + "uploads/"));
        shadowOf(list).receiveResult(request, shadowOf(create).getResultCode(), null);
        settle();
        assertTrue(texts(list).contains("赵店员\n13800000003"));

        click(row(list, R.id.recyclerview, "王小二"));
        ManagerDetailActivity detail = start(ManagerDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("店员", text(detail, R.id.tv_right));
        click(detail, R.id.btn_modify);
        request = shadowOf(detail).getNextStartedActivity();
        create = start(CreateManagerActivity.class, request);
        // The edit form is filled from the chosen manager, so only the name and avatar are changed
        // here. The password fields are never typed.
        assertEquals("13800000002", text(create, R.id.et_phone));
        type(create, R.id.et_realname, "王大二");
        click(create, R.id.iv_cover);
        chooseFromAlbum(create);
        click(create, R.id.btn_commit);
        shadowOf(detail).receiveResult(request, shadowOf(create).getResultCode(), null);
        settle();
        assertEquals("王大二", text(detail, R.id.tv_name));

        // The row is found by the new manager's phone number. Deleting must remove both the
        // database record and the visible row.
        click(row(list, R.id.recyclerview, "13800000003").findViewById(R.id.imb_del));
        clickInDialog("确定");
        assertNull(server.db.find("managers", "3"));
        assertFalse(texts(list).contains("13800000003"));
    }

    @Test
    public void aManagerNeedsAnAvatarAndTheSuperManagerStays() throws Exception {
        signIn("1");
        CreateManagerActivity create = start(CreateManagerActivity.class);
        click(create, R.id.btn_commit);
        assertEquals("请上传头像", toast());
        ManagerListActivity list = start(ManagerListActivity.class);
        // 13800000001 is the super manager. The confirm dialog still shows, but the refusal
        // arrives as a toast and both managers remain.
        click(row(list, R.id.recyclerview, "13800000001").findViewById(R.id.imb_del));
        clickInDialog("确定");
        assertEquals("不能删除超级管理员", toast());
        assertEquals(2, server.db.list("managers").length());
    }
}
