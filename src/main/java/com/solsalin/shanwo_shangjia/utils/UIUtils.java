package com.solsalin.shanwo_shangjia.utils;

import android.view.View;

/**
 * Turns views (fields, buttons) off and on for input.
 */
public class UIUtils {
    public static void disableView(View view) {
        view.setEnabled(false);
    }

    public static void enableView(View view) {
        view.setEnabled(true);
    }
}
