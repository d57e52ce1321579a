/*
 * A started service that ends itself on each start request; START_NOT_STICKY keeps the system from
 * recreating it after its process is killed, and onBind offers no binder, so it cannot be bound.
 */
package com.seldeVo.textagram.BatonRouge.Reno;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Laredo starts on every launch. Nothing tells what it did, so it only stops itself.
 */
public class Nashville extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
