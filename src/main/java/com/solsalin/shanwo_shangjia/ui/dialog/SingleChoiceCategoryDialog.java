/*
 * Lets the user pick one category from a two-level tree in a tall bottom sheet, with top
 * categories on the left as radio buttons and the checked one's children on the right. Checking a
 * left entry rebuilds the right side through fillRight. A right-hand child with no children
 * reports its id and name at once; otherwise a tap toggles an expandable list of its own children,
 * each of which reports on tap. Every report closes the dialog, and the listener is set separately
 * with setOnItemClickListener after construction.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SingleChoiceCategoryDialog extends Dialog implements RadioGroup.OnCheckedChangeListener
{
    private RadioGroup radioGroup;
    private LinearLayout linearLayout;

    private OnItemClickListener onItemClickListener;

    private View rootView;

    /**
     * The sheet takes the full display width and the display height less 20dp; fillLeft runs here,
     * so the first category is already checked when the constructor returns.
     */
    public SingleChoiceCategoryDialog(Context context, List<CategoryBean> list)
    {
        super(context, R.style.MyAlertDialog);

        rootView = Utils.inflate(context, R.layout.dialog_single_choice_category);
        rootView.setBackgroundColor(Color.parseColor("#EDEEEF"));

        linearLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(),
                Utils.getDisplay().getHeight() - Utils.dip2px(20)));

        fillLeft(list);
    }

    /**
     * Clears the group first, so a second call rebuilds rather than appends. Each button gets an
     * empty ColorDrawable as its button drawable, which hides the radio circle so only the
     * selector background and text color show the checked state; the 1px bottom margin leaves a
     * gap between rows.
     */
    private void fillLeft(List<CategoryBean> list)
    {
        radioGroup.removeAllViews();

        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        int padding = Utils.dip2px(12);
        for (CategoryBean bean : list)
        {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setBackgroundResource(R.drawable.sel_white2gray_check);
            radioButton.setTextColor(Utils.getColorState(R.color.textcolor2_2_primary_check));
            radioButton.setText(bean.name);
            radioButton.setTag(bean);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPadding(padding, padding, padding, padding);
            radioButton.setButtonDrawable(new ColorDrawable());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioGroup.addView(radioButton, params);
        }

        radioGroup.setOnCheckedChangeListener(this);
        // Checking the first item fires onCheckedChanged during construction, before
        // setOnItemClickListener can run; if that category has no children no listener is
        // notified yet.
        if (radioGroup.getChildCount() > 0)
            radioGroup.check(radioGroup.getChildAt(0).getId());
    }

    /**
     * Rebuilds the right column from one category's children: each child gets an item_category row
     * followed by a 1px white line, and its own children are filled into the row's expandable area
     * by testRight02. Each call removes the previous rows first, so switching categories leaves no
     * stale entries.
     */
    private void fillRight(List<CategoryBean> list)
    {
        linearLayout.removeAllViews();
        final LinearLayout.LayoutParams lineParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        final LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int padding = Utils.dip2px(12);
        for (int i = 0; i < list.size(); i++)
        {
            final CategoryBean bean = list.get(i);
            View itemView = Utils.inflate(getContext(), R.layout.item_category);
            final TextView textView = (TextView) itemView.findViewById(R.id.tv_title);
            final LinearLayout llChild = (LinearLayout) itemView.findViewById(R.id.ll);
            final ExpandableLayout el = (ExpandableLayout) itemView.findViewById(R.id.el);
            // Grandchildren are added up front, while the ExpandableLayout keeps its initial
            // state; tapping the title toggles their visibility.
            testRight02(llChild, bean.childList);

            textView.setBackgroundColor(Color.parseColor("#EDEEEF"));
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(bean.name);
            textView.setTag(bean);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Utils.getColorState(R.color.sel_textcolor_01));
            linearLayout.addView(itemView, textParams);
            View line = new View(getContext());
            line.setBackgroundColor(Color.WHITE);
            linearLayout.addView(line, lineParams);

            // A child without children reports itself and closes the dialog; otherwise the tap
            // toggles its expandable area and mirrors the expanded state in the title's selected
            // flag.
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (bean.childList.size() == 0)
                    {
                        SingleChoiceCategoryDialog.this.dismiss();
                        onItemClickListener.onItemClick(bean.id, bean.name);
                    }
                    else
                    {
                        if (el.isExpanded())
                        {
                            el.collapse();
                            textView.setSelected(false);
                        }
                        else
                        {
                            el.expand();
                            textView.setSelected(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills one expandable area with leaf rows, indented 40dp on the left against 12dp on the
     * other sides; each tap closes the dialog and reports that entry, without looking at any
     * children it may have.
     */
    private void testRight02(LinearLayout llChild, List<CategoryBean> list)
    {
        llChild.removeAllViews();
        final LinearLayout.LayoutParams lineParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        final LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        final int padding = Utils.dip2px(12);
        final int paddingLeft = Utils.dip2px(40);
        for (int i = 0; i < list.size(); i++)
        {
            final CategoryBean bean = list.get(i);
            TextView textView = new TextView(getContext());
            textView.setBackgroundColor(Color.parseColor("#EDEEEF"));
            textView.setPadding(paddingLeft, padding, padding, padding);
            textView.setText(bean.name);
            textView.setTag(bean);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Utils.getColorState(R.color.sel_textcolor_01));
            llChild.addView(textView, textParams);
            View line = new View(getContext());
            line.setBackgroundColor(Color.WHITE);
            llChild.addView(line, lineParams);

            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    SingleChoiceCategoryDialog.this.dismiss();
                    onItemClickListener.onItemClick(bean.id, bean.name);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Runs for each check, including the first-item check inside fillLeft. The right side is
     * always refreshed; a category with no children is reported straight away if a listener is
     * set, and the dialog is then dismissed.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // The tag set in fillLeft gives back the bean; i is the view id of the newly checked
        // button.
        CategoryBean bean = (CategoryBean) radioGroup.findViewById(i).getTag();
        fillRight(bean.childList);
        if (bean.childList.size() == 0)
        {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(bean.id, bean.name);
            dismiss();
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(String id, String name);
    }
}
