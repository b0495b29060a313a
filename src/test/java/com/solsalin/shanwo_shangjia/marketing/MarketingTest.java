/*
 * Opens the marketing center from the home grid's coupon entry. Its pager holds coupons on page 0
 * and promotions on page 1, and each page has a status RadioGroup over a RecyclerView. Lists show
 * the newest record first, so row 0 is always the most recent id. The tests filter by status,
 * create, edit and delete coupons and promotions, check the form's validation toasts, and check
 * what the list shows after a delete that follows a second-page load. saved() hands RESULT_OK back
 * to the center so both lists reload.
 */
package com.solsalin.shanwo_shangjia.marketing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.marketing.CreateCouponActivity;
import com.solsalin.shanwo_shangjia.activity.main.marketing.CreateHuodongActivity;
import com.solsalin.shanwo_shangjia.activity.main.marketing.MarketingCenterActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.CouponBean;
import com.solsalin.shanwo_shangjia.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketingTest extends MarketingScreens {

    private MarketingCenterActivity center;

    @Before
    public void openCenter() throws Exception {
        signIn("1");
        center = fromHome("优惠券", MarketingCenterActivity.class);
    }

    /** The view of a row of the list shown on the page (0 coupons, 1 promotions). */
    private View row(int page, int position, int id) {
        // Fragments are taken by pager page, and the row is found as a child of that page's
        // RecyclerView.
        Fragment group = center.getSupportFragmentManager().getFragments().get(page);
        return ((RecyclerView) group.getView().findViewById(R.id.recyclerview)).getChildAt(position).findViewById(id);
    }

    private void tab(int page, int status) {
        Fragment group = center.getSupportFragmentManager().getFragments().get(page);
        // The status tabs are the RadioGroup's children in order, so status n is child n.
        click(((RadioGroup) group.getView().findViewById(R.id.rg)).getChildAt(status));
    }

    /** The form closed with RESULT_OK; the center hands the result to its lists. */
    private void saved(Activity form, Intent started) {
        assertTrue(form.isFinishing());
        shadowOf(center).receiveResult(started, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void couponsByStatusCreateAndDelete() throws Exception {
        // Four coupons are seeded, and the counter shows that total.
        assertEquals("4", text(center, R.id.tv_count));
        tab(0, 3);
        assertTrue(texts(center).contains("春季满减券"));
        assertFalse(texts(center).contains("新客立减券"));
        tab(0, 2);
        // Status tab 2 shows a coupon that has not started yet, with a marker before its name.
        assertTrue(texts(center).contains("【未生效】会员专享券"));
        assertTrue(texts(center).contains("新年预热券"));
        tab(0, 0);

        click(center, R.id.tv_create);
        Intent started = shadowOf(center).peekNextStartedActivity();
        CreateCouponActivity form = (CreateCouponActivity) next(center);
        type(form, R.id.et_title, "周末券");
        pickDate(form.findViewById(R.id.ll_startdate), 2026, 1, 1);
        pickDate(form.findViewById(R.id.ll_enddate), 2099, 12, 31);
        type(form, R.id.et_coupon_money, "3");
        type(form, R.id.et_count, "10");
        type(form, R.id.et_condition_money, "20");
        click(form, R.id.rb_yes);
        click(form, R.id.btn_create);
        // The new coupon gets id "5". Its end day is stored as milliseconds, and rb_yes stores
        // isopen as "1".
        JSONObject coupon = server.db.find("coupons", "5");
        assertEquals(DateUtils.getMillsByDay("2099-12-31"), coupon.getString("useendtime"));
        assertEquals("1", coupon.getString("isopen"));
        saved(form, started);
        assertEquals("5", text(center, R.id.tv_count));
        // The validity line is built from the stored start and end days.
        assertTrue(texts(center).contains("有效期：2026-01-01 - 2099-12-31"));

        // Row 0 is coupon 5, the newest. After the confirm dialog it is removed and the count
        // returns to 4.
        click(row(0, 0, R.id.imb_del));
        assertTrue(texts(center).contains("确定要删除这张优惠券吗？"));
        tap("确定");
        assertNull(server.db.find("coupons", "5"));
        assertEquals("4", text(center, R.id.tv_count));
        assertFalse(texts(center).contains("周末券"));
    }

    @Test
    public void deletingAfterLoadingMoreShowsTheFirstPageAnew() throws Exception {
        // Ten copies of coupon 1 bring the ids up to 14. Two loaded pages then show all 14.
        for (int i = 0; i < 10; i++) {
            server.db.add("coupons", new JSONObject(server.db.find("coupons", "1").toString()).put("name", "批量券" + i));
        }
        Fragment group = center.getSupportFragmentManager().getFragments().get(0);
        BaseFragment list = (BaseFragment) group.getChildFragmentManager().getFragments().get(0);
        RecyclerView shown = (RecyclerView) group.getView().findViewById(R.id.recyclerview);
        loadFirstTwoPages(list);
        assertEquals(14, ((BaseQuickAdapter<?, ?>) shown.getAdapter()).getData().size());

        // Row 0 is coupon 14. After the delete the list holds ids 13 down to 4, ten rows rather
        // than the 13 that remain. The list reloads from its first page and drops the second.
        click(row(0, 0, R.id.imb_del));
        tap("确定");
        assertNull(server.db.find("coupons", "14"));
        List<String> ids = new ArrayList<>();
        for (Object coupon : ((BaseQuickAdapter<?, ?>) shown.getAdapter()).getData()) {
            ids.add(((CouponBean) coupon).id);
        }
        assertEquals(Arrays.asList("13", "12", "11", "10", "9", "8", "7", "6", "5", "4"), ids);
    }

    @Test
    public void couponEditLoadsItsDaysChecksThemAndSaves() throws Exception {
        // Row 0 is seeded coupon 4. Its form loads the title and start day.
        click(row(0, 0, R.id.imb_edit));
        CreateCouponActivity form = (CreateCouponActivity) next(center);
        assertEquals("春季满减券", text(form, R.id.et_title));
        assertEquals("2025-03-01", text(form, R.id.tv_start));
        type(form, R.id.et_title, "");
        click(form, R.id.btn_create);
        assertEquals("请输入优惠券标题", toast());
        type(form, R.id.et_title, "春季券");
        // An end day of 1 February 2025 falls before the start of 1 March 2025, so the save is
        // refused with a toast.
        pickDate(form.findViewById(R.id.ll_enddate), 2025, 2, 1);
        click(form, R.id.btn_create);
        assertEquals("开始时间要小于结束时间哦", toast());
        pickDate(form.findViewById(R.id.ll_enddate), 2099, 12, 31);
        click(form, R.id.btn_create);
        assertTrue(form.isFinishing());
        JSONObject coupon = server.db.find("coupons", "4");
        assertEquals("春季券", coupon.getString("name"));
        // The start day was not touched and is written back as the same day in milliseconds.
        assertEquals(DateUtils.getMillsByDay("2025-03-01"), coupon.getString("usestarttime"));
    }

    @Test
    public void savingACouponDeletedMeanwhileIsRefusedAndTheFormStays() {
        click(row(0, 0, R.id.imb_edit));
        CreateCouponActivity form = (CreateCouponActivity) next(center);
        server.db.remove("coupons", "4");
        click(form, R.id.btn_create);
        assertEquals("优惠券不存在", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void promotionsPageCreatesAGiftOfferEditsAndDeletes() throws Exception {
        ((ViewPager) center.findViewById(R.id.vp)).setCurrentItem(1);
        settle();
        assertEquals("3", text(center, R.id.tv_count));
        assertEquals("活动", text(center, R.id.tv_type));

        click(center, R.id.tv_create);
        // Creating on this page first asks for the promotion kind. The gift choice opens the form
        // with the gift title.
        tap("满赠");
        Intent started = shadowOf(center).peekNextStartedActivity();
        CreateHuodongActivity form = (CreateHuodongActivity) next(center);
        assertTrue(texts(form).contains("创建满赠活动"));
        type(form, R.id.et_title, "满三百送纸巾");
        type(form, R.id.et_coupon_money, "300");
        click(form, R.id.btn_create);
        // The gift item is required for this kind, and its absence stops the save.
        assertEquals("请填写满赠赠品", toast());
        type(form, R.id.et_info, "纸巾一包");
        click(form, R.id.rb_yes);
        click(form, R.id.btn_create);
        // The gift offer gets id "4" and type "2". The amount typed into et_coupon_money is stored
        // as price_all.
        JSONObject offer = server.db.find("huodongs", "4");
        assertEquals("2", offer.getString("type"));
        assertEquals("300", offer.getString("price_all"));
        saved(form, started);
        assertEquals("4", text(center, R.id.tv_count));
        assertTrue(texts(center).contains("满300元使用"));

        // With four promotions listed newest first, row 3 is seeded promotion 1. On its form the
        // same et_coupon_money field is stored as price_reduce.
        click(row(1, 3, R.id.imb_edit));
        form = (CreateHuodongActivity) next(center);
        assertEquals("100", text(form, R.id.et_condition_money));
        type(form, R.id.et_coupon_money, "15");
        click(form, R.id.btn_create);
        assertEquals("15", server.db.find("huodongs", "1").getString("price_reduce"));

        // Row 0 is promotion 4. Deleting it brings the count back to 3.
        click(row(1, 0, R.id.imb_del));
        assertTrue(texts(center).contains("确定要删除这个活动吗？"));
        tap("确定");
        assertNull(server.db.find("huodongs", "4"));
        assertEquals("3", text(center, R.id.tv_count));
    }
}
