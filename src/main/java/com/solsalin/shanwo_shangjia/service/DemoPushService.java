package com.solsalin.shanwo_shangjia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's own service, named to PushManager.initialize; the SDK runs its connection in
 * it, so it has no work of its own.
 */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
