/*
 * Builds a small alert with a title, a message and up to three text buttons from one inflated
 * layout, and lets callers set their texts and click handlers after construction. The constructor
 * wires the OK button to dismiss, so a dialog shown without further setup closes on OK. The
 * setters replace that handler or reveal the cancel and middle buttons, each together with the
 * divider line beside it. Every setter writes straight to the views held in fields.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class MyAlertDialog extends Dialog
{
    private View vLine01;
    private View vLine02;
    private TextView tvOk;
    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvMiddle;

    private View rootView;

    /**
     * The back key and taps outside both cancel the dialog. The minimum sizes are applied to the
     * root before it becomes the content view.
     */
    public MyAlertDialog(Context context)
    {
        super(context, R.style.MyAlertDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = View.inflate(context, R.layout.dialog_alert, null);

        vLine01 = rootView.findViewById(R.id.v_line_01);
        vLine02 = rootView.findViewById(R.id.v_line_02);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvMiddle = ((TextView) rootView.findViewById(R.id.tv_middle));
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);

        rootView.setMinimumHeight(Utils.dip2px(120));
        rootView.setMinimumWidth(Utils.dip2px(170));
        setContentView(rootView);

        // The default OK action only closes the dialog; either setPositiveButton overload replaces
        // this listener.
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * An empty or null title makes the header INVISIBLE rather than GONE, so its space stays in
     * the layout.
     */
    public void setTitle(String title)
    {
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setMessage(String msg)
    {
        tvMessage.setText(msg);
    }

    public void setMessage(Spanned msg)
    {
        tvMessage.setText(msg);
    }

    public void setPositiveButton(String text,
                                  View.OnClickListener listener)
    {
        tvOk.setText(text);
        tvOk.setOnClickListener(listener);
    }

    /**
     * Showing the middle button also shows divider vLine02; hideMiddleButton hides both again with
     * GONE.
     */
    public void setMiddleButton(String text,
                                  View.OnClickListener listener)
    {
        vLine02.setVisibility(View.VISIBLE);
        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(text);
        tvMiddle.setOnClickListener(listener);
    }

    public void hideMiddleButton()
    {
        vLine02.setVisibility(View.GONE);
        tvMiddle.setVisibility(View.GONE);
    }

    /**
     * Sets the OK text and resets its action to a plain dismiss, dropping any listener set
     * earlier.
     */
    public void setPositiveButton(String text)
    {
        tvOk.setText(text);
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * The given listener replaces any dismiss action, so the dialog stays open unless the listener
     * calls dismiss itself.
     */
    public void setNegativeButton(String text,
                                  View.OnClickListener listener)
    {
        vLine01.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(text);
        tvCancel.setOnClickListener(listener);
    }

    /**
     * Shows the cancel button and its divider vLine01, with a click that only dismisses.
     */
    public void setNegativeButton(String text)
    {
        vLine01.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(text);
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyAlertDialog.this.dismiss();
            }
        });
    }
}
