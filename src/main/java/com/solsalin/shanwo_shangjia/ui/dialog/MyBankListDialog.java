/*
 * Shows a bottom sheet listing bank accounts as radio buttons, one per entry with a thin divider
 * after each, and reports the user's action through a callback. Picking an account closes the
 * sheet and passes the tagged bean to onChosen; the add row closes it and calls onAdd. The first
 * account is checked before the change listener is attached, so that preselection sends no
 * callback.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.picasso.Picasso;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.BankAccountBean;
import com.solsalin.shanwo_shangjia.utils.DrawableLeftTarget;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class MyBankListDialog extends Dialog
{
    private RadioGroup rgBank;
    private List<BankAccountBean> list;
    private BankDialogCallback callback;

    /**
     * The content width is set to the full display width so the sheet spans the screen; the list
     * must be non-null because addBank iterates it right away.
     */
    public MyBankListDialog(@NonNull Context context, List<BankAccountBean> list, BankDialogCallback callback)
    {
        super(context, R.style.MyAlertDialog);

        View rootView = View.inflate(context, R.layout.dialog_banklist, null);
        rgBank = ((RadioGroup) rootView.findViewById(R.id.rg_bank));
        this.list = list;
        this.callback = callback;

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(),
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

        addBank();

        rootView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyBankListDialog.this.dismiss();
                callback.onAdd();
            }
        });
    }

    /**
     * Each bean adds two children to the group, its button and then its divider, so child 0 is the
     * first account's button. All button rows share one params object of 80dp height with a 20dp
     * left margin.
     */
    private void addBank()
    {
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                Utils.dip2px(80));
        params.leftMargin = Utils.dip2px(20);
        final RadioGroup.LayoutParams lineParams =
                new RadioGroup.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, Utils.dip2px(1));
        for (BankAccountBean bean : this.list)
        {
            RadioButton radioButton = (RadioButton) Utils.inflate(getContext(), R.layout.item_bank);

            // The icon loads asynchronously and is applied through DrawableLeftTarget; entries
            // with an empty or null image get no icon.
            if (!TextUtils.isEmpty(bean.image))
            {
                Picasso.with(getContext()).load(bean.image)
                        .into(new DrawableLeftTarget(radioButton));
            }

            radioButton.setText(bean.name + "\n" + bean.account);
            // The bean is kept as the tag so the change listener can recover it from the checked
            // view id.
            radioButton.setTag(bean);
            rgBank.addView(radioButton, params);
            View line = new View(getContext());
            line.setBackgroundColor(Utils.getColor(R.color.background_color));
            rgBank.addView(line, lineParams);
        }


        // This check runs before the listener is attached below, so no onChosen fires here; an
        // empty list skips it.
        if (list.size() > 0)
            rgBank.check(rgBank.getChildAt(0).getId());

        rgBank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            // Fires only on a change of selection, so tapping the already checked first account
            // does not report it.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                MyBankListDialog.this.dismiss();
                BankAccountBean bean = (BankAccountBean) radioGroup.findViewById(i).getTag();
                callback.onChosen(bean);
            }
        });
    }

    public interface BankDialogCallback
    {
        void onAdd();

        void onChosen(BankAccountBean bean);
    }
}
