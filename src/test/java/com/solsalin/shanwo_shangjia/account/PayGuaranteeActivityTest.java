/*
 * Follows the deposit screen from the merchant page: unpaid state, the empty-amount refusal, then
 * a payment attempt. That attempt leaves a pending payment record on the server but leaves the
 * shop's cash at zero.
 */
package com.solsalin.shanwo_shangjia.account;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.MeActivity;
import com.solsalin.shanwo_shangjia.activity.me.PayGuaranteeActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayGuaranteeActivityTest extends AccountTestBase {

    @Test
    public void unpaidDepositShowsTheMemoAndStays() throws Exception {
        signIn("1");
        MeActivity me = start(MeActivity.class);
        click(me, R.id.tv_guarantee);
        PayGuaranteeActivity pay = start(PayGuaranteeActivity.class, shadowOf(me).getNextStartedActivity());
        String texts = texts(pay);
        assertTrue(texts, texts.contains("未缴纳保证金") && texts.contains("0.00") && texts.contains("保障消费者权益"));
        // With no amount typed, the screen refuses before contacting the server.
        click(pay, R.id.tv_pay);
        assertEquals("请输入缴纳现金金额", toast());

        type(pay, R.id.et_money, "500");
        click(pay, R.id.tv_pay);
        // The payment reply arrives off the main thread, so this polls up to 200 times at 10 ms
        // each, about two seconds, settling queued work until the final toast appears.
        for (int i = 0; i < 200 && !"支付服务未接入".equals(toast()); i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals("支付服务未接入", toast());
        assertFalse(pay.isFinishing());
        JSONObject payment = server.db.list("payments").getJSONObject(0);
        // The typed "500" is stored as a two-decimal amount, "500.00", with status "0".
        assertEquals("500.00", payment.getString("amount"));
        assertEquals("0", payment.getString("status"));
        // The shop's cash stays "0" because no payment was completed.
        assertEquals("0", server.db.find("shops", "1").getString("cash"));
    }
}
