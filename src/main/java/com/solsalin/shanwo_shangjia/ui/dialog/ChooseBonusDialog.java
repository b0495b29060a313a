/*
 * Shows the given options as checkable chips in a flow layout at the bottom of the screen, and
 * each chip starts checked if its bean's isselected is set. Confirming dismisses the dialog and
 * passes the checked ids and labels to OnChosenCallback.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class ChooseBonusDialog extends Dialog {

    private View rootView;
    private Button btnOk;
    private FlowLayout flItems;
    private List<SelectBean> list;
    private OnChosenCallback callback;

    public ChooseBonusDialog(Activity context, List<SelectBean> list, OnChosenCallback callback) {
        super(context, R.style.MyAlertDialog);
        this.callback = callback;
        rootView = View.inflate(context, R.layout.dialog_bonus, null);
        btnOk = (Button) rootView.findViewById(R.id.btn_ok);
        flItems = (FlowLayout) rootView.findViewById(R.id.fl);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        setContentView(rootView);

        // Widens the window to the full screen width once the content view is set.
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(p); // 设置生效

        this.list = list;
        addBonus();
        // On confirm, walks the chips in display order; each child is a CheckBox built by
        // addBonus.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder stringBuilder2 = new StringBuilder();
                for(int i = 0; i < flItems.getChildCount(); i++){
                    CheckBox cb = (CheckBox) flItems.getChildAt(i);
                    if (cb.isChecked()) {
                        // Ids are joined by "||" and each label is followed by a space: checking
                        // ids a and c labelled X and Z gives "a||c" and "X Z ".
                        if (stringBuilder.length() != 0) {
                            stringBuilder.append("||");
                        }
                        stringBuilder.append((String) cb.getTag());
                        stringBuilder2.append(cb.getText() + " ");
                    }
                }
                // If nothing is checked, both strings are empty.
                callback.onConfirm(stringBuilder.toString(), stringBuilder2.toString());
            }
        });
    }

    private void addBonus() {
        // Rebuilds the chips from list; each chip's tag holds its bean's id, which is read back on
        // confirm, while its text shows the bean's n field.
        flItems.removeAllViews();
        int padding = Utils.dip2px(10);
        for (int i = 0; i <list.size(); i++) {
            SelectBean b = list.get(i);
            CheckBox cb = new CheckBox(getContext());
            cb.setPadding(padding, 0, padding, 0);
            // An empty drawable removes the check-box square, and the sel_bonus background and
            // colour state give the checked look.
            cb.setButtonDrawable(new ColorDrawable());
            cb.setBackgroundResource(R.drawable.sel_bonus);
            cb.setTextColor(Utils.getColorState(R.color.textcolor1_2_white_check));
            cb.setText(b.n);
            cb.setTag(b.id);
            cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cb.setChecked(b.isselected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    Utils.dip2px(40));
            // Left and bottom margins of 10dp space the chips as the flow layout wraps them.
            params.leftMargin = Utils.dip2px(10);
            params.bottomMargin = Utils.dip2px(10);
            flItems.addView(cb, params);
        }
    }



    /**
     * values are the joined ids and names are the joined labels.
     */
    public interface OnChosenCallback {
        void onConfirm(String values, String names);
    }
}
