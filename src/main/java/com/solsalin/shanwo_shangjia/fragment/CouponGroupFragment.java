/*
 * Hosts four coupon tabs as radio buttons and swaps in the matching coupon list child fragment
 * whenever the checked button changes. Each button's tag holds its index, which maps to its label
 * and to the fragment whose status argument is that index as a string, "0" to "3". Activity
 * results received here are passed down to every child list.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CouponGroupFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private String[] types = {"全部", "正常", "未开始", "已结束"};
    private RadioGroup radioGroup;
    private List<Fragment> fragments;

    public static CouponGroupFragment newInstance(String type) {
        CouponGroupFragment fragment = new CouponGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_coupon_group));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        fragments = new ArrayList<>();
        // One set of layout parameters, 60 by 24 dp with a 20 dp left margin, is used for every
        // button.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(Utils.dip2px(60), Utils.dip2px(24));
        layoutParams.leftMargin = Utils.dip2px(20);
        for (int i = 0; i < types.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTag(i);
            radioButton.setText(types[i]);
            radioButton.setBackgroundResource(R.drawable.sel_coupon);
            radioButton.setTextColor(Utils.getColorState(R.color.white2tetxcolor2_check));
            // An empty ColorDrawable replaces the radio circle, so only the background selector
            // shows which tab is checked.
            radioButton.setButtonDrawable(new ColorDrawable());
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            radioGroup.addView(radioButton, layoutParams);
            fragments.add(CouponListFragment.newInstance(String.valueOf(i)));
        }
        // The listener is attached before the first check, so checking the first child shows tab 0
        // at once. The buttons get no id here and rely on the ids the RadioGroup assigns as they
        // are added.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(radioGroup.getChildAt(0).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The tag is the loop index set in initViews, so it doubles as the position in fragments.
        int position = (int) group.findViewById(checkedId).getTag();
        showFragmentAt(position);
    }

    private void showFragmentAt(int position) {
        // replace removes the tab that was shown from the container; the fragment instances stay
        // in the list and are reused when their tab is checked again.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragments.get(position)).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every tab gets the result, including ones not shown; CouponListFragment refreshes only
        // while it is still added.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
