/*
 * Builds a cancellable message dialog from the dialog_alert layout, with an OK button and a cancel
 * button that appears on demand. The constructor hides the OK button and the divider.
 * setNegativeButton reveals the cancel button and the divider, while setPositiveButton changes
 * only the OK button's text and action.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class AgreementDialog extends Dialog {

    private TextView tvOk;
    private TextView tvCancel;
    private TextView tvMessage;
    private View vLine;
    private View rootView;

    public AgreementDialog(Context context) {
        super(context, R.style.MyAlertDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        rootView = View.inflate(context, R.layout.dialog_alert, null);
        vLine = rootView.findViewById(R.id.v_line);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        // The minimum size is given in dp and converted to pixels, so a short message still gets a
        // 120x170dp box.
        rootView.setMinimumHeight(Utils.dip2px(120));
        rootView.setMinimumWidth(Utils.dip2px(170));
        setContentView(rootView);
        vLine.setVisibility(View.GONE);
        tvOk.setVisibility(View.GONE);
        // This default action only closes the dialog; either setPositiveButton overload replaces
        // it.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * The given listener replaces dismissal, so the dialog stays open unless that listener closes
     * it. Neither overload changes tvOk's visibility, so it remains as the constructor left it.
     */
    public void setPositiveButton(String string, View.OnClickListener onClickListener) {
        tvOk.setText(string);
        tvOk.setOnClickListener(onClickListener);
    }

    public void setPositiveButton(String string) {
        tvOk.setText(string);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Showing vLine along with tvCancel keeps the divider between the two buttons. The supplied
     * listener runs instead of dismissal.
     */
    public void setNegativeButton(String string, View.OnClickListener onClickListener) {
        vLine.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(string);
        tvCancel.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String string) {
        vLine.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(string);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
