/*
 * Shows a fixed 100 by 100 dp dialog built from the progress layout, with the same style as the
 * alert dialogs; its single text line can be replaced through setMessage at any time after
 * construction.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class MyProgressDialog extends Dialog
{
    private TextView tvAlert;
    private View rootView;

    public MyProgressDialog(Context context)
    {
        super(context, R.style.MyAlertDialog);

        rootView = View.inflate(context, R.layout.dialog_progress, null);

        tvAlert = (TextView) rootView.findViewById(R.id.tv_alert);

        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.dip2px(100), Utils.dip2px(100)));
    }

    public void setMessage(String text)
    {
        tvAlert.setText(text);
    }
}
