/*
 * Exercises the merchant's order screens: hire, requirement and service order lists by status tab,
 * status-dependent buttons, order details, closing with a reason, paging, and replying to a
 * comment. Each list opens on a tab chosen through an index extra. close and
 * closeFirstRequirementOrder share one flow: tap the row's close button, pick a reason by its text
 * in the latest dialog, type the extra text, confirm. One test checks that once a second page is
 * loaded, submitting or closing brings the list back to a single page of ten rows.
 */
package com.solsalin.shanwo_shangjia.need;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.hire.HireOrderDetailActivity;
import com.solsalin.shanwo_shangjia.activity.hire.HireOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.hire.order.NeedCommentActivity;
import com.solsalin.shanwo_shangjia.activity.hire.order.NeedCommentListActivity;
import com.solsalin.shanwo_shangjia.activity.product.order.ServiceOrderDetailActivity;
import com.solsalin.shanwo_shangjia.activity.product.order.ServiceOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.order.RequirementOrderListActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NeedOrderTest extends NeedTestBase {

    /**
     * Builds an intent that opens the activity on the given tab through the index extra.
     */
    private static Intent tab(Class<? extends Activity> type, int index) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index", index);
    }

    /**
     * Closes the seeded kitchen-cleaning row on tab 1 of the requirement order list; the
     * assertions that follow read need_orders 1, so this row must be that entry.
     */
    private void closeFirstRequirementOrder(String reason, String other) {
        RequirementOrderListActivity activity = start(RequirementOrderListActivity.class, tab(RequirementOrderListActivity.class, 1));
        close(list(page(activity, 1)), "需求单-厨房保洁", reason, other);
    }

    /**
     * et_other is filled even when it is empty, which lets closingWithOtherReasonNeedsItsText
     * check that an empty text is refused.
     */
    private void close(RecyclerView orders, String name, String reason, String other) {
        click(find(row(orders, name), "关闭订单"));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reason));
        ((EditText) inDialog(R.id.et_other)).setText(other);
        click(inDialog(R.id.tv_ok));
    }

    @Test
    public void needOrdersListByTypeAndStatusAndTheirButtonsFollowTheStatus() throws Exception {
        HireOrderListActivity hire = start(HireOrderListActivity.class, tab(HireOrderListActivity.class, 0));
        RecyclerView all = list(page(hire, 0));
        // Rows are compared in list order: the completed order first, then the one in progress.
        assertEquals(Arrays.asList("处理状态：已完成", "处理状态：进行中"), column(all, R.id.tv_status));
        click(find(row(all, "雇佣-月度保洁"), "交稿"));
        click(inDialog(R.id.tv_ok));
        assertEquals("交稿成功", toast());
        // Submitting sets status 3 on need_orders 3, and the open row is expected to redraw its
        // status and lose the submit button without a reload.
        assertEquals("3", server.db.find("need_orders", "3").getString("status"));
        assertEquals("处理状态：待确认", ((android.widget.TextView) row(all, "雇佣-月度保洁").findViewById(R.id.tv_status)).getText().toString());
        // find returns null when no visible view under the row matches, so this proves the button
        // is gone.
        assertNull(find(row(all, "雇佣-月度保洁"), "交稿"));

        click(row(all, "雇佣-搬家助手").findViewById(R.id.tv_detail));
        HireOrderDetailActivity detail = start(HireOrderDetailActivity.class, shadowOf(hire).getNextStartedActivity());
        assertTrue(texts(detail).contains("订单编号：N20240004\n"));
        assertTrue(texts(detail).contains("订单状态：已完成\n"));

        closeFirstRequirementOrder("其它", "需求方联系不上");
        assertEquals("订单已关闭", toast());
        assertEquals("需求方联系不上", server.db.find("need_orders", "1").getString("closereason"));
        // With the other reason, the typed text is stored as closereason and the status becomes 6.
        assertEquals("6", server.db.find("need_orders", "1").getString("status"));

        ServiceOrderListActivity service = start(ServiceOrderListActivity.class, tab(ServiceOrderListActivity.class, 1));
        RecyclerView unpaid = list(page(service, 1));
        click(find(row(unpaid, "日常保洁2小时"), "订单详情"));
        ServiceOrderDetailActivity order = start(ServiceOrderDetailActivity.class, shadowOf(service).getNextStartedActivity());
        assertTrue(texts(order).contains("订单状态：待托管赏金\n"));
        assertTrue(texts(order).contains("关闭订单\n"));
        // The order opened from tab 1 is expected to hide tv_pay_time.
        assertEquals(android.view.View.GONE, order.findViewById(R.id.tv_pay_time).getVisibility());
    }

    @Test
    public void committingOrClosingAfterLoadingMoreShowsTheFirstPageAnew() throws Exception {
        // Adds ten copies of need_orders 1 and ten of need_orders 3 so both lists run past one
        // page; each copy is parsed from toString, so editing its name leaves the seeded entry
        // untouched.
        for (int i = 0; i < 10; i++) {
            server.db.add("need_orders", new JSONObject(server.db.find("need_orders", "1").toString()).put("name", "需求单-批量" + i));
            server.db.add("need_orders", new JSONObject(server.db.find("need_orders", "3").toString()).put("name", "雇佣-批量" + i));
        }
        HireOrderListActivity hire = start(HireOrderListActivity.class, tab(HireOrderListActivity.class, 0));
        BaseFragment hired = (BaseFragment) page(hire, 0);
        hired.onLoadMoreRequested();
        settle();
        // Two seeded hire rows plus ten copies: 2 + 10 = 12 once the second page is loaded.
        assertEquals(12, shown(hired));
        click(find(row(list(hired), "雇佣-批量9"), "交稿"));
        click(inDialog(R.id.tv_ok));
        // After the submit the list shows only the first page again, which holds 10 rows.
        assertEquals(10, shown(hired));

        RequirementOrderListActivity activity = start(RequirementOrderListActivity.class, tab(RequirementOrderListActivity.class, 1));
        BaseFragment waiting = (BaseFragment) page(activity, 1);
        waiting.onLoadMoreRequested();
        settle();
        close(list(waiting), "需求单-批量9", "其它", "需求方联系不上");
        assertEquals("订单已关闭", toast());
        // Closing reloads the same way: 10 rows, not everything loaded before.
        assertEquals(10, shown(waiting));
    }

    /**
     * Counts the adapter's data rather than laid-out child views, so rows that are not drawn are
     * still counted.
     */
    private static int shown(BaseFragment fragment) {
        return ((BaseQuickAdapter<?, ?>) list(fragment).getAdapter()).getData().size();
    }

    @Test
    public void closingWithOtherReasonNeedsItsText() throws Exception {
        // The other reason with empty text must be refused and leave need_orders 1 at status 1.
        closeFirstRequirementOrder("其它", "");
        assertEquals("请填写关闭原因", toast());
        assertEquals("1", server.db.find("need_orders", "1").getString("status"));
    }

    @Test
    public void merchantRepliesToAnOrdersComment() throws Exception {
        HireOrderListActivity hire = start(HireOrderListActivity.class, tab(HireOrderListActivity.class, 0));
        click(find(row(list(page(hire, 0)), "雇佣-搬家助手"), "查看评价"));
        NeedCommentListActivity comments = start(NeedCommentListActivity.class, shadowOf(hire).getNextStartedActivity());
        assertTrue(texts(comments).contains("准时到达，搬得很仔细\n"));
        click(comments, R.id.tv_edit_reply);
        // The intent is kept so the reply screen's result can be returned to the comment list
        // under the same request.
        Intent toReply = shadowOf(comments).getNextStartedActivityForResult().intent;
        NeedCommentActivity reply = start(NeedCommentActivity.class, toReply);
        click(reply, R.id.btn_commit);
        assertEquals("请填写回复内容", toast());
        ((EditText) reply.findViewById(R.id.et)).setText("感谢您的认可");
        click(reply, R.id.btn_commit);
        assertTrue(reply.isFinishing());
        // Feeds the reply screen's result code back by hand; the list is then expected to show the
        // reply and hide tv_edit_reply.
        shadowOf(comments).receiveResult(toReply, shadowOf(reply).getResultCode(), null);
        settle();
        assertTrue(texts(comments).contains("商家回复：\n感谢您的认可\n"));
        assertEquals(android.view.View.GONE, comments.findViewById(R.id.tv_edit_reply).getVisibility());
    }
}
