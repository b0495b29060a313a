/*
 * Shows a bottom-anchored, full-width list of banks as radio buttons. The constructor fills the
 * list through addBank and hides the layout's "add" entry. The first check in the group dismisses
 * the dialog and passes the chosen AccountBankBean to the BankDialogCallback.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.picasso.Picasso;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.AccountBankBean;
import com.solsalin.shanwo_shangjia.utils.DrawableLeftTarget;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class BankListDialog extends Dialog {

    private RadioGroup rgBank;
    private List<AccountBankBean> list;
    private BankDialogCallback callback;

    public BankListDialog(@NonNull Context context, List<AccountBankBean> list, BankDialogCallback callback) {
        super(context, R.style.MyAlertDialog);
        View rootView = View.inflate(context, R.layout.dialog_banklist, null);
        rgBank = (RadioGroup) rootView.findViewById(R.id.rg_bank);
        this.list = list;
        this.callback = callback;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        // The width is set to the full display width; with the BOTTOM gravity above, the dialog
        // sits as a sheet along the bottom edge.
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        addBank();
        rootView.findViewById(R.id.tv_add).setVisibility(View.GONE);
    }

    private void addBank() {
        // Each bank row is 80dp tall with a 20dp left inset; the separators below span the full
        // width at 1dp.
        RadioGroup.LayoutParams rbParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(80));
        rbParams.leftMargin = Utils.dip2px(20);
        RadioGroup.LayoutParams lineParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(1));
        for (AccountBankBean bean : list) {
            RadioButton rb = (RadioButton) Utils.inflate(getContext(), R.layout.item_bank);
            // The bank image is fetched asynchronously from bean.image, so a row can appear before
            // its icon does.
            Picasso.with(getContext()).load(bean.image).into(new DrawableLeftTarget(rb));
            rb.setText(bean.name);
            // The bean travels on the view's tag and is read back in the check listener.
            rb.setTag(bean);
            rgBank.addView(rb, rbParams);
            View line = new View(getContext());
            line.setBackgroundColor(Utils.getColor(R.color.background_color));
            // Separators are plain Views, so they can never become the checked item.
            rgBank.addView(line, lineParams);
        }
        rgBank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup assigns ids to RadioButtons added without one, which is why
                // findViewById(checkedId) finds the row. The dialog closes before the callback
                // runs, so each dialog yields at most one choice.
                dismiss();
                AccountBankBean bankBean = (AccountBankBean) group.findViewById(checkedId).getTag();
                callback.onChosen(bankBean);
            }
        });
    }

    public interface BankDialogCallback {
        void onChosen(AccountBankBean bean);
    }
}
