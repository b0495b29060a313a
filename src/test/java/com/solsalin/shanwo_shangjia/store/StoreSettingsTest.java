/*
 * Covers the store's delivery and opening settings. The fee, order condition, opening hours,
 * location and notice screens each load from the shop record, save, and show the saved value when
 * started again. Invalid input stops with a toast and leaves the record unchanged. Delivery areas
 * are tested in both the list form (DeliveryActivity) and the tree form (DeliveryRangeActivity).
 * Both store the chosen region codes as delivery_ranges rows, which the ranges helper reads back
 * as region_id strings.
 */
package com.solsalin.shanwo_shangjia.store;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.DeliveryActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.DeliveryRangeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ModifyNoticeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreDeliveryConditionActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreDeliveryFeeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreLocateActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreNoticeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreOpenLineActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreSettingsTest extends StoreTestBase {

    @Test
    public void deliverySettingsAreSavedAndShownWhenReopened() throws Exception {
        signIn("1");
        StoreDeliveryFeeActivity fee = start(StoreDeliveryFeeActivity.class);
        // 5 is the seeded fee. After 8 is saved, a fresh screen must show 8, so the value went
        // through the server.
        assertEquals("5", text(fee, R.id.et_fee));
        type(fee, R.id.et_fee, "8");
        click(fee, R.id.btn_save);
        assertTrue(fee.isFinishing());
        assertEquals("8", text(start(StoreDeliveryFeeActivity.class), R.id.et_fee));

        StoreDeliveryConditionActivity condition = start(StoreDeliveryConditionActivity.class);
        assertEquals("20", text(condition, R.id.et_condition));
        // Both the chosen quantity mode and its value 3 must come back after a restart.
        click(condition, R.id.rb_quantity);
        type(condition, R.id.et_condition, "3");
        click(condition, R.id.btn_save);
        condition = start(StoreDeliveryConditionActivity.class);
        assertTrue(((RadioButton) condition.findViewById(R.id.rb_quantity)).isChecked());
        assertEquals("3", text(condition, R.id.et_condition));

        StoreOpenLineActivity hours = start(StoreOpenLineActivity.class);
        assertEquals("09:00", text(hours, R.id.tv_start));
        click(hours, R.id.tv_start);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 8:05 and the positive button confirms it. The field shows it zero-padded
        // as 08:05.
        picker.updateTime(8, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(hours, R.id.btn_save);
        assertEquals("08:05", text(start(StoreOpenLineActivity.class), R.id.tv_start));

        StoreLocateActivity locate = start(StoreLocateActivity.class);
        assertEquals("23.13", text(locate, R.id.et_lat));
        type(locate, R.id.et_lat, "22.54");
        type(locate, R.id.et_lon, "114.05");
        click(locate, R.id.btn_save);
        locate = start(StoreLocateActivity.class);
        assertEquals("22.54", text(locate, R.id.et_lat));
        assertEquals("114.05", text(locate, R.id.et_lon));
    }

    @Test
    public void hoursConditionAndFeeAreChecked() throws Exception {
        signIn("1");
        StoreOpenLineActivity hours = start(StoreOpenLineActivity.class);
        // The start is typed straight into the field without the picker. A 22:00 start must be
        // refused as later than the end time.
        type(hours, R.id.tv_start, "22:00");
        click(hours, R.id.btn_save);
        assertEquals("开始时间不能大于结束时间哦", toast());
        StoreDeliveryConditionActivity condition = start(StoreDeliveryConditionActivity.class);
        type(condition, R.id.et_condition, "");
        click(condition, R.id.btn_save);
        assertEquals("请填写配送条件", toast());
        StoreDeliveryFeeActivity fee = start(StoreDeliveryFeeActivity.class);
        // A negative fee is refused and the screen stays open.
        type(fee, R.id.et_fee, "-1");
        click(fee, R.id.btn_save);
        assertEquals("请填写正确的配送费用", toast());
        assertFalse(fee.isFinishing());
        // None of the three refusals changed the shop: the start time and the fee keep their
        // seeded values.
        assertEquals("09:00", shop().getString("ship_starttime"));
        assertEquals("5", shop().getString("ship_fee"));
    }

    @Test
    public void noticeIsEditedAndShownAgain() throws Exception {
        signIn("1");
        StoreNoticeActivity notice = start(StoreNoticeActivity.class);
        assertEquals("欢迎光临", text(notice, R.id.tv_notice));
        click(notice, R.id.tv_action);
        Intent request = shadowOf(notice).getNextStartedActivity();
        // The editor is started from the kept request, so its result can be delivered back and the
        // notice screen then shows the new text.
        ModifyNoticeActivity modify = start(ModifyNoticeActivity.class, request);
        // An empty notice is tried first, for the refusal, before a valid one is committed.
        type(modify, R.id.et_notice, "");
        click(modify, R.id.btn_commit);
        assertEquals("公告内容不能为空哦", toast());
        type(modify, R.id.et_notice, "国庆休息三天");
        click(modify, R.id.btn_commit);
        assertTrue(modify.isFinishing());
        shadowOf(notice).receiveResult(request, shadowOf(modify).getResultCode(), null);
        settle();
        assertEquals("国庆休息三天", text(notice, R.id.tv_notice));
    }

    @Test
    public void chosenAreasAreSavedAndComeBackChecked() throws Exception {
        signIn("1");
        DeliveryActivity range = start(DeliveryActivity.class);
        // Ticking the 北京市 row stores its province, city and two district codes next to the 440106
        // that was already saved.
        click(row(range, R.id.recyclerview, "北京市").findViewById(R.id.v_cb));
        click(range, R.id.tv_action);
        assertTrue(range.isFinishing());
        // The comparison is order-sensitive.
        assertEquals(Arrays.asList("110000", "110100", "110105", "110108", "440106"), ranges());
        range = start(DeliveryActivity.class);
        assertTrue(((CheckBox) row(range, R.id.recyclerview, "北京市").findViewById(R.id.cb)).isChecked());
        // Only the ticked province comes back checked. 广东省 stays unchecked although one of its
        // districts is stored, so a partial choice does not check the parent.
        assertFalse(((CheckBox) row(range, R.id.recyclerview, "广东省").findViewById(R.id.cb)).isChecked());

        DeliveryRangeActivity tree = start(DeliveryRangeActivity.class);
        CheckBox haidian = (CheckBox) withText(tree.getWindow().getDecorView(), "海淀区");
        // The tree shows what the list saved, so 海淀区 starts checked.
        assertTrue(haidian.isChecked());
        click(haidian);
        click(withText(tree.getWindow().getDecorView(), "越秀区"));
        click(tree, R.id.tv_action);
        // Unticking one district and ticking another replaces the saved set: 440104 is added and
        // 110108 is gone.
        assertTrue(ranges().contains("440104") && !ranges().contains("110108"));
    }

    @Test
    public void untickingATickedCityClearsItsDistrictsAndProvince() throws Exception {
        signIn("1");
        DeliveryRangeActivity tree = start(DeliveryRangeActivity.class);
        View screen = tree.getWindow().getDecorView();
        // Ticking a city checks all its districts at once, as 越秀区 shows.
        click(withText(screen, "广州市"));
        assertTrue(((CheckBox) withText(screen, "越秀区")).isChecked());
        // A second click on the same city unticks it. That also clears its districts, including
        // the 天河区 stored before, and its province.
        click(withText(screen, "广州市"));
        click(withText(screen, "南山区"));
        click(tree, R.id.tv_action);
        // Only the newly ticked 南山区 is saved, as a single code.
        assertEquals(Arrays.asList("440305"), ranges());
        assertFalse(((CheckBox) withText(screen, "天河区")).isChecked());
        assertFalse(((CheckBox) withText(screen, "广东省")).isChecked());
    }

    @Test
    public void treeFormWantsAnArea() throws Exception {
        signIn("1");
        DeliveryRangeActivity tree = start(DeliveryRangeActivity.class);
        // 天河区 starts ticked, so this click leaves nothing chosen. The save is refused and the
        // stored row stays.
        click(withText(tree.getWindow().getDecorView(), "天河区"));
        click(tree, R.id.tv_action);
        assertEquals("没有选中任何地区", toast());
        assertEquals(Arrays.asList("440106"), ranges());
    }

    /**
     * Collects region_id from every delivery_ranges row. optString gives "" for a row without it
     * rather than throwing.
     */
    private List<String> ranges() {
        List<String> ids = new ArrayList<>();
        for (JSONObject range : server.db.all("delivery_ranges")) {
            ids.add(range.optString("region_id"));
        }
        return ids;
    }
}
