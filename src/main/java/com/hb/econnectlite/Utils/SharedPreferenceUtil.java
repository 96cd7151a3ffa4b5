/*
 * Reads and writes single int values by key in the default preferences file, which every Context
 * of the app shares.
 */
package com.hb.econnectlite.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Int settings kept in the app's default shared preferences, such as the NVR video effects.
 */
public class SharedPreferenceUtil {

    public static int getPrefrence(Context context, String key, int defaultValue) {
        // The default comes back when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefrence(Context context, String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getPrefrence right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
