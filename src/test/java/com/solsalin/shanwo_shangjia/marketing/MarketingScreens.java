package com.solsalin.shanwo_shangjia.marketing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.base.BaseFragment;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the marketing and account book tests share: a tall screen that shows whole lists, and the dialogs' taps. */
@Config(qualifiers = "h1600dp")
public abstract class MarketingScreens extends AppTestBase {

    /** Shows the list's first page anew, then loads its second, as a scroll to the end does. */
    protected void loadFirstTwoPages(BaseFragment list) {
        list.onRefresh();
        settle();
        list.onLoadMoreRequested();
        settle();
    }

    /** Starts the activity that the last click of the screen led to. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }


    /** Clicks the view showing this text on the screen. */
    protected void tap(Activity activity, String text) {
        click(withText(activity.getWindow().getDecorView(), text));
    }

    /** Clicks the view showing this text in the latest dialog. */
    protected void tap(String text) {
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Opens the date picker with a click on the view and sets the day (month from 1). */
    protected void pickDate(View opener, int year, int month, int day) {
        click(opener);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

}
