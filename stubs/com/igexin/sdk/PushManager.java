package com.igexin.sdk;

import android.content.Context;

/**
 * Plain stand-in for the Getui push SDK's PushManager. No push service is rebuilt: registration
 * is accepted and nothing connects, so no client id or message ever arrives.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }
}
