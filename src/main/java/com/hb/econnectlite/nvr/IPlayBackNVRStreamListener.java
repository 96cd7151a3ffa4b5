/*
 * Callback reporting a playback start by time: play handle, result code, channels and camera
 * index.
 */
package com.hb.econnectlite.nvr;

public interface IPlayBackNVRStreamListener {

	public void onPlayBackNVRCallback(long playHandle, long resultCode, int[] channels, int cameraIndex);

}
