package com.solsalin.shanwo_shangjia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;

import java.util.UUID;

/**
 * Text helpers: request nonces and times, masked numbers, prices, the clipboard.
 */
public class StringUtils {
    /**
     * A fresh random nonce of 32 hex digits.
     */
    public static String getRandom() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The current time in Unix seconds.
     */
    public static String getCurrentSecs() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The number with its 4th to 7th digits hidden, e.g. 138****5678; shorter text as it is.
     */
    public static String getMobileMask(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * The price with a small yuan sign in front.
     */
    public static CharSequence getPriceHtml(String price) {
        return Html.fromHtml("<small>￥</small>" + price);
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
