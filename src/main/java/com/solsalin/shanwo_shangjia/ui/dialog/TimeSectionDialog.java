/*
 * Lets the user pick a start day and an end day, each from its own date picker, then confirm or
 * reset the range. One click handler dispatches on view id. The date fields call chooseDate, which
 * writes the picked day back into the tapped field as zero-padded year-month-day text. Confirm
 * reads both fields, converts each through DateUtils.getMillsByDay and passes them to the
 * callback; confirm and reset both dismiss before calling back.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.DateUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.Calendar;

/**
 * Describe：时间区间选择的dialog
 */

public class TimeSectionDialog extends Dialog implements View.OnClickListener {

    private TextView tvOk;
    private TextView tvReset;
    private TextView tvStart;
    private TextView tvEnd;
    private View rootView;
    /**
     * Called in onClick without a null check, so the constructor needs a non-null callback.
     */
    private TimeSectionCallback callback;

    public TimeSectionDialog(Context context, TimeSectionCallback callback) {
        super(context, R.style.MyAlertDialog);
        this.callback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        rootView = View.inflate(context, R.layout.dialog_time_section, null);
        tvOk = rootView.findViewById(R.id.tv_ok);
        tvReset = rootView.findViewById(R.id.tv_reset);
        tvStart = rootView.findViewById(R.id.tv_start);
        tvEnd = rootView.findViewById(R.id.tv_end);
        rootView.setMinimumHeight(Utils.dip2px(140));
        rootView.setMinimumWidth(Utils.dip2px(170));
        setContentView(rootView);
        tvEnd.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_end:
                chooseDate(tvEnd);
                break;
            case R.id.tv_ok:
                String startTime = tvStart.getText().toString();
                String endTime = tvEnd.getText().toString();
                dismiss();
                // Both texts are read before dismissing, then converted and handed over in start,
                // end order.
                callback.onConfirm(DateUtils.getMillsByDay(startTime), DateUtils.getMillsByDay(endTime));
                break;
            case R.id.tv_reset:
                dismiss();
                callback.onReset();
                break;
            case R.id.tv_start:
                chooseDate(tvStart);
                break;
        }
    }

    /**
     * Created on the first chooseDate call and kept, so an empty field falls back to the time the
     * first picker opened, not to the time of each later call.
     */
    private Calendar calendar;
    private DatePickerDialog datePicker;

    private void chooseDate(final TextView textView) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // start from the date already shown, in yyyy-MM-dd form
        String date = textView.getText().toString();
        // An empty field keeps the calendar's date; otherwise the text must hold three
        // dash-separated numbers.
        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split("-");
            year = Integer.parseInt(dates[0]);
            // The text month is one-based and Calendar months are zero-based, so a stored 07
            // parses to 7 and is passed to the picker as 6.
            month = Integer.parseInt(dates[1]) - 1;
            day = Integer.parseInt(dates[2]);
        }
        // A new picker is built on each call and replaces the one held in the field.
        datePicker = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Adds one back to the month and pads month and day to two digits, matching what
                // the parsing above reads.
                textView.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, year, month, day);
        datePicker.show();
    }

    public interface TimeSectionCallback {
        void onConfirm(String start, String end);

        void onReset();
    }
}
