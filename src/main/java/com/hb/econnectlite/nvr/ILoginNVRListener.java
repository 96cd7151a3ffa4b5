/*
 * Callback carrying an NVR login's result code, user id, raw device info bytes and NVR id.
 */
package com.hb.econnectlite.nvr;

public interface ILoginNVRListener {
	public void onNVRLoginCallback(long resultCode, int userId, byte[] deviceInfo, int nvrId);
}
