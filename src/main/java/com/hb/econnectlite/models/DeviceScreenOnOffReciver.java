/*
 * Reacts to screen on and off broadcasts by updating stored flags through StorageClass, then
 * starting DeviceScreenOnOffservice with a screen_state extra. Screen on marks the screen as on,
 * asks for the ring to play, and stops the shared BaseApp player if it is playing, or the ringtone
 * in default sound mode. Screen off marks the screen as off and sets screenOff only when the
 * stored play-ring preference is no.
 */
package com.hb.econnectlite.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.Utils.StorageClass;

/**
 * <B>class DeviceScreenOnOffReciver</B>
 */
public class DeviceScreenOnOffReciver extends BroadcastReceiver {

    private boolean screenOff;
    private MediaPlayer mp;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
            new StorageClass(context).needtoPlayRing("yes");
            new StorageClass(context).setScreenOn("yes");
            // The shared player is stopped, released and cleared only while it is playing; a
            // paused one stays.
            if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
                BaseApp.mMediaPlayer.stop();
                BaseApp.mMediaPlayer.release();
                BaseApp.mMediaPlayer = null;
            }
            if ((new StorageClass(context).isDeviceSoundMode())
                    .equalsIgnoreCase("defaultsound")) {
                if (BaseApp.mRingtone != null && BaseApp.mRingtone.isPlaying()) {
                    BaseApp.mRingtone.stop();
                    BaseApp.mRingtone = null;
                }
            }

            new StorageClass(context).needtoPlayRing("Yes");
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            new StorageClass(context).setScreenOn("no");
            String ringprefernce = new StorageClass(context).getPlayRing();
            if (ringprefernce.equalsIgnoreCase("no")) {
                screenOff = true;
            }

        }
        Intent i = new Intent(context, DeviceScreenOnOffservice.class);
        i.putExtra("screen_state", screenOff);
        context.startService(i);
    }

}
