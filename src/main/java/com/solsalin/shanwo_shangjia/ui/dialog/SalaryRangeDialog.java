/*
 * Asks for a minimum and a maximum salary in two text fields and hands both to a callback when
 * confirmed. The dialog is itself the click listener for its two buttons and tells them apart by
 * view id in onClick.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class SalaryRangeDialog extends Dialog implements View.OnClickListener
{
    private TextView tvOk;
    private TextView tvReset;
    private EditText etMax;
    private EditText etMin;

    private View rootView;

    private SalaryRangeCallback callback;

    public SalaryRangeDialog(Context context, SalaryRangeCallback callback)
    {
        super(context, R.style.MyAlertDialog);
        this.callback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = View.inflate(context, R.layout.dialog_salary_range, null);

        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        etMax = (EditText) rootView.findViewById(R.id.et_max);
        etMin = (EditText) rootView.findViewById(R.id.et_min);

        rootView.setMinimumHeight(Utils.dip2px(140));
        rootView.setMinimumWidth(Utils.dip2px(170));
        setContentView(rootView);

        tvReset.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    /**
     * Confirm checks min first, then max; an empty field shows a toast and keeps the dialog open.
     * The values are passed on as raw strings, with no numeric parsing or ordering check, and the
     * dialog is dismissed before the callback runs.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_ok:
                String max = etMax.getText().toString();
                String min = etMin.getText().toString();
                if (TextUtils.isEmpty(min))
                {
                    Utils.showToast("请填写最低月薪", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtils.isEmpty(max))
                {
                    Utils.showToast("请填写最高月薪", Toast.LENGTH_SHORT);
                    break;
                }
                SalaryRangeDialog.this.dismiss();
                callback.onConfirm(min, max);
                break;
            // Reset only closes the dialog; it neither clears the fields nor notifies the
            // callback.
            case R.id.tv_reset:
                SalaryRangeDialog.this.dismiss();
                break;
        }
    }

    public interface SalaryRangeCallback
    {
        void onConfirm(String min, String max);
    }
}
