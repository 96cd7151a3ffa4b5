/*
 * Holds server path fragments, query-parameter names and request codes, and builds GET URLs from a
 * Bundle. encodeUrl appends a URL-encoded "key=value&..." query but adds no "?" itself, so it
 * relies on path fragments that already end in one.
 */
package com.hb.econnectlite.WSUtils;

import android.os.Bundle;

import java.net.URLEncoder;

public class Webservice {

    /**
     * These two start with a slash and the other fragments do not, so the prefix given to append
     * has to suit whichever kind is used.
     */
    public static final String SERVER_JS      = "/server.js";
    public static final String GET_PORT_CONFIG = "/GetPortConfig";

    public static final String VALIDATE_APP="api/ValidateApp?";


    public static final String DVRTYPES_VERSION = "5";
    public static final String LOGIN = "MobileLogin?";

    public static final String LOGOUT = "MobileLogout?";

    public static final String MANUAL_PDF = "GetUserManuals?";

    public static final String PRIVACY_PDF = "GetPrivacyLink?";

    public static final String GET_DVR_TYPES = "GetDVRTypes?";

    public static final String KEY_USERNAME = "username";

    public static final String KEY_PASSWORD = "password";

    public static final String KEY_DOMAIN = "domain";

    public static final String LOGIN_API   = "api/login?";
    public static final String REGISTER_USER   = "api/create?";
    public static final String GET_USER_TYPE   = "api/getUserType?";
    public static final String GET_IMPORT_DEVICE   = "api/getDevicesList?";
    public static final String SAVE_DEVICE   = "api/saveDevice?";
    public static final String KEY_DEVICE_ID   = "deviceid";
    public static final String KEY_DEVICE_SERIAL   = "deviceserial";
    public static final String KEY_EMAIL   = "email";

    /**
     * Request codes are distinct ints handed to the web call tasks and passed back to the
     * listener, so one listener can tell its responses apart.
     */
    public static final int TYPE_REQ_CODE = 1;
    public static final int REGISTER_REQ_CODE = 2;
    public static final String DELETE_PUSH_TOKEN  = "api/deletePushToken?";
    public static final String KEY_DEVICE_TYPE  = "devicetype";
    public static final String KEY_DEVICE_TOKEN  = "devicetoken";
    public static final int DELETE_TOKEN_REQ_CODE = 4;
    public static final int MANUAL_PDF_CODE = 5;
    public static final int REQ_CODE_GET_DVR_TYPES = 6;
    public static final int REQ_CODE_VALIDATE_APP = 7;
    public static final int REQ_CODE_GET_NVR_IP = 8;
    public static final int REQ_CODE_GET_IMPORT_DEVICE = 11;
    public static final int REQ_CODE_SAVE_DEVICE = 12;
    public static final int REQ_CODE_GET_PORT_SERVER = 13;
    public static final int PRIVACY_PDF_CODE = 14;

    /**
     * A null bundle returns url unchanged, and so does an empty one, since the builder then
     * returns "". Example: "MobileLogin?" with username="a b" and domain="x" gives
     * "MobileLogin?username=a+b&domain=x", in the bundle's key-set order.
     */
    public static String encodeUrl(String url, Bundle parameters) {
        if (parameters == null) {
            return url;
        }
        return url + encodeGETUrl(parameters);
    }

    private static String encodeGETUrl(Bundle parameters) {
        StringBuilder sb = new StringBuilder();
        if (parameters != null && parameters.size() > 0) {
            boolean first = true;
            for (String key : parameters.keySet()) {
                // Null keys are skipped without adding a separator. A null value still yields the
                // pair as "key=".
                if (key != null) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    Object object = parameters.get(key);
                    String strObject = object != null ? (String.valueOf(object)) : "";
                    try {
                        sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(strObject, "UTF-8"));
                    } catch (Exception e) {
                        // If the UTF-8 call throws, this falls back to the one-argument encoder,
                        // which uses the platform default charset.
                        sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(strObject));
                    }
                }
            }
        }
        return sb.toString();
    }

    public static String append(String addressPrefix, String address) {
        // This is plain concatenation with no separator added, so any slash must already be on one
        // side.
        return addressPrefix + address;
    }

}
