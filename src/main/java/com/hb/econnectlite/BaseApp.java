package com.hb.econnectlite;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.interfaces.PushThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Application subclass that holds app-wide static state: the notification ringtone, a shared
 * MediaPlayer, and the NVR map keyed by id.
 */
public class BaseApp extends Application {
    public boolean isChangeLanguage;

    /**
     * Lazily caches the application context cast to BaseApp; onCreate also sets it. The context's
     * application must be a BaseApp, or the cast throws ClassCastException.
     */
    public static BaseApp getInstance(Context context) {
        if (baseApp == null) {
            baseApp = (BaseApp) context.getApplicationContext();
        }
        return baseApp;
    }

    public static BaseApp baseApp;
    public static Ringtone mRingtone;
    public static MediaPlayer mMediaPlayer;
    public static boolean isCallLogin = true;

    /**
     * Keys are the decimal string of DvrList.getId(), for example id 12 is stored under "12".
     * Insertion order is kept, and getNextNVR depends on that order.
     */
    public static LinkedHashMap<String, DvrList> nvrHashMap = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so getInstance returns this object even before it is first called with a
        // context.
        baseApp = this;
        isCallLogin = true;

        mMediaPlayer = new MediaPlayer();
        PushThreadPool.getInstance();
        // Applies the stored language at startup, before any activity inflates its strings.
        updateLanguage(this, new StorageClass(this).getLanguage());

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);


    }

    /**
     * An empty language falls back to the default locale. A language is persisted only when none
     * is stored yet. The first code found in the locale string wins, checked in the order it, fr,
     * de, es, hr, nl, and anything else stores "en". For example, a default of "fr_CA" stores
     * "fr".
     */
    public void updateLanguage(Context context, String language) {
        Configuration configuration = new Configuration();
        if (!TextUtils.isEmpty(language)) {
            configuration.locale = new Locale(language);
        } else {
            configuration.locale = Locale.getDefault();
        }
        if (TextUtils.isEmpty(new StorageClass(context).getLanguage())) {
            if (configuration.locale.toString().contains("it")) {
                new StorageClass(context).setLanguage("it");
            } else if (configuration.locale.toString().contains("fr")) {
                new StorageClass(context).setLanguage("fr");
            } else if (configuration.locale.toString().contains("de")) {
                new StorageClass(context).setLanguage("de");
            } else if (configuration.locale.toString().contains("es")) {
                new StorageClass(context).setLanguage("es");
            } else if (configuration.locale.toString().contains("hr")) {
                new StorageClass(context).setLanguage("hr");
            } else if (configuration.locale.toString().contains("nl")) {
                new StorageClass(context).setLanguage("nl");
            } else {
                new StorageClass(context).setLanguage("en");
            }
        }

        // Changes the JVM default locale, so later Locale.getDefault() calls return the chosen
        // language.
        Locale.setDefault(configuration.locale);

        // setLocale and setLayoutDirection exist only from API 17. Older releases rely on the
        // locale field alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(configuration.locale);
            configuration.setLayoutDirection(configuration.locale);
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * A configuration change resets resources to the system locale, so the stored language is
     * applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLanguage(this, new StorageClass(this).getLanguage());
    }

    /**
     * This Method is used to get NVR From InstanceID
     *
     * @param nvrId
     * @return
     */
    public static DvrList getNvrFromID(int nvrId) {
        if (nvrHashMap.containsKey("" + nvrId)) {
            return nvrHashMap.get("" + nvrId);
        }
        return null;
    }

    /**
     * This Method is used to add NVR in Hash Map
     *
     * @param nvrLists
     */
    public static void addAllNvrInHashMap(ArrayList<DvrList> nvrLists) {
        if (nvrHashMap == null) {
            nvrHashMap = new LinkedHashMap<>();
        }
        if (nvrLists != null && nvrLists.size() > 0) {
            for (int i = 0; i < nvrLists.size(); i++) {
                // Removing first moves an existing id to the end of the iteration order. A plain
                // put on an existing key would keep its old position.
                if (nvrHashMap.containsKey("" + nvrLists.get(i).getId())) {
                    nvrHashMap.remove("" + nvrLists.get(i).getId());
                }
                nvrHashMap.put("" + nvrLists.get(i).getId(), nvrLists.get(i));
            }
        }
    }

    /**
     * This Method is used to add single NVR in Hash Map
     *
     * @param nvr
     */
    public static void addNvrInHashMap(Context context, DvrList nvr, boolean loadVideo) {
        if (nvr != null) {
            // An NVR with auto-login "1" (any case) is marked in progress when loadVideo is set,
            // so getNextNVR skips it.
            if (loadVideo && !TextUtils.isEmpty(nvr.getAutoLogin()) && nvr.getAutoLogin().equalsIgnoreCase("1")) {
                nvr.nvrBgStatus = GeneralUtils.IN_PROGRESS;
            }
            // Removing before the put sends a re-added NVR to the end of the order, the same as
            // addAllNvrInHashMap.
            if (nvrHashMap.containsKey("" + nvr.getId())) {
                nvrHashMap.remove("" + nvr.getId());
            }
            nvrHashMap.put("" + nvr.getId(), nvr);
        }
    }

    /**
     * This Method is used to get the first NVR that has no background status yet
     *
     * @return
     */
    public static DvrList getNextNVR() {
        if (nvrHashMap != null) {
            for (Map.Entry<String, DvrList> entry : nvrHashMap.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue().nvrBgStatus)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    /**
     * This Method is used to add update in Hash Map
     *
     * @param nvr
     */
    public static void updateNvrInHashMap(DvrList nvr) {
        if (nvr != null) {
            nvrHashMap.put("" + nvr.getId(), nvr);
        }
    }

    /**
     * This Method is used to change loading status of nvr from hash Map
     *
     * @param nvr
     */
    public static void  changeStatusNvrFromHashMap(DvrList nvr, String status) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + nvr.getId())) {
            DvrList dvrList = getNvrFromID(nvr.getId());
            if (dvrList != null) {
                dvrList.nvrBgStatus = status;
            }
        }
    }

    /**
     * This Method is used to set Device Product Model from ID
     *
     * @param dvrList
     * @param deviceProductModel
     */
    public static void setDeviceProductModel(DvrList dvrList, String deviceProductModel) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + dvrList.getId())) {
            DvrList dvrListItem = getNvrFromID(dvrList.getId());
            if (dvrListItem != null) {
                dvrListItem.deviceProduct = deviceProductModel;
            }
        }
    }


    /**
     * This Method is used to Get Device Product Model from ID
     *
     * @param dvrList
     * @return
     */
    public static String getDeviceProductModel(DvrList dvrList) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + dvrList.getId())) {
            DvrList dvrListItem = getNvrFromID(dvrList.getId());
            if (dvrListItem != null) {
                return dvrListItem.deviceProduct;
            }
        }
        return null;
    }


    /**
     * This Method is used to set supported PTZ Channel List from ID
     *
     * @param nvr
     * @param supportedPTZ
     */
    public static void setSupportedPTZChannelList(DvrList nvr, ArrayList<String> supportedPTZ) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + nvr.getId())) {
            DvrList dvrList = getNvrFromID(nvr.getId());
            if (dvrList != null) {
                dvrList.supportedPtzChannelList = supportedPTZ;
            }
        }
    }


    /**
     * This Method is used to get supported PTZ Channel List from ID
     *
     * @param nvr
     * @return
     */
    public static ArrayList<String> getSupportedPTZChannelList(DvrList nvr) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + nvr.getId())) {
            DvrList dvrList = getNvrFromID(nvr.getId());
            if (dvrList != null) {
                return dvrList.supportedPtzChannelList;
            }
        }
        return null;
    }


    /**
     * This Method is used to set number of sensor output  from ID
     *
     * @param nvr
     * @param sensorOutputNum
     */
    public static void setSensorOutputNum(DvrList nvr, String sensorOutputNum) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + nvr.getId())) {
            DvrList dvrList = getNvrFromID(nvr.getId());
            if (dvrList != null) {
                dvrList.sensorOutputNum = sensorOutputNum;
            }
        }
    }


    /**
     * This Method is used to get number of sensor output List from ID
     *
     * @param nvr
     * @return sensorOutputNum
     */
    public static String getSensorOutputNum(DvrList nvr) {
        if (nvrHashMap != null && nvrHashMap.containsKey("" + nvr.getId())) {
            DvrList dvrList = getNvrFromID(nvr.getId());
            if (dvrList != null) {
                return dvrList.sensorOutputNum;
            }
        }
        return null;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
