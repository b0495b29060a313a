/*
 * Edits the store's business hours as two HH:mm texts. The current hours are read with scene_id 1
 * and shown, falling back to 9:00 and 18:00 when the server leaves them out. Tapping either text
 * opens a 24-hour TimePickerDialog that starts at that text's time. Save parses both texts with
 * simpleDateFormat, rejects a start later than the end, and posts them as ship_starttime and
 * ship_endtime with scene_id 2. A successful save closes the screen with RESULT_OK.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业时间
 */
public class StoreOpenLineActivity extends BaseActivity {


    /**
     * Rebuilt on each tap, so every dialog opens at the time currently shown.
     */
    private TimePickerDialog startTimeDialog, endTimeDialog;
    private TextView tvStart, tvEnd;
    /**
     * Request codes that onResponse switches on to tell the read from the save.
     */
    private static final int GET = 0, COMMIT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_openline);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("营业时间");
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", String.valueOf(1));
        // Unlike the save, the read shows no progress dialog.
        postData(R.string.store_openline, params, GET);
    }

    private void commitData(String start, String end) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", String.valueOf(2));
        params.put("ship_starttime", start);
        params.put("ship_endtime", end);
        postData(R.string.store_openline, params, COMMIT);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        fillData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void fillData(JSONObject jsonObject) {
        // The fallback applies only when a key is absent. Returned text is shown unchanged.
        tvStart.setText(jsonObject.optString("ship_starttime", "9:00"));
        tvEnd.setText(jsonObject.optString("ship_endtime", "18:00"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String start = tvStart.getText().toString();
                String end = tvEnd.getText().toString();
                // Both texts are parsed onto the same date in the same time zone, so only hour and
                // minute decide the order. For example, 08:30 lies 510 minutes into the day and
                // 17:00 lies 1020 minutes in, so the start comes first.
                long startMills, endMills;
                try {
                    startMills = simpleDateFormat.parse(start).getTime();
                } catch (ParseException e) {
                    Utils.showToast("请选择开始时间", Toast.LENGTH_SHORT);
                    break;
                }
                try {
                    endMills = simpleDateFormat.parse(end).getTime();
                } catch (ParseException e) {
                    Utils.showToast("请选择结束时间", Toast.LENGTH_SHORT);
                    break;
                }
                // Equal times pass, so 09:00 to 09:00 is sent. 20:00 to 08:00 is rejected, so a
                // range crossing midnight cannot be saved.
                if (startMills > endMills) {
                    Utils.showToast("开始时间不能大于结束时间哦", Toast.LENGTH_SHORT);
                    break;
                }
                commitData(start, end);
                break;
            case R.id.tv_start:
                // These defaults match the fallback in fillData and are kept when the text has no
                // colon or no digits. For example, an empty text splits into one empty part, so
                // parseInt throws.
                int hour = 9;
                int mis = 0;
                try {
                    String[] time = tvStart.getText().toString().split(":");
                    hour = Integer.parseInt(time[0]);
                    mis = Integer.parseInt(time[1]);
                } catch (Exception e) {
                    // keep the default time when the text cannot be parsed
                }
                startTimeDialog = null;
                startTimeDialog = new TimePickerDialog(StoreOpenLineActivity.this, TimePickerDialog.THEME_HOLO_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Single-digit parts get a leading zero, so 7 and 5 become
                                // "07:05", matching the HH:mm pattern used on save.
                                String mHour = String.valueOf(hourOfDay);
                                String mMinute = String.valueOf(minute);
                                if (hourOfDay < 10) {
                                    mHour = "0" + hourOfDay;
                                }
                                if (minute < 10) {
                                    mMinute = "0" + minute;
                                }
                                tvStart.setText(mHour + ":" + mMinute);
                            }
                        }, hour, mis, true);
                startTimeDialog.show();
                break;
            case R.id.tv_end:
                // Same starting logic as the start picker, defaulting to 18:00.
                int hour2 = 18;
                int mis2 = 0;
                try {
                    String[] time = tvEnd.getText().toString().split(":");
                    hour2 = Integer.parseInt(time[0]);
                    mis2 = Integer.parseInt(time[1]);
                } catch (Exception e) {
                    // keep the default time when the text cannot be parsed
                }

                endTimeDialog = new TimePickerDialog(StoreOpenLineActivity.this, TimePickerDialog.THEME_HOLO_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String mHour = String.valueOf(hourOfDay);
                                String mMinute = String.valueOf(minute);
                                if (hourOfDay < 10) {
                                    mHour = "0" + hourOfDay;
                                }
                                if (minute < 10) {
                                    mMinute = "0" + minute;
                                }
                                tvEnd.setText(mHour + ":" + mMinute);
                            }
                        }, hour2, mis2, true);
                endTimeDialog.show();
                break;
        }
    }

    /**
     * Instance initializers run when the activity is constructed, so this format is ready before
     * any click even though it is declared last. It parses both times in the default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
}
