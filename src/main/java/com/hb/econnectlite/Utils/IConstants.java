/*
 * Shared constants: two sets of string values whose allowed members are checked at compile time by
 * StringDef annotations, a default effect value and a set of key strings.
 */
package com.hb.econnectlite.Utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants used in application.
 */

public interface IConstants {

    /**
     * Constants for Video effects.
     */
    @StringDef({BRIGHTNESS, CONTRAST, SATURATION, GRAY_SCALE})
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoEffect {
    }

    int DEFAULT_EFFECT_VALUE = 128;
    /**
     * These four strings are the only values the VideoEffect annotation accepts; because its
     * retention is SOURCE, the check exists only at compile time.
     */
    String BRIGHTNESS = "brightness";
    String CONTRAST = "contrast";
    String SATURATION = "saturation";
    String GRAY_SCALE = "gray_scale";


    String PREF_NVR_SERIAL_NUMBER_KEY = "serial_no_nvr";
    String PREF_NVR_SERVICE_DOMAIN_KEY = "service_domain_nvr";
    String PREF_NVR_PORT_KEY = "service_domain_port";
    String PREF_NVR_USERNAME_KEY = "username_nvr";
    String PREF_NVR_PASSWORD_KEY = "password_nvr";
    String PREF_NVR_USER_ID_KEY = "userId_nvr";
    String PREF_NVR_BRIGHTNESS_KEY = "brightness_nvr";
    String PREF_NVR_CONTRAST_KEY = "contrast_nvr";
    String PREF_NVR_SATURATION_KEY = "saturation_nvr";
    String PREF_NVR_GRAY_SCALE_KEY = "gray_scale_nvr";

    /**
     * These two strings are the only values the LivePlayStatus annotation accepts.
     */
    String START_LIVE_PLAY = "start_liveplay";
    String STOP_LIVE_PLAY = "stop_liveplay";

    /**
     * Constants for Live play status.
     */
    @StringDef({START_LIVE_PLAY, STOP_LIVE_PLAY})
    @Retention(RetentionPolicy.SOURCE)
    @interface LivePlayStatus {
    }

}
