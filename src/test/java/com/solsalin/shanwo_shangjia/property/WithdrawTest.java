/*
 * Exercises withdrawing to a bank card and adding or editing that card for merchant 1. Each test
 * fills a form through its view ids, checks the toast for each refused input and then checks the
 * rows the save leaves on the server. When a child form returns, its own result intent is handed
 * to the caller before the caller is read.
 */
package com.solsalin.shanwo_shangjia.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.property.AddBankActivity;
import com.solsalin.shanwo_shangjia.activity.property.PropertyManageActivity;
import com.solsalin.shanwo_shangjia.activity.property.WithdrawActivity;
import com.solsalin.shanwo_shangjia.activity.property.WithdrawListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTestBase {

    @Before
    public void signInMerchant() throws Exception {
        signIn("1");
        // The card form shows this mobile masked, and the SMS code sent by tv_code is looked up in
        // sms_codes by this number.
        sp().putString("mobile", "13800000001");
    }

    @Test
    public void withdrawalLowersTheUsableBalanceAndWaitsForReview() {
        WithdrawActivity activity = start(WithdrawActivity.class);
        assertTrue(texts(activity).contains("中国工商银行\n6222020200001234567"));
        click(activity, R.id.btn_withdraw);
        assertEquals("请输入提现金额", toast());
        // 600 is more than the usable balance. 120.50 goes through and the overview then shows
        // ¥429.50, so usable stood at 429.50 + 120.50 = 550.00 before.
        type(activity, R.id.et_withdraw_money, "600");
        click(activity, R.id.btn_withdraw);
        assertEquals("可提现金额不足", toast());
        type(activity, R.id.et_withdraw_money, "120.50");
        click(activity, R.id.btn_withdraw);
        assertTrue(activity.isFinishing());
        assertTrue(texts(start(PropertyManageActivity.class)).contains("¥429.50"));
        String withdrawals = texts(start(WithdrawListActivity.class));
        // The list must show 审核中, exactly one text line after it, then ¥120.50; (?s) lets .* cross
        // the newlines around them.
        assertTrue(withdrawals, withdrawals.matches("(?s).*审核中\n[^\n]+\n¥120\\.50.*"));
    }

    @Test
    public void cardAddedFromTheNoCardRowShowsAndIsWithdrawnTo() throws Exception {
        // With card 1 removed there is no card, so the withdrawal is refused and the no-card row
        // opens the add form.
        server.db.remove("bank_accounts", "1");
        WithdrawActivity activity = start(WithdrawActivity.class);
        click(activity, R.id.btn_withdraw);
        assertEquals("提现银行卡不能为空", toast());
        click(activity, R.id.rl_add_bank);
        Intent add = shadowOf(activity).getNextStartedActivity();
        AddBankActivity addBank = start(AddBankActivity.class, add);
        assertTrue(texts(addBank).contains("138****0001"));
        click(addBank, R.id.btn_save);
        assertEquals("请选择开户行", toast());
        click(addBank, R.id.tv_bank);
        Dialog banks = ShadowDialog.getLatestDialog();
        RadioGroup group = (RadioGroup) banks.findViewById(R.id.rg_bank);
        // Clicking the fifth radio of the bank dialog selects it, and the chosen bank's name then
        // shows in tv_bank.
        click(group.getChildAt(4));
        assertEquals("招商银行", ((TextView) addBank.findViewById(R.id.tv_bank)).getText().toString());
        type(addBank, R.id.et_bankname, "体育西支行");
        type(addBank, R.id.et_bankno, "6225880000004321");
        type(addBank, R.id.et_name, "李四");
        click(addBank, R.id.tv_code);
        type(addBank, R.id.et_code, "000000");
        click(addBank, R.id.btn_save);
        assertEquals("短信验证码错误", toast());
        // A made-up code is refused first. The accepted code is read from the sms_codes row that
        // the tv_code press created for the stored mobile.
        type(addBank, R.id.et_code, server.db.where("sms_codes", "mobile", "13800000001").get(0).optString("code"));
        click(addBank, R.id.btn_save);
        assertTrue(addBank.isFinishing());
        // The add form's own result intent goes back to the withdraw screen, which then shows the
        // rl_edit row with the new card.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(addBank).getResultIntent());
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_edit).getVisibility());
        assertTrue(texts(activity).contains("招商银行\n6225880000004321"));
        type(activity, R.id.et_withdraw_money, "100");
        click(activity, R.id.btn_withdraw);
        assertTrue(activity.isFinishing());
        // Withdrawal row 4 must point through sa_id at the card just added.
        JSONObject account = server.db.where("bank_accounts", "realname", "李四").get(0);
        assertEquals(account.optString("id"), server.db.find("withdrawals", "4").optString("sa_id"));
    }

    @Test
    public void editingACardKeepsItsBankAndChangesTheForm() throws Exception {
        AddBankActivity activity = start(AddBankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddBankActivity.class).putExtra("id", "1"));
        String texts = texts(activity);
        assertTrue(texts, texts.contains("编辑银行卡") && texts.contains("中国工商银行") && texts.contains("天河支行"));
        type(activity, R.id.et_name, "张三丰");
        click(activity, R.id.tv_code);
        type(activity, R.id.et_code, server.db.where("sms_codes", "mobile", "13800000001").get(0).optString("code"));
        click(activity, R.id.btn_save);
        assertTrue(activity.isFinishing());
        assertEquals("张三丰", server.db.find("bank_accounts", "1").optString("realname"));
        // Only the holder name changes; sb_id stays "1", the bank the card already had.
        assertEquals("1", server.db.find("bank_accounts", "1").optString("sb_id"));
    }
}
