/*
 * Walks through registration and its guards: captcha, SMS code, an already-used number, and the
 * agreement page. The account it creates is then logged in through the password page and the home
 * screen checked. Codes are read from the CodeUtils singleton and from the sms helper, which looks
 * up the code sent to a given number.
 */
package com.solsalin.shanwo_shangjia.account;

import android.content.Intent;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;
import com.solsalin.shanwo_shangjia.activity.me.AgreementActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.RegisterActivity;
import com.solsalin.shanwo_shangjia.fragment.me.CommonLoginFragment;
import com.solsalin.shanwo_shangjia.utils.CodeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AccountTestBase {

    @Test
    public void registeredAccountLogsInToAStoreNotYetCertified() throws Exception {
        client();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_action);
        // The register screen is started from the intent the login screen launched, so the login
        // activity stays available for the later login.
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(register, R.id.et_phone, "13900000002");
        // The captcha is typed in lower case, so the check must accept it in that form.
        type(register, R.id.et_pic_code, CodeUtils.getInstance().getCode().toLowerCase());
        click(register, R.id.tv_sms_code);
        // The code can only be read after the send click, since the server records it then.
        type(register, R.id.et_sms_code, sms("13900000002"));
        type(register, R.id.et_psw, "secret7");
        click(register, R.id.btn_register);
        assertEquals("注册成功", toast());
        // A successful registration closes the register screen, returning to the login screen used
        // below.
        assertTrue(register.isFinishing());

        View page = page(login, CommonLoginFragment.class);
        type(page, R.id.et_mobile, "13900000002");
        type(page, R.id.et_pwd, "secret7");
        click(page.findViewById(R.id.tv_login));
        assertEquals(MainTabActivity.class.getName(), started(login));
        HomeActivity home = start(HomeActivity.class);
        // A freshly registered account's store shows as not yet certified on the home screen.
        assertTrue(texts(home).contains("店铺未认证"));
    }

    @Test
    public void codeIsSentOnlyForARightCaptchaAndANewNumber() throws Exception {
        client();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, "13800000001");
        // A wrong captcha is refused before the number is checked.
        type(register, R.id.et_pic_code, "WRONG");
        click(register, R.id.tv_sms_code);
        assertEquals("请输入正确的图片验证码", toast());
        type(register, R.id.et_pic_code, CodeUtils.getInstance().getCode());
        click(register, R.id.tv_sms_code);
        // 13800000001 already belongs to an account, so even with the right captcha the send is
        // refused.
        assertEquals("该手机号已注册", toast());
        // Neither refusal stored a code, so the sms_codes table is still empty.
        assertEquals(0, server.db.list("sms_codes").length());
    }

    @Test
    public void agreementShowsTheServersText() throws Exception {
        client();
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.tv_agreement);
        // The agreement screen is started from the intent the click produced, and the text it
        // shows comes from the server.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertTrue(texts(start(AgreementActivity.class, next)).contains("诚信经营"));
    }
}
