/*
 * Supplies the pages and titles of a multi-step forgot-password flow to BaseStepActivity, which
 * drives the stepping; this class only decides the fragment list, its order and the title bar
 * look.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.support.v4.app.Fragment;

import com.solsalin.shanwo_shangjia.base.BaseStepActivity;
import com.solsalin.shanwo_shangjia.fragment.me.ForgetPswStep1Fragment;
import com.solsalin.shanwo_shangjia.fragment.me.ForgetPswStep2Fragment;
import com.solsalin.shanwo_shangjia.fragment.me.ForgetPswStep3Fragment;

import java.util.ArrayList;
import java.util.List;

public class ForgetPswActivity extends BaseStepActivity {

    @Override
    public List<Fragment> getFragments() {
        // Pages are shown in list order, so the order of the add calls, not the class names,
        // decides which fragment comes second.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ForgetPswStep1Fragment());
        fragments.add(new ForgetPswStep3Fragment());
        fragments.add(new ForgetPswStep2Fragment());
        return fragments;
    }

    @Override
    public void initViews() {
        super.initViews();
        hideTitleLine();
    }

    @Override
    public String[] getTitles() {
        return new String[]{"忘记密码","忘记密码","忘记密码"};
    }
}
