/*
 * Bound, sticky service that removes the app's notification with id BaseActivity.NOTIFICATION_ID
 * when its clients unbind or when a task of the app is removed. onCreate does nothing, so the
 * NotificationManager is looked up again at each of those two moments. Binding hands out a
 * KillBinder that exposes this service instance.
 */
package com.hb.econnectlite.nvr;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hb.econnectlite.BaseActivity;

public class KillNotificationsService extends Service {
    private final IBinder mBinder = new KillBinder(this);
    private NotificationManager mNM;

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(BaseActivity.NOTIFICATION_ID);
        super.onUnbind(intent);
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }

    /**
     * Runs when a task of this app is removed while the service runs, for example when it is
     * swiped from recents; the notification is cleared then too.
     */
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(BaseActivity.NOTIFICATION_ID);
    }
}
