package com.umeng.socialize.bean;

/**
 * Plain stand-in for UMeng share's SHARE_MEDIA: the share targets the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SMS, MORE
}
