/*
 * Prompts for a bid message. OK with non-empty text hides the keyboard, hands the text to
 * Callback.commit and closes. OK with empty text shows a toast and keeps the dialog open, and
 * cancel simply closes it.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class BidDialog extends Dialog implements View.OnClickListener {
    private EditText editText;
    private Callback callback;

    public BidDialog(@NonNull Context context,Callback callback) {
        super(context);
        this.callback=callback;
        setContentView(R.layout.dialog_bid);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        editText = (EditText) findViewById(R.id.et);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                String s = editText.getText().toString();
                // Only zero-length input is rejected; whitespace-only text passes through to the
                // callback.
                if(TextUtils.isEmpty(s)){
                    Utils.showToast("请填写投标留言",Toast.LENGTH_SHORT);
                    return;
                }
                // The keyboard is hidden before dismissal, while the dialog's context is still
                // showing.
                Utils.hiddenSoftBorad(getContext());
                callback.commit(s);
                dismiss();
                break;
        }
    }
    public interface Callback{
        void commit(String content);
    }
}
