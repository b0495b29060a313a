/*
 * Walks a password reset from the login page's forget link through the three-page pager: phone and
 * image code, then the SMS code, then the new password entered twice. Wrong input at each step is
 * checked by its toast, and the user's row ends with the new password. The pages sit in the order
 * Step1, Step3, Step2, so each is found by fragment class, not by position.
 */
package com.solsalin.shanwo_shangjia.account;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.ForgetPswActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.fragment.me.CommonLoginFragment;
import com.solsalin.shanwo_shangjia.fragment.me.ForgetPswStep1Fragment;
import com.solsalin.shanwo_shangjia.fragment.me.ForgetPswStep2Fragment;
import com.solsalin.shanwo_shangjia.fragment.me.ForgetPswStep3Fragment;
import com.solsalin.shanwo_shangjia.utils.CodeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPswActivityTest extends AccountTestBase {

    @Test
    public void threeStepsSetANewPassword() throws Exception {
        client();
        LoginActivity login = start(LoginActivity.class);
        click(page(login, CommonLoginFragment.class).findViewById(R.id.tv_forget));
        ForgetPswActivity forget = start(ForgetPswActivity.class, shadowOf(login).getNextStartedActivity());
        ViewPager pager = forget.findViewById(R.id.vp);

        View step = page(forget, ForgetPswStep1Fragment.class);
        type(step, R.id.et_phone, "13800000001");
        // CodeUtils holds the code it last drew for the image, so reading it back gives the right
        // answer.
        type(step, R.id.et_pic_code, CodeUtils.getInstance().getCode());
        click(step.findViewById(R.id.btn));
        assertEquals(1, pager.getCurrentItem());

        step = page(forget, ForgetPswStep3Fragment.class);
        // Asks the server to send a code, which it records in sms_codes, where sms() reads the
        // latest one for the number.
        click(step.findViewById(R.id.tv_sms_code));
        // Picks a code sure to be wrong: "000000", unless that is the one sent, in which case
        // "111111".
        type(step, R.id.et_sms_code, "000000".equals(sms("13800000001")) ? "111111" : "000000");
        click(step.findViewById(R.id.btn));
        assertEquals("短信验证码错误", toast());
        type(step, R.id.et_sms_code, sms("13800000001"));
        click(step.findViewById(R.id.btn));
        // Index 2 holds the Step2 fragment, the new-password page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("忘记密码", ((android.widget.TextView) forget.findViewById(R.id.tv_title)).getText().toString());

        step = page(forget, ForgetPswStep2Fragment.class);
        type(step, R.id.et_psw, "newpass1");
        type(step, R.id.et_psw_confirm, "newpass2");
        click(step.findViewById(R.id.btn));
        assertEquals("两次输入的密码不一致", toast());
        type(step, R.id.et_psw_confirm, "newpass1");
        click(step.findViewById(R.id.btn));
        assertEquals("操作成功", toast());
        assertTrue(forget.isFinishing());
        // The user row now holds the new password.
        assertEquals("newpass1", server.db.find("users", "1").getString("password"));
    }
}
