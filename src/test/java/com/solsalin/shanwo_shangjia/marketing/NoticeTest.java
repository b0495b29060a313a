/*
 * Opens the notice list from the home grid, checks that the two seeded notices appear in order,
 * and taps the second to check its detail shows the title and body.
 */
package com.solsalin.shanwo_shangjia.marketing;

import com.solsalin.shanwo_shangjia.activity.main.notice.NoticeActivity;
import com.solsalin.shanwo_shangjia.activity.main.notice.NoticeDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class NoticeTest extends MarketingScreens {

    @Test
    public void noticesListAndDetail() throws Exception {
        signIn("1");
        NoticeActivity list = fromHome("通知公告", NoticeActivity.class);
        assertTrue(texts(list).contains("商家结算规则更新\n平台春节配送安排"));
        tap(list, "平台春节配送安排");
        NoticeDetailActivity detail = (NoticeDetailActivity) next(list);
        assertTrue(texts(detail).contains("平台春节配送安排\n春节期间配送时间调整为9:00-18:00。"));
    }
}
