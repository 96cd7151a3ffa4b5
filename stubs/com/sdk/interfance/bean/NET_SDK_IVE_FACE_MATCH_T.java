package com.sdk.interfance.bean;

/**
 * Stands in for the device SDK's alarm event type of this name (native SDK, not available). The app
 * only names it in NVRSDKCallback, and the SDK stand-in sends no such events, so it has no members.
 */
public class NET_SDK_IVE_FACE_MATCH_T {
}
