package com.umeng.weixin.callback;

import android.app.Activity;

/**
 * Plain stand-in for UMeng's WeChat callback screen. No WeChat SDK calls back, so it does
 * nothing more than an Activity.
 */
public class WXCallbackActivity extends Activity {
}
