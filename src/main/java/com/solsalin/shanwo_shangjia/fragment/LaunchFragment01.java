/*
 * Shows a full-screen launch image and uses a 500 ms animator as a timer. When the timer ends, it
 * opens the login screen if no user id is stored, or the main tab screen otherwise, and finishes
 * the host activity.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;

public class LaunchFragment01 extends BaseFragment implements Animator.AnimatorListener{

    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getRootView()==null){
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.pic_launch);
            setRootView(imageView);
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Alpha goes from 1 to 1, so nothing visibly changes. The animator serves only as a 500 ms
        // delay whose end callback does the routing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,"alpha",1,1);
        animator.setDuration(500);
        animator.addListener(this);
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the fragment has left its activity by the time the animation ends, no navigation
        // happens.
        if(getActivity()!=null){
            String id = getSpUtils().getUserString("id","");
            // A missing or empty stored id sends the user to log in.
            if(TextUtils.isEmpty(id)){
                startActivity(new Intent(getActivity(),LoginActivity.class));
            }else {
                startActivity(new Intent(getActivity(),MainTabActivity.class));
            }
            // Finishing the host means pressing Back on the next screen does not return to the
            // launch image.
            getActivity().finish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
