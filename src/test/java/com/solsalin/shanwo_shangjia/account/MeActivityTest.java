/*
 * Covers the merchant page and the password form reached from it, against records held by the test
 * server's database. The tests check the order in which the form validates, and setting a password
 * when none exists. They also check logging out, which clears the user but keeps the client id.
 */
package com.solsalin.shanwo_shangjia.account;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.MeActivity;
import com.solsalin.shanwo_shangjia.activity.me.ModifyPwdActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeActivityTest extends AccountTestBase {

    @Test
    public void meShowsTheStoreAndChangesThePasswordAfterCheckingTheOldOne() throws Exception {
        signIn("1");
        // The password form shows this stored mobile as the user name, so it has to be saved
        // before the screens start.
        sp().putString("mobile", "13800000001");
        MeActivity me = start(MeActivity.class);
        String texts = texts(me);
        assertTrue(texts, texts.contains("示例便利店") && texts.contains("已认证") && texts.contains("未开通"));

        click(me, R.id.tv_pwd);
        // The form is started from the intent the merchant page launched, so it gets the same
        // extras the real click passes.
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, shadowOf(me).getNextStartedActivity());
        assertTrue(texts(modify).contains("您的用户名：13800000001"));
        type(modify, R.id.et_pwd, "999999");
        type(modify, R.id.et_pwd_01, "abcdef");
        // The two new passwords differ while the old one is also wrong, and the mismatch toast
        // wins, so that check runs before the server checks the old password.
        type(modify, R.id.et_pwd_02, "abcdeg");
        click(modify, R.id.tv_ok);
        assertEquals("两次输入的密码不一致", toast());
        type(modify, R.id.et_pwd_02, "abcdef");
        click(modify, R.id.tv_ok);
        assertEquals("原密码错误", toast());
        type(modify, R.id.et_pwd, "123456");
        click(modify, R.id.tv_ok);
        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
        // The change is checked in the server's user record, not just in the success toast.
        assertEquals("abcdef", server.db.find("users", "1").getString("password"));
    }

    @Test
    public void passwordlessAccountSetsOneWithoutAnOldPassword() throws Exception {
        // An empty stored password turns the entry into a set-password action, and the form then
        // succeeds with the old-password field left blank.
        server.db.find("users", "1").put("password", "");
        signIn("1");
        MeActivity me = start(MeActivity.class);
        assertTrue(texts(me).contains("设置密码"));
        click(me, R.id.tv_pwd);
        ModifyPwdActivity set = start(ModifyPwdActivity.class, shadowOf(me).getNextStartedActivity());
        type(set, R.id.et_pwd_01, "first1");
        type(set, R.id.et_pwd_02, "first1");
        click(set, R.id.tv_ok);
        assertEquals("first1", server.db.find("users", "1").getString("password"));
    }

    @Test
    public void logoutAsksFirstThenOpensLoginWithoutTheUser() throws Exception {
        signIn("1");
        MeActivity me = start(MeActivity.class);
        click(me, R.id.tv_logout);
        // Logging out is only carried out after the confirm button of the dialog is tapped.
        tap(dialog(), "确定");
        assertEquals(LoginActivity.class.getName(), started(me));
        assertTrue(me.isFinishing());
        // The user id falls back to "0", while the client id from sign-in stays.
        assertEquals("0", sp().getUserid());
        assertEquals("client-1", sp().getClientId());
    }
}
