/*
 * Thread that, when started, tears down a camera's VLC playback: it stops the media player,
 * detaches its views, releases it, clears holder, then releases the LibVLC instance, nulling each
 * field.
 */
package com.hb.econnectlite.models;

import com.sdk.interfance.CameraModel;

/**
 *<b>class MediaReleaseModel</b> Releases media resources and player
 */
public class MediaReleaseModel extends Thread {

	private CameraModel cameraModel;

	public MediaReleaseModel(CameraModel cameraModel) {
		this.cameraModel = cameraModel;
	}

	@Override
	public void run() {
		super.run();
		if (cameraModel != null) {
			releasePlayer();
		}
	}

	/**
	 *<b> private void releasePlayer()</b> It contains code to release player
	 */
	private void releasePlayer() {
		// Without a LibVLC instance nothing is touched, not even the media player.
		if (cameraModel.libvlc == null) {
			return;
		}
		if (cameraModel.mediaPlayer != null) {
			cameraModel.mediaPlayer.stop();
			cameraModel.mediaPlayer.getVLCVout().detachViews();
			cameraModel.mediaPlayer.release();
			cameraModel.mediaPlayer = null;
		}
		cameraModel.holder = null;
		if (cameraModel.libvlc != null) {
			cameraModel.libvlc.release();
		}
		cameraModel.libvlc = null;
	}
}
