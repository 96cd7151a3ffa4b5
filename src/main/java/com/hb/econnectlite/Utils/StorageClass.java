/*
 * Wraps one private SharedPreferences file holding the app's settings as typed getter and setter
 * pairs, and exposes comma-separated model-code constants. Each setter writes one key through
 * putString or putBoolean, which commit at once. String getters go through getString, which
 * supplies a default for each key that has not been stored yet. Boolean getters read PREFS
 * directly with their own inline defaults. NVR model ids are kept as one comma-joined string and
 * rebuilt into a list on read.
 */
package com.hb.econnectlite.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.hb.econnectlite.R;

import java.util.ArrayList;
import java.util.Arrays;

public class StorageClass {

    /**
     * Held only so the constructor can look up the preferences file name from resources.
     */
    Context CONTEXT;
    SharedPreferences PREFS;
    /**
     * Replaced by a fresh editor on every write, so no pending edits carry over between calls on
     * the same instance.
     */
    SharedPreferences.Editor PREFS_EDITOR;

    /**
     * Comma-separated model codes as one string, read by callers through the static field; nothing
     * in this class reads it.
     */
    public static final String proModelList = "PRODVR104LA,PRODVR108LA,PRODVR116LA,PRODVR204A,PRODVR208A,PRODVR216A,PRODVR404A,PRODVR408A,PRODVR416A," +
            "PRODVR508A,PRODVR516A,PRO211I,PRO212I,PRO213I,PRO221I,PRO222I,PRO223I,PRO212SI,PRO313SI,PRO222SI,PRO411I,PRO511I,PRO414I2,PRO413I," +
            "PRO513I,PRO421I,PRO424I,PRO423I,PRO521I,PRO523I,PRO813I,PRO823I,PRO331I,PRO332I,PRO641I,PRONVR44KI,PRONVR88KI,PRONVR1616KI,PRONVR1616PKI," +
            "PRONVR3216KI,PRONVR32XKI,PRONVR32XPKI,PRONVR64XPKI,PRONVR44I,PRONVR88I,PRO811I,PRO821I,PRO212I1,PRO422I,PRO222I1,PRO222I2,PRO251I,PRODVR504A," +
            "PRODVR204A1,PRODVR208A1,PRODVR216A1,PRODVR504A1,PRODVR508A1,PRODVR516A1,PRODVR808A,PRODVR816A,PRO641I1,PRO521I," +
            "PRONVR32XPRKI,PRONVR64XPRKI,PRONVR8XRPKI,PRONVR88RPKI,PRONVR16XRPKI,PRONVR1616RPKI,PRONVR32XRPKI,PRONVR3216RPKI,PRONVR64XRPKI," +
            "VR808L,VR808S,VR816L,VR816S,PRO221IPT,PRO222IPT,PRO521IPT,PRO522IPT,PRO212SI1,PRO222SI1,PRO261I,PRO213FI,PRO221FI,PRO223FI," +
            "PRO522I,PRO222SI2,PRODVR804A,PRO222I3,PRO222I4,PRO221I3,PRO221I4,PRO522I1,PRO522I2,PRO521I1,PRO521I2,PRO221I1,PRO524I,PROENCODER01," +
            "PRO213SI1,PRO223SI1,PRO333I,PROIBV01,PROIBM01,PROIDM01,PROIDV01,PROIDF01,PROIBF01,PROIDM03,PRO523I1,PROIBM02,PROIDM02,PROIBF02,PROIBF03," +
            "PROIBM03,PROIBF04,PROIDM04,PROIDF02,PROIDF03,PROIDM05,PROIDM06,TT9384,TT18384,PROIMF01,PROIDF04,PROICF01,PRONVR16XPKI,PRODVR832A,PROIPF01TC,PROIPF02TC,PROMSVR01,PROMSVR02," +
            "PROIDF01TC,PROIDF02TC,PROIBF01TC,PROIBF02TC,PROIBF03TC,PROIBF04TC,PROISM01,PROIDF07,PRONVR32XAI,PRONVR88AI,PROIBM04,PROIDM06,PROIDF05,PROIBF05,PROIBM07,PROIBF07,PROIDM07,PROIDM08,PROIDV08,PROIBM08,PROIDM09,PROIBM09";
    public static final String proModelListLite = "PRODVR104LA,PRODVR108LA,PRODVR116LA,PRODVR504A1,PRODVR508A1,PRODVR516A1,PRONVR44I,PRONVR88KI,PROICF01,PROIBF07,PRO261I";


    /**
     * Comma-separated numeric and alphanumeric model codes, also unused within this class.
     */
    public static final String ivsModelList = "66004,66008,66016,67004,67008,67016,67516,67508,72137,72113,72513,72238,72313,72613,72113S,72313S,79136,79512,79236,79612,79512K,79612K,79420,79416,68116,68132,68032,68104,68108,68064,68116F,79036,72138,66004H,66008H,66016H,68064R,68032R,79036I,72513S,72613S,79236A,72238W,67516,72236,79512P,79612P,79136KM,72512LT,79512F,79612F,72109T,72118T,BTD01,BTD02,BTD03,BTD04,BTD05,BTD06,BTDFACE,BTDARM,72238WP,79424,BTDSERVER01,BTDSERVER02,79424S,79136K,79236K,79136WP,79137K,68016";


    /**
     * Every StorageClass built with the same context reads and writes the same file, because the
     * file name comes from the shared_prefs_name string resource and MODE_PRIVATE limits it to
     * this app.
     */
    public StorageClass(Context context) {
        this.CONTEXT = context;
        PREFS = CONTEXT.getSharedPreferences(context.getResources().getString(R.string.shared_prefs_name), Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the value reaches disk;
     * its boolean result is ignored, so a failed write goes unnoticed.
     */
    private void putString(String stringKey, String stringValue) {
        PREFS_EDITOR = PREFS.edit();
        PREFS_EDITOR.putString(stringKey, stringValue);
        PREFS_EDITOR.commit();
    }

    private void putBoolean(String stringKey, boolean value) {
        PREFS_EDITOR = PREFS.edit();
        PREFS_EDITOR.putBoolean(stringKey, value);
        PREFS_EDITOR.commit();
    }


    /**
     * Keys are matched with equalsIgnoreCase, so "LANGUAGE" gets the same default as "language",
     * although the stored value is still looked up with the exact key passed. A key listed here
     * returns its default only while nothing is stored under it; any unlisted key such as
     * "deviceToken" or "password" falls through to "".
     */
    private String getString(String stringKey) {
        if (stringKey.equalsIgnoreCase("language"))
            return PREFS.getString(stringKey, "");
        else if (stringKey.equalsIgnoreCase("hideShowDVR"))
            return PREFS.getString(stringKey, "Yes");
        else if (stringKey.equalsIgnoreCase("enablePopupNotification")) {
            // SDK_INT above P means API 29 or newer; on such a device with no stored value this
            // returns "No", while on API 28 it returns "Yes".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return PREFS.getString(stringKey, "No");
            } else {
                return PREFS.getString(stringKey, "Yes");
            }
        } else if (stringKey.equalsIgnoreCase("defaultServer"))
            return PREFS.getString(stringKey, "https://connect.example/");
        else if (stringKey.equalsIgnoreCase("defaultVibrate"))
            return PREFS.getString(stringKey, "default");
        else if (stringKey.equalsIgnoreCase("defaultSound"))
            return PREFS.getString(stringKey, "defaultsound");
        else if (stringKey.equalsIgnoreCase("defaultUri"))
            return PREFS.getString(stringKey, "defaulturi");
        else if (stringKey.equalsIgnoreCase("layRing"))
            return PREFS.getString(stringKey, "Yes");
        else if (stringKey.equalsIgnoreCase("screenon"))
            return PREFS.getString(stringKey, "Yes");
        else if (stringKey.equalsIgnoreCase("deviceSerialNo"))
            return PREFS.getString(stringKey, "023f1010695a5166d134");
        else if (stringKey.equalsIgnoreCase("econnectP2Paddress"))
            return PREFS.getString(stringKey, "www.relay-one.example");
        else if (stringKey.equalsIgnoreCase("econnectP2Pport"))
            return PREFS.getString(stringKey, "80");
        else if (stringKey.equalsIgnoreCase("autonatP2Paddress"))
            return PREFS.getString(stringKey, "c2.autonat.com");
        else if (stringKey.equalsIgnoreCase("autonatP2Pport"))
            return PREFS.getString(stringKey, "40002");
        else if (stringKey.equalsIgnoreCase("enableSlide"))
            return PREFS.getString(stringKey, "No");
        else
            return PREFS.getString(stringKey, "");
    }

    public void setDeviceToken(String value) {
        putString("deviceToken", value);
    }

    /**
     * Returns "" until setDeviceToken has stored a value.
     */
    public String getDeviceToken() {
        return getString("deviceToken");
    }

    public void setLanguage(String value) {
        putString("language", value);
    }

    public String getLanguage() {
        return getString("language");
    }

    public void setDefaultServer(String value) {
        putString("defaultServer", value);
    }

    public String getDefaultServer() {
        return getString("defaultServer");
    }

    /**
     * Writes the value that getHideShowDVR reads, which defaults to "Yes".
     */
    public void hideShowDVR(String value) {
        putString("hideShowDVR", value);
    }

    /**
     * Overloaded with the one-argument enableSlide below: this form reads the flag, defaulting to
     * "No", and the other stores it.
     */
    public String enableSlide() {
        return getString("enableSlide");
    }

    /**
     * Stores under "layRing", the same key getPlayRing reads; its default is "Yes".
     */
    public void needtoPlayRing(String value) {
        putString("layRing", value);
    }

    public String getPlayRing() {
        return getString("layRing");
    }

    public void setScreenOn(String value) {
        putString("screenon", value);
    }

    public String getScreenOn() {
        return getString("screenon");
    }

    public void enableSlide(String value) {
        putString("enableSlide", value);
    }

    public String getHideShowDVR() {
        return getString("hideShowDVR");
    }

    /**
     * Returns a "Yes"/"No" string rather than a boolean, with the version-dependent default from
     * getString.
     */
    public String isEnablePopupNotification() {
        return getString("enablePopupNotification");
    }

    public void setEnablePopupNotification(String value) {
        putString("enablePopupNotification", value);
    }

    public String isDeviceVibrateMode() {
        return getString("defaultVibrate");
    }

    public void setDeviceVibrateMode(String value) {
        putString("defaultVibrate", value);
    }

    public String isDeviceSoundMode() {
        return getString("defaultSound");
    }

    public void setDeviceSoundMode(String value) {
        putString("defaultSound", value);
    }


    /**
     * Boolean flags bypass getString, so each default sits in the getBoolean call itself; this one
     * is true until first set.
     */
    public boolean isBaseActivityResume() {
        return (PREFS.getBoolean("isBaseActivityResume", true));
    }

    public void setBaseActivityResume(boolean value) {
        putBoolean("isBaseActivityResume", value);
    }


    public String isDeviceSoundUri() {
        return getString("defaultUri");
    }

    public void setDeviceSoundUri(String value) {
        putString("defaultUri", value);
    }

    /**
     * Reads the key "isNotificationActivityResume", which setNotificationActivityClose writes, so
     * the pair stays consistent despite the differing names; default true.
     */
    public boolean isNotificationActivityClose() {
        return (PREFS.getBoolean("isNotificationActivityResume", true));
    }

    public void setNotificationActivityClose(boolean value) {
        putBoolean("isNotificationActivityResume", value);
    }

    /**
     * Defaults to false, so a fresh install reports no PIN until setPINEnable(true) is stored.
     */
    public boolean isPINEnable() {
        return (PREFS.getBoolean("isPINEnable", false));
    }

    public void setPINEnable(boolean value) {
        putBoolean("isPINEnable", value);
    }

    public boolean isResolutionEnable() {
        return (PREFS.getBoolean("isResolutionEnable", false));
    }

    public void setResolutionEnable(boolean value) {
        putBoolean("isResolutionEnable", value);
    }

    public boolean isIpCamCheckEnable() {
        return (PREFS.getBoolean("isIpCamCheckEnable", true));
    }

    public void setIpCamCheckEnable(boolean value) {
        putBoolean("isIpCamCheckEnable", value);
    }

    /**
     * Stored under the key "password", which getPIN reads back, returning "" when unset.
     */
    public void setPIN(String value) {
        putString("password", value);
    }

    public String getPIN() {
        return getString("password");
    }

    public void setLockScreenOpen(String value) {
        putString("screenOpen", value);
    }

    public String getLockScreenOpen() {
        return getString("screenOpen");
    }

    public boolean isUnifiedListEnable() {
        return (PREFS.getBoolean("isUnifiedListEnable", true));
    }

    public void setUnifiedListEnable(boolean value) {
        putBoolean("isUnifiedListEnable", value);
    }

    /**
     * Kept as a single raw string; unlike setNvrModel it is not split on read.
     */
    public void setDvrModels(String dvrs) {
        putString("dvrModels", dvrs);
    }

    public String getDvrModels() {
        return getString("dvrModels");
    }

    public void setInstallSource(String source) {
        putString("installSource", source);
    }

    public String getInstallSource() {
        return getString("installSource");
    }

    /**
     * The address and port getters below default to fixed host and port strings in getString until
     * these setters override them.
     */
    public void setEconnectP2Paddress(String value) {
        putString("econnectP2Paddress", value);
    }

    public String getEconnectP2Paddress() {
        return getString("econnectP2Paddress");
    }

    public void setEconnectP2Pport(String value) {
        putString("econnectP2Pport", value);
    }

    public String getEconnectP2Pport() {
        return getString("econnectP2Pport");
    }

    public void setAutonatP2Paddress(String value) {
        putString("autonatP2Paddress", value);
    }

    public String getAutonatP2Paddress() {
        return getString("autonatP2Paddress");
    }

    public void setAutonatP2Pport(String value) {
        putString("autonatP2Pport", value);
    }

    public String getAutonatP2Pport() {
        return getString("autonatP2Pport");
    }

    /**
     * Port is stored as a String, and getPREF_NVR_PORT_KEY returns "" when nothing was saved, so
     * callers must handle an empty value before parsing.
     */
    public void setPREF_NVR_PORT_KEY(String value) {
        putString("service_domain_port", value);
    }

    public String getPREF_NVR_PORT_KEY() {
        return getString("service_domain_port");
    }

    public void setPREF_NVR_SERVICE_DOMAIN_KEY(String value) {
        putString("service_domain_nvr", value);
    }

    public String getPREF_NVR_SERVICE_DOMAIN_KEY() {
        return getString("service_domain_nvr");
    }

    public void setPREF_NVR_USERNAME_KEY(String value) {
        putString("username_nvr", value);
    }

    public String getPREF_NVR_USERNAME_KEY() {
        return getString("username_nvr");
    }

    public void setPREF_NVR_PASSWORD_KEY(String value) {
        putString("password_nvr", value);
    }

    public String getPREF_NVR_PASSWORD_KEY() {
        return getString("password_nvr");
    }

    /**
     * Joins the list with commas, for example ["A","B"] becomes "A,B". An element that contains a
     * comma would come back as several elements from getNVRModelList.
     */
    public void setNvrModel(ArrayList<String> value) {
        String commaSeparatedStr = TextUtils.join(",", value);
        PREFS_EDITOR = PREFS.edit();
        // Commits directly instead of going through putString but with the same synchronous
        // effect.
        PREFS_EDITOR.putString("nvrModelId", commaSeparatedStr).commit();
    }

    public ArrayList<String> getNVRModelList() {
        // Defaults to null rather than "", and TextUtils.isEmpty accepts both, so an unset key or
        // an empty saved list both yield an empty list.
        String myArrayFromPref = PREFS.getString("nvrModelId", null);
        ArrayList<String> list = new ArrayList<String>();

        if (!TextUtils.isEmpty(myArrayFromPref)) {
            // String.split drops trailing empty strings, so a saved list ["A",""] joined as "A,"
            // reads back as ["A"].
            String[] strArray = myArrayFromPref.split(",");
            // Copied into a new ArrayList, so the caller gets a mutable list that it may change
            // without affecting the stored string.
            list.addAll(Arrays.asList(strArray));
        }
        return list;
    }

    /**
     * Width and height are saved as strings and read back as "" before the first save.
     */
    public void setScreenWidth(String value) {
        putString("screenwidth", value);
    }

    public String getScreenWidth() {
        return getString("screenwidth");
    }

    public void setScreenHeight(String value) {
        putString("screenheight", value);
    }

    public String getScreenHeight() {
        return getString("screenheight");
    }

    /**
     * getNotificationChannelId returns "" until this is called.
     */
    public void setNotificationChannelId(String value) {
        putString("notificationChannelId", value);
    }

    public String getNotificationChannelId() {
        return getString("notificationChannelId");
    }

}
