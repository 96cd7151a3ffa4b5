/*
 * Bound, sticky service that fronts NVRManager: onCreate fetches the manager, and login, live
 * play, playback search and play, image effects and logout each forward to it with the caller's
 * listener, so results come back through those callbacks. Clients reach the service through
 * NVRBinder.getNVRService. Its own logic is in setVideoEffect, which fills the unchanged image
 * values from saved preferences and clamps all four into 0..255 before forwarding.
 */
package com.hb.econnectlite.nvr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hb.econnectlite.Utils.IConstants;
import com.hb.econnectlite.Utils.SharedPreferenceUtil;
import com.hb.econnectlite.Utils.StorageClass;

import java.util.Calendar;

public class NVRService extends Service implements IConstants {

	static final String TAG = "NVRService";
	private final IBinder mBinder = new NVRBinder();
	/**
	 * Assigned in onCreate, so the forwarding methods need the service to be created before they
	 * are called.
	 */
	private NVRManager nvr;
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	public class NVRBinder extends Binder {
		public NVRService getNVRService() {
			return NVRService.this;
		}
	}

	public void login(String address, final int port, final String serial, final String user, final String password, final ILoginNVRListener l, int nvrId, String isPanelIp) {
		nvr.login(address, port, serial, user, password, l, nvrId, isPanelIp);
	}

	/**
	 * Stores port, domain, user name and password, each through its own StorageClass instance; the
	 * port is stored as text.
	 */
	private void setPrefData(String ddns, int port, String username, String password) {
		new StorageClass(this).setPREF_NVR_PORT_KEY(String.valueOf(port));
		new StorageClass(this).setPREF_NVR_SERVICE_DOMAIN_KEY(ddns);
		new StorageClass(this).setPREF_NVR_USERNAME_KEY(username);
		new StorageClass(this).setPREF_NVR_PASSWORD_KEY(password);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Obtains the manager with this service as its context.
		nvr = NVRManager.getInstance(this);
	}

	public NVRManager getNVRManager() {
		return nvr;
	}


	public void livePlay(int channel, int streamType, int userId, IPlayNVRStreamListener l) {
		nvr.livePlay(channel, streamType, userId, l);
	}

	public void playBackFiles(int userId, int channel, final Calendar beginCal, Calendar endCal, int nFileType, IPlayBackFileListener l) {
		nvr.getPlayBackFiles(userId, channel, beginCal, endCal, nFileType, l);
	}

	public void playBackEvents(int userId, int channel, int nFileType, Calendar beginCal, Calendar endCal, int cameraIndex, IPlayBackFileListener l) {
		nvr.getPlayBackEvents(userId, channel, nFileType, beginCal, endCal, cameraIndex, l);
	}

	public void playBackByTime(int userId, int[] channels, int nChan, int[] startTime, int[] endTime, int cameraIndex, boolean mainStream, IPlayBackNVRStreamListener l) {
		nvr.playBackByTime(userId, channels, nChan, startTime, endTime, cameraIndex, mainStream, l);
	}

	public void stopLivePlay(long handle, int channel, final IPlayNVRStreamListener l) {
		nvr.stopLivePlay(handle, channel, l);
	}

	public void getVideoEffect(int userId, int channel, IVideoEffectListener l) {
		nvr.getVideoEffect(userId, channel, l);
	}

	/**
	 * Changes one named effect. The other three come from saved preferences, or
	 * DEFAULT_EFFECT_VALUE when unset, and progress replaces only the one named. For example,
	 * BRIGHTNESS with progress 140 and a saved contrast of 128 sends brightness 140 and contrast
	 * 128. An unknown name sends the saved values unchanged.
	 */
	public void setVideoEffect(int userId, int channel, String effectName, int progress, IVideoEffectListener l) {
		int contrast = SharedPreferenceUtil.getPrefrence(this, PREF_NVR_CONTRAST_KEY, DEFAULT_EFFECT_VALUE);
		int brightness = SharedPreferenceUtil.getPrefrence(this, PREF_NVR_BRIGHTNESS_KEY, DEFAULT_EFFECT_VALUE);
		int saturation = SharedPreferenceUtil.getPrefrence(this, PREF_NVR_SATURATION_KEY, DEFAULT_EFFECT_VALUE);
		int gray_Scale = SharedPreferenceUtil.getPrefrence(this, PREF_NVR_GRAY_SCALE_KEY, DEFAULT_EFFECT_VALUE);
		switch (effectName) {
			case CONTRAST:
				contrast = progress;
				break;
			case BRIGHTNESS:
				brightness = progress;
				break;
			case SATURATION:
				saturation = progress;
				break;
			case GRAY_SCALE:
				gray_Scale = progress;
				break;
			default:
				break;
		}
		// The int overload takes brightness before contrast, so the arguments are passed in that
		// order here.
		setVideoEffect(userId, channel, brightness, contrast, saturation, gray_Scale, l);
	}

	/**
	 * Clamps each value into 0..255 before forwarding: 300 becomes 255 and -5 becomes 0.
	 */
	public void setVideoEffect(int userId, int channel, int brightness, int contrast, int saturation, int gray_Scale, IVideoEffectListener l) {

		if (brightness > 255) {
			brightness = 255;
		}
		if (brightness < 0) {
			brightness = 0;
		}
		if (contrast > 255) {
			contrast = 255;
		}
		if (contrast < 0) {
			contrast = 0;
		}
		if (saturation > 255) {
			saturation = 255;
		}
		if (saturation < 0) {
			saturation = 0;
		}
		if (gray_Scale > 255) {
			gray_Scale = 255;
		}
		if (gray_Scale < 0) {
			gray_Scale = 0;
		}
		nvr.setVideoEffect(userId, channel, brightness, contrast, saturation, gray_Scale, l);
	}


	public void logout(int userId) {
		nvr.logout(userId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service if it is killed while started.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
