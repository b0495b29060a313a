/*
 * Asks for a reason for closing, shown as one radio button for each SelectBean given to setData,
 * with a text field that appears only for the "other" option. The group's check listener stores
 * the selected bean in the group's tag. OK reads that tag and passes the bean's key, plus the
 * typed text for the "other" option, to CloseCallback.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class CloseNeedDialog extends Dialog {

    private View rootView;
    private CloseCallback callback;
    private RadioGroup radioGroup;
    private TextView tvOk;
    private TextView tvCancel;
    private EditText editText;

    public CloseNeedDialog(Context context, CloseCallback callback) {
        super(context, R.style.MyAlertDialog);
        this.callback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        rootView = View.inflate(context, R.layout.dialog_close_need, null);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        editText = (EditText) rootView.findViewById(R.id.et_other);
        rootView.setMinimumHeight(Utils.dip2px(120));
        rootView.setMinimumWidth(Utils.dip2px(320));
        setContentView(rootView);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // This relies on the tag set by the check listener, so setData must have run with
                // at least one bean before OK is pressed.
                SelectBean selectBean = (SelectBean) radioGroup.getTag();
                // Typed text is sent only for the "other" option; any other choice sends an empty
                // string, even if text was typed earlier.
                if (isOther(selectBean.n)){
                    String other = editText.getText().toString();
                    callback.onOKClick(selectBean.key, other);
                } else {
                    callback.onOKClick(selectBean.key, "");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setData(List<SelectBean> beans) {
        // Replaces any earlier options.
        radioGroup.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int po = Utils.dip2px(10);
        for (SelectBean selectBean : beans) {
            RadioButton rb = new RadioButton(getContext());
            rb.setTag(selectBean);
            rb.setText(selectBean.n);
            rb.setPadding(po, po, po, po);
            rb.setTextColor(Utils.getColorState(R.color.textcolor2_2_primary_check));
            rb.setButtonDrawable(R.drawable.sel_red_check);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radioGroup.addView(rb, params );
        }
        // Each check shows or hides the text field and records the bean; the listener is set
        // before the first check below, so that check runs it too.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                SelectBean selectBean = (SelectBean) radioGroup.findViewById(i).getTag();
                if (isOther(selectBean.n)){
                    editText.requestFocus();
                    editText.setVisibility(View.VISIBLE);
                } else {
                    editText.clearFocus();
                    editText.setVisibility(View.GONE);
                }
                radioGroup.setTag(selectBean);
            }
        });
        if (beans.size() > 0){
            // Pre-selects the first option, so the tag is set even if the user picks nothing.
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
    }

    /**
     * Matches either of the two written forms of the "other" label; any other text counts as an
     * ordinary reason.
     */
    private boolean isOther(String n) {
        return  n.equals("其它") || n.equals("其他");
    }
    /**
     * key is the chosen bean's key, and other is the typed text or an empty string.
     */
    public interface CloseCallback{
        void onOKClick(String key, String other);
    }

}
