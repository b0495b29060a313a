package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in for UMeng share's UMImage (a thumbnail by its URL); the stand-in ShareAction
 * sends nothing, so nothing is kept.
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
