/*
 * Builds a row of radio buttons, one per status label in types, with a HuodongListFragment for
 * each index. It swaps the checked button's list into R.id.container. Each button's tag, its index
 * in fragments and the status string given to its list are the same number, so the three stay
 * aligned. Activity results are forwarded to every child list.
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

public class HuodongGroupFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup radioGroup;
    /**
     * Order matters: each label's index becomes the status string "0" to "3" sent by its list, and
     * the list at "0" also reports the count.
     */
    private String[] types = new String[]{"全部","正常","未开始","已结束"};
    private List<Fragment> fragments;

    public static HuodongGroupFragment newInstance(String type){
        HuodongGroupFragment fragment = new HuodongGroupFragment();
        Bundle bundle =new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getRootView()==null){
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
        // One params object is shared by all buttons: 60 by 24 dp, with a 20 dp left margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Utils.dip2px(60),Utils.dip2px(24));
        params.leftMargin = Utils.dip2px(20);
        for(int i=0;i<types.length;i++){
            RadioButton button = new RadioButton(getContext());
            button.setTag(i);
            button.setText(types[i]);
            button.setBackgroundResource(R.drawable.sel_coupon);
            button.setTextColor(Utils.getColorState(R.color.white2tetxcolor2_check));
            // The empty ColorDrawable hides the radio circle, so only the background selector
            // shows which button is checked.
            button.setButtonDrawable(new ColorDrawable());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            button.setGravity(Gravity.CENTER);
            radioGroup.addView(button,params);

            fragments.add(HuodongListFragment.newInstance(String.valueOf(i)));
        }
        // The listener is set before the first child is checked, so that initial check fires
        // onCheckedChanged and shows list 0.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(radioGroup.getChildAt(0).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The tag was stored as an Integer in initViews and is unboxed here to the index.
        // findViewById relies on each added button having an id, which the code reads back with
        // getId.
        int position = (int) group.findViewById(checkedId).getTag();
        showFragmentAt(position);
    }

    private void showFragmentAt(int postion){
        // Replace adds nothing to the back stack. The same fragment instances are reused, and
        // their cached root views survive being swapped out.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container,fragments.get(postion))
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child gets every result, including children never shown. HuodongListFragment
        // guards against this with isAdded and a null check.
        for(Fragment fragment:fragments){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
