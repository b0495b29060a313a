/*
 * Near-full-height bottom sheet for multi-selecting categories across up to three levels.
 * Top-level categories fill a left RadioGroup, and checking one rebuilds the right column from its
 * children. Each child with children of its own expands an ExpandableLayout that lists its
 * grandchildren. Tapping a category without children adds a chip to the FlowLayout, skipping ids
 * already present, and tapping a chip removes it. On any dismissal the chips are joined into id
 * and name strings for the OnItemClickListener.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.solsalin.shanwo_shangjia.bean.me.CategoryData;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CategoryDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    private LinearLayout llSelected;
    private LinearLayout linearLayout;
    /**
     * The chips in this layout are the whole selection state. Every child is a TextView tagged
     * with its category id as a String, which isAddable and the dismiss listener both rely on.
     */
    private FlowLayout fl;
    private RadioGroup radioGroup;
    private View rootView;
    private OnItemClickListener onItemClickListener;

    /**
     * The list must hold at least one category, because fillLeft checks child 0. This check can
     * already add a chip during construction.
     */
    public CategoryDialog(Context context, List<CategoryBean> list) {
        super(context, R.style.MyAlertDialog);
        rootView = Utils.inflate(context, R.layout.dialog_category);
        rootView.setBackgroundColor(Color.parseColor("#EDEEEF"));
        linearLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
        llSelected = (LinearLayout) rootView.findViewById(R.id.ll_selected);
        fl = (FlowLayout) rootView.findViewById(R.id.fl);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        // The height is the display height minus 20dp, leaving a strip of the screen visible above
        // the sheet.
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(), Utils.getDisplay().getHeight() - Utils.dip2px(20)));
        fillLeft(list);
        rootView.findViewById(R.id.imb_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This listener runs on every dismissal, whether from imb_back or any other way the dialog
        // closes. Without a listener set, the selection is discarded.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onItemClickListener != null) {
                    StringBuilder ids = new StringBuilder();
                    StringBuilder names = new StringBuilder();
                    // Example: chips ("3","Tea") and ("7","Rice") yield ids "3||7" and names
                    // "Tea、Rice". With no chips both strings are empty.
                    for (int i = 0; i < fl.getChildCount(); i++) {
                        TextView tv = (TextView) fl.getChildAt(i);
                        String id = (String) tv.getTag();
                        String name = tv.getText().toString();
                        ids.append(id);
                        names.append(name);
                        if (i != fl.getChildCount() - 1) {
                            ids.append("||");
                            names.append("、");
                        }
                    }
                    onItemClickListener.onItemClick(ids.toString(), names.toString());
                }
            }
        });
    }

    /**
     * Call this after construction to restore an earlier selection. It goes through addTextView,
     * so ids already chosen, including one auto-added for the first tab, are not duplicated.
     */
    public void addSelectedData(List<CategoryData> list) {
        for (CategoryData item : list) {
            addTextView(item.id, item.name);
        }
    }

    private void fillLeft(List<CategoryBean> list) {
        radioGroup.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // The 1px gap lets the dialog background show between tabs as a divider.
        params.bottomMargin = 1;
        int dip2px = Utils.dip2px(12);
        for (CategoryBean item : list) {
            RadioButton rbtn = new RadioButton(getContext());
            rbtn.setBackgroundResource(R.drawable.sel_white2gray_check);
            rbtn.setTextColor(Utils.getColorState(R.color.textcolor2_2_primary_check));
            rbtn.setText(item.name);
            rbtn.setTag(item);
            rbtn.setGravity(Gravity.CENTER);
            rbtn.setPadding(dip2px, dip2px, dip2px, dip2px);
            // An empty ColorDrawable removes the radio circle, so each button is drawn as a text
            // tab whose background reflects its checked state.
            rbtn.setButtonDrawable(new ColorDrawable());
            rbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioGroup.addView(rbtn, params);
        }
        // The listener must be attached before the check below, so that checking the first tab
        // fires onCheckedChanged and fills the right column.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(radioGroup.getChildAt(0).getId());
    }

    private void fillRight(List<CategoryBean> list) {
        // Runs on every tab change and discards the previous tab's rows and expansion state. Chips
        // already in fl are kept.
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dip2px = Utils.dip2px(12);
        for (int i = 0; i < list.size(); i++) {
            CategoryBean item = list.get(i);
            View view = Utils.inflate(getContext(), R.layout.item_category);
            final TextView textView = (TextView) view.findViewById(R.id.tv_title);
            final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            final ExpandableLayout el = (ExpandableLayout) view.findViewById(R.id.el);
            // The grandchildren are placed inside this row's collapsible section.
            testRight02(ll, item.childList);
            textView.setBackgroundColor(Color.parseColor("#EDEEEF"));
            textView.setPadding(dip2px, dip2px, dip2px, dip2px);
            textView.setText(item.name);
            textView.setTag(item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Utils.getColorState(R.color.sel_textcolor_01));
            linearLayout.addView(view, tvParams);
            View line = new View(getContext());
            line.setBackgroundColor(Color.WHITE);
            linearLayout.addView(line, lineParams);
            final CategoryBean bean = item;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second-level category without children becomes a chip directly. Otherwise
                    // the tap toggles its section, and the title's selected state mirrors whether
                    // the section is expanded.
                    if (bean.childList.size() == 0) {
                        addTextView(bean.id, bean.name);
                    } else {
                        if (el.isExpanded()) {
                            el.collapse();
                            textView.setSelected(false);
                        } else {
                            el.expand();
                            textView.setSelected(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the third level inside an expandable section. Rows are indented by 40dp instead of
     * 12dp, and every row adds its category as a chip when tapped.
     */
    private void testRight02(LinearLayout linearLayout, List<CategoryBean> list) {
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dip2px = Utils.dip2px(12);
        int dip240 = Utils.dip2px(40);
        for (int i = 0; i < list.size(); i++) {
            CategoryBean item = list.get(i);
            final TextView textView = new TextView(getContext());
            textView.setBackgroundColor(Color.parseColor("#EDEEEF"));
            textView.setPadding(dip240, dip2px, dip2px, dip2px);
            textView.setText(item.name);
            textView.setTag(item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Utils.getColorState(R.color.sel_textcolor_01));
            linearLayout.addView(textView, tvParams);
            View line = new View(getContext());
            line.setBackgroundColor(Color.WHITE);
            linearLayout.addView(line, lineParams);
            final CategoryBean bean = item;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTextView(bean.id, bean.name);
                }
            });
        }
    }

    private void addTextView(String id, String name) {
        // Duplicates are decided by id alone, so the same category reached from two places appears
        // once.
        if (!isAddable(id)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setBackgroundResource(R.drawable.shape_selected_category);
        view.setTextColor(Utils.getColor(R.color.primary));
        // The tag must be a String id, because isAddable and the dismiss listener cast it back to
        // String.
        view.setTag(id);
        view.setText(name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(10);
        params.rightMargin = Utils.dip2px(10);
        fl.addView(view, params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tapped chip removes itself, which lets that id be added again later.
                fl.removeView(v);
            }
        });
    }

    private boolean isAddable(String id) {
        for (int i = 0; i < fl.getChildCount(); i++) {
            View view = fl.getChildAt(i);
            String cid = (String) view.getTag();
            if (cid.equals(id)) {
                return false;
            }
        }
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the joined selection when the dialog is dismissed.
     */
    public interface OnItemClickListener {//选完后点返回的结果
        void onItemClick(String ids, String names);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag is the CategoryBean set in fillLeft.
        CategoryBean bean = (CategoryBean) group.findViewById(checkedId).getTag();
        fillRight(bean.childList);
        // A top-level category without children is itself selectable, and checking its tab adds
        // its chip. Because the check only fires on change, re-adding a chip removed from the
        // current tab requires switching tabs and back.
        if (bean.childList.size() == 0) {
            addTextView(bean.id, bean.name);
        }
    }
}
