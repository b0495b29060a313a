/*
 * Drives both login pages through the inherited helpers: the password page and the SMS page. On
 * each page, the refused attempts are made before the accepted one, and each refusal is checked
 * through the last toast. Success is shown by the tab screen being the next activity started and
 * by the user id, and for the password page the mobile number, being written to preferences.
 */
package com.solsalin.shanwo_shangjia.account;

import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.fragment.me.CommonLoginFragment;
import com.solsalin.shanwo_shangjia.fragment.me.SmsLoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void passwordLoginChecksTheAccountThenOpensTheTabs() throws Exception {
        client();
        LoginActivity login = start(LoginActivity.class);
        View page = page(login, CommonLoginFragment.class);
        // With the mobile field still empty, the number check fails before the password is looked
        // at.
        click(page.findViewById(R.id.tv_login));
        assertEquals("请输入手机号码", toast());

        type(page, R.id.et_mobile, "13800000001");
        type(page, R.id.et_pwd, "654321");
        click(page.findViewById(R.id.tv_login));
        assertEquals("密码错误", toast());
        // A rejected password launches nothing, so started(login) has no class name to report.
        assertNull(started(login));

        type(page, R.id.et_pwd, "123456");
        click(page.findViewById(R.id.tv_login));
        assertEquals(MainTabActivity.class.getName(), started(login));
        // The password page saves both the user id and the number it logged in with.
        assertEquals("1", sp().getUserid());
        assertEquals("13800000001", sp().getString("mobile", ""));
    }

    @Test
    public void smsLoginNeedsTheCodeSentToThePhone() throws Exception {
        client();
        LoginActivity login = start(LoginActivity.class);
        View page = page(login, SmsLoginFragment.class);
        type(page, R.id.et_mobile, "1380000");
        // A seven-digit number fails the format check before any code is requested.
        click(page.findViewById(R.id.tv_code));
        assertEquals("请输入正确的手机号码", toast());

        type(page, R.id.et_mobile, "13800000001");
        click(page.findViewById(R.id.tv_code));
        // The send button goes disabled once the request for a real number goes out.
        assertEquals(false, page.findViewById(R.id.tv_code).isEnabled());
        // The typed code is made to differ from the one sent: if the sent code is 000000 this
        // types 111111, otherwise 000000.
        type(page, R.id.et_code, "000000".equals(sms("13800000001")) ? "111111" : "000000");
        click(page.findViewById(R.id.tv_login));
        assertEquals("短信验证码错误", toast());

        type(page, R.id.et_code, sms("13800000001"));
        click(page.findViewById(R.id.tv_login));
        assertEquals(MainTabActivity.class.getName(), started(login));
        assertEquals("1", sp().getUserid());
    }
}
