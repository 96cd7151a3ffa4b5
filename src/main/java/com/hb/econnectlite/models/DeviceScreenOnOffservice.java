/*
 * Listens for the screen turning on and off for as long as this started service lives. The
 * receiver is registered in onCreate and removed in onDestroy. The receiver starts this service
 * again with the screen state, which onStartCommand only logs.
 */
package com.hb.econnectlite.models;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * <B>class DeviceScreenOnOffservice</B>
 * Keeps a DeviceScreenOnOffReciver registered for screen on and off while it runs; the system
 * delivers those two broadcasts only to receivers registered at run time, not in the manifest.
 */
public class DeviceScreenOnOffservice extends Service {

    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new DeviceScreenOnOffReciver();
        registerReceiver(mReceiver, filter);
    }

    /**
     * Started by SplashActivity without extras, then by the receiver on every broadcast with the
     * boolean "screen_state" it keeps (true once the screen went off with ringing off).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed and call this
        // method with a null intent, hence the check.
        if (intent != null) {
            boolean screenOff = intent.getBooleanExtra("screen_state", false);
            Log.e("DeviceScreenOnOff", "screen_state " + screenOff);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // on a destroyed service.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }
}
