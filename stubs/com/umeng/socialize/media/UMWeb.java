package com.umeng.socialize.media;

/**
 * Plain stand-in for UMeng share's UMWeb (a link card); the stand-in ShareAction sends nothing,
 * so nothing is kept.
 */
public class UMWeb {
    public UMWeb(String url, String title, String description, UMImage thumb) {
    }
}
