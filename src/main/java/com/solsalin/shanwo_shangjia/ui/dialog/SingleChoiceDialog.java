/*
 * Shows a column of text buttons in a dialog docked to the bottom of the window, with a cancel
 * button from the inflated layout. The constructor wires the cancel button and the window
 * placement. setItems rebuilds the button column from an array, and the setters store callbacks
 * that each click handler looks up only when clicked, so listeners may be set before or after
 * setItems.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class SingleChoiceDialog extends Dialog {

    private Button btnCancel;
    private LinearLayout llItems;
    private View rootView;
    private OnItemClickListener onItemClickListener;
    private OnCancelClickListener onCancelClickListener;

    public SingleChoiceDialog(Context context) {
        super(context, R.style.MyAlertDialog);
        rootView = View.inflate(context, R.layout.dialog_singlechoice, null);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        llItems = rootView.findViewById(R.id.ll_items);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the cancel callback runs with the dialog already
                // closing; item clicks do the reverse, notifying first and dismissing after.
                dismiss();
                if(onCancelClickListener != null){
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        setContentView(rootView);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setItems(final String[] items) {
        // One params object, full width and one dip high, is shared by every divider added in the
        // loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(1));
        // Clearing first lets setItems be called again without stacking old buttons under new
        // ones.
        llItems.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            Button button = new Button(getContext());
            button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setText(items[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The tag holds the item's index, which the click handler reads back to look the text
            // up in the captured items array.
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(pos, items[pos]);
                    }
                    dismiss();
                }
            });
            llItems.addView(button);
            View line = new View(getContext());
            line.setBackgroundColor(Color.argb(22, 0, 0, 0));
            // Each item adds a button and a divider, so three items give six children and the
            // trailing divider at index five is removed below; an empty array adds nothing and the
            // removal is skipped.
            llItems.addView(line, params);
        }
        // drop the divider after the last item
        if (llItems.getChildCount() > 0) {
            llItems.removeViewAt(llItems.getChildCount() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int pos, String item);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }
}
