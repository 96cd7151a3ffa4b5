/*
 * Callback that delivers the recording files found for a user and channel, along with the camera
 * index.
 */
package com.hb.econnectlite.nvr;

import com.sdk.interfance.NET_SDK_REC_FILE;

import java.util.ArrayList;

public interface IPlayBackFileListener {

	public void onFileCallBack(long userId, long channel, ArrayList<NET_SDK_REC_FILE> files, int cameraIndex);
}
