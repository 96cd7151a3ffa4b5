package com.sdk.network;

/**
 * Stands in for the device SDK's renderer callback (native SDK, not available), as
 * CameraViewFragment implements it. VideoPlayer reports each shown frame's time (milliseconds)
 * through onDecodeFrameTime and each snapshot through onCaptureRet; the stand-in never asks for a
 * single frame.
 */
public interface VideoViewCallback {
    void onCaptureRet(boolean res, String path);

    void onDecodeFrameTime(boolean res, long time, int datapos);

    void onRequestSingleFrameData();
}
