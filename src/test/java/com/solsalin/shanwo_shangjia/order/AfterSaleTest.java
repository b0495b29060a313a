/*
 * Tests after-sale refunds: browsing the record tabs, opening a detail and its proof pictures, and
 * handling a refund by agreeing or refusing. records opens the list on a tab with the is_need
 * extra, and page returns the view of whichever tab is shown. The agree path meets the form's
 * toasts in order: missing amount, missing reason, then an amount over the 99.00 limit. A valid
 * amount then closes the screen and moves the record from tab 1 to tab 2.
 */
package com.solsalin.shanwo_shangjia.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleDetailActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.HandleAfterSaleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterSaleTest extends OrderTestBase {

    private AfterSaleOrderListActivity records(int index, boolean isNeed) {
        // index chooses the starting tab, and is_need is passed through unchanged as an extra.
        return start(AfterSaleOrderListActivity.class,
                intent(AfterSaleOrderListActivity.class, "index", index, "is_need", isNeed));
    }

    /** The list page of the tab on show. */
    private static View page(AfterSaleOrderListActivity activity) {
        // Reads the ViewPager's current item, so the returned view follows the tab on show rather
        // than a fixed index.
        return page(activity, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp)).getCurrentItem()).getView();
    }

    @Test
    public void anAgreedRefundLeavesThePendingTab() {
        AfterSaleOrderListActivity list = records(1, false);
        // This record is not on tab 1; the detail checked next is opened from the 查看详情 view that
        // withText finds.
        assertNull(withText(page(list), "编号：RF240424002"));
        click(withText(page(list), "查看详情"));
        AfterSaleDetailActivity detail = next(list, AfterSaleDetailActivity.class);
        assertNotNull(withText(detail, "SO240502003"));
        assertNotNull(withText(detail, "内胆有划痕"));
        // The second proof picture opens ImagesActivity at index 1 with the full list of picture
        // URLs.
        click(((ViewGroup) detail.findViewById(R.id.fl_proof)).getChildAt(1));
        Intent images = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(1, images.getIntExtra("index", -1));
        assertEquals(server.url() + "uploads/proof-2.jpg", images.getStringArrayListExtra("images").get(1));

        click(detail, R.id.btn_handle);
        HandleAfterSaleActivity handle = next(detail, HandleAfterSaleActivity.class);
        assertNotNull(withText(handle, "最多可退¥99.00"));
        click(handle, R.id.btn_commit);
        assertEquals("请输入退款金额", toast());
        ((EditText) handle.findViewById(R.id.et_money)).setText("120");
        click(handle, R.id.btn_commit);
        assertEquals("请输入处理原因", toast());
        ((EditText) handle.findViewById(R.id.et_reason)).setText("同意退款");
        click(handle, R.id.btn_commit);
        // With both fields filled, 120 is over the 99.00 limit and is refused.
        assertEquals("退款金额须大于0且不超过¥99.00", toast());
        ((EditText) handle.findViewById(R.id.et_money)).setText("99");
        click(handle, R.id.btn_commit);
        assertTrue(handle.isFinishing());

        // After agreeing, RF240503001 has left tab 1 and shows on tab 2.
        assertNull(withText(page(records(1, false)), "编号：RF240503001"));
        assertNotNull(withText(page(records(2, false)), "编号：RF240503001"));
    }

    @Test
    public void aRefusedNeedRefundShowsTheReasonInItsDetail() {
        HandleAfterSaleActivity handle = start(HandleAfterSaleActivity.class,
                intent(HandleAfterSaleActivity.class, "id", "1", "is_need", true));
        // Refusing hides ll_money, so only a reason is needed.
        click(handle, R.id.rb_refuse);
        assertEquals(View.GONE, handle.findViewById(R.id.ll_money).getVisibility());
        ((EditText) handle.findViewById(R.id.et_reason)).setText("师傅已上门服务");
        click(handle, R.id.btn_commit);
        // The refusal sets status 3 on refundbs 1; its detail then shows the refused state and the
        // note, with the handle button hidden.
        assertEquals("3", server.db.find("refundbs", "1").optString("status"));
        AfterSaleDetailActivity detail = start(AfterSaleDetailActivity.class,
                intent(AfterSaleDetailActivity.class, "ogId", "1", "id", "1", "is_need", true));
        assertNotNull(withText(detail, "已拒绝"));
        assertNotNull(withText(detail, "备注：师傅已上门服务"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_handle).getVisibility());
    }
}
