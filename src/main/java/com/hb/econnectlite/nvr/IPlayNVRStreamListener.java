/*
 * Callback for live stream events, giving an action string, play handle, result code and channel.
 */
package com.hb.econnectlite.nvr;

public interface IPlayNVRStreamListener {
	public void onLiveNVRCallback(String action, long playHandle, long resultCode, int channel);
}
