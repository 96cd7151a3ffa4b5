/*
 * Wraps a single nvrsdk object for login, live view, recording search, playback, picture settings
 * and logout. Each method starts its own task, so calls can overlap, and results come back through
 * listener interfaces rather than return values. The user id from login is what every later call
 * needs. On each failure value from the SDK (a -1 handle or user id, false or null), GetLastError
 * is called in the same background task, right after the failing call.
 */
package com.hb.econnectlite.nvr;

import android.content.Context;
import android.os.AsyncTask;

import com.hb.econnectlite.Utils.IConstants;
import com.sdk.interfance.NET_SDK_DEVICEINFO;
import com.sdk.interfance.NET_SDK_REC_FILE;
import com.sdk.interfance.nvrsdk;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the one NVR device SDK instance and runs the calls NVRService forwards on it. The SDK
 * waits for the device, so each call runs on the AsyncTask pool and its listener is answered on the
 * main thread, where the listeners touch views. Channels count from 0; a result code is 0 on
 * success, otherwise the SDK's error code.
 */
public class NVRManager {

	/**
	 * Created lazily under the class lock by getInstance, so every caller shares one sdk along
	 * with the user ids and play handles it issued.
	 */
	private static NVRManager instance;
	private final nvrsdk sdk = new nvrsdk();

	public static synchronized NVRManager getInstance(Context context) {
		// The context is not kept; every call after the first returns the same object.
		if (instance == null) {
			instance = new NVRManager();
		}
		return instance;
	}

	public nvrsdk getNVRSDK() {
		return sdk;
	}

	/**
	 * isPanelIp "Yes" (panel IP) and "No" (static IP) log in at the device's SDK port, address:port;
	 * any other connection type is a P2P login by serial through the relay at address:port. The
	 * listener gets the result code, the SDK user id (-1 on failure) and the NET_SDK_DEVICEINFO bytes.
	 */
	public void login(final String address, final int port, final String serial, final String user, final String password, final ILoginNVRListener l, final int nvrId, final String isPanelIp) {
		new AsyncTask<Void, Void, Integer>() {
			// Sized by the SDK for its device info struct and filled by Login; its bytes reach the
			// listener untouched.
			final byte[] deviceInfo = new byte[NET_SDK_DEVICEINFO.GetStructSize()];
			// Set in doInBackground and read in onPostExecute; AsyncTask makes the background
			// writes visible on the main thread.
			long code;

			@Override
			protected Integer doInBackground(Void... voids) {
				// For example, isPanelIp "no" matches despite the case and logs in directly with
				// an empty serial, while null or any other text keeps the serial.
				boolean direct = "Yes".equalsIgnoreCase(isPanelIp) || "No".equalsIgnoreCase(isPanelIp);
				int userId = sdk.Login(address, port, direct ? "" : serial, user, password, deviceInfo);
				// GetLastError is called right after the failing call, on the same thread.
				code = userId == -1 ? sdk.GetLastError() : 0;
				return userId;
			}

			@Override
			protected void onPostExecute(Integer userId) {
				l.onNVRLoginCallback(code, userId, deviceInfo, nvrId);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Arguments in the order of BaseScreen.initLivePlay, the caller; streamType 0 main, 1 sub
	 * stream. The listener gets "start_liveplay", the play handle (-1 on failure), the result code
	 * and the channel.
	 */
	public void livePlay(final int channel, final int streamType, final int userId, final IPlayNVRStreamListener l) {
		new AsyncTask<Void, Void, Long>() {
			long code;

			@Override
			protected Long doInBackground(Void... voids) {
				// Only the listener receives the handle, so the caller must keep it to pass to
				// stopLivePlay later.
				long handle = sdk.LivePlay(userId, channel, streamType);
				code = handle == -1 ? sdk.GetLastError() : 0;
				return handle;
			}

			@Override
			protected void onPostExecute(Long handle) {
				l.onLiveNVRCallback(IConstants.START_LIVE_PLAY, handle, code, channel);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The listener gets "stop_liveplay", the handle, the result code and the channel as given.
	 */
	public void stopLivePlay(final long handle, final int channel, final IPlayNVRStreamListener l) {
		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... voids) {
				// true maps to code 0 and false to the SDK error; the handle is reported back even
				// on failure.
				return sdk.StopLivePlay(handle) ? 0L : sdk.GetLastError();
			}

			@Override
			protected void onPostExecute(Long code) {
				l.onLiveNVRCallback(IConstants.STOP_LIVE_PLAY, handle, code, channel);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The same search as getPlayBackEvents, answered with index 0.
	 */
	public void getPlayBackFiles(int userId, int channel, Calendar beginCal, Calendar endCal, int nFileType, IPlayBackFileListener l) {
		// getPlayBackEvents takes nFileType before the calendars, so the argument order shifts
		// here.
		getPlayBackEvents(userId, channel, nFileType, beginCal, endCal, 0, l);
	}

	/**
	 * Searches the channel's recordings from beginCal to endCal whose type has a bit of nFileType
	 * (-1: all). The listener gets the user id, the channel, the files (empty when none or on
	 * failure) and cameraIndex as given.
	 */
	public void getPlayBackEvents(final int userId, final int channel, final int nFileType, final Calendar beginCal, final Calendar endCal, final int cameraIndex, final IPlayBackFileListener l) {
		new AsyncTask<Void, Void, ArrayList<NET_SDK_REC_FILE>>() {
			@Override
			protected ArrayList<NET_SDK_REC_FILE> doInBackground(Void... voids) {
				// Both calendars are turned into the SDK's six-int layout by time.
				ArrayList<NET_SDK_REC_FILE> files = sdk.SearchRecordFiles(userId, channel, nFileType, time(beginCal), time(endCal));
				// A null from the SDK becomes an empty list, so listeners never see null.
				return files != null ? files : new ArrayList<NET_SDK_REC_FILE>();
			}

			@Override
			protected void onPostExecute(ArrayList<NET_SDK_REC_FILE> files) {
				l.onFileCallBack(userId, channel, files, cameraIndex);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Plays channels from startTime to endTime (int[6] as NET_SDK_REC_FILE times), the main stream
	 * when mainStream is set. The listener gets the play handle (-1 on failure), the result code,
	 * the channels and cameraIndex as given.
	 */
	public void playBackByTime(final int userId, final int[] channels, final int nChan, final int[] startTime, final int[] endTime, final int cameraIndex, final boolean mainStream, final IPlayBackNVRStreamListener l) {
		new AsyncTask<Void, Void, Long>() {
			long code;

			@Override
			protected Long doInBackground(Void... voids) {
				// mainStream true asks for stream 0 and false for stream 1, the same numbering
				// livePlay's streamType uses.
				long handle = sdk.PlayBackByTime(userId, channels, nChan, startTime, endTime, mainStream ? 0 : 1);
				code = handle == -1 ? sdk.GetLastError() : 0;
				return handle;
			}

			@Override
			protected void onPostExecute(Long handle) {
				l.onPlayBackNVRCallback(handle, code, channels, cameraIndex);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The listener's OnEffectCallback gets the result code, then contrast before brightness, the
	 * order BaseScreen, its implementation, reads them in; then saturation and hue (0 each on
	 * failure).
	 */
	public void getVideoEffect(final int userId, final int channel, final IVideoEffectListener l) {
		new AsyncTask<Void, Void, int[]>() {
			long code;

			@Override
			protected int[] doInBackground(Void... voids) {
				int[] color = sdk.GetVideoColor(userId, channel);
				code = color == null ? sdk.GetLastError() : 0;
				// The zero-filled fallback keeps indices 0 to 3 valid for the call below.
				return color != null ? color : new int[4];
			}

			@Override
			protected void onPostExecute(int[] color) {
				// color[1] is passed before color[0], swapping the first two values of the SDK's
				// array.
				l.OnEffectCallback(code, color[1], color[0], color[2], color[3]);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The listener's OnEffectChangeCallback gets the result code and the four values as set.
	 */
	public void setVideoEffect(final int userId, final int channel, final int brightness, final int contrast, final int saturation, final int gray_Scale, final IVideoEffectListener l) {
		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... voids) {
				return sdk.SetVideoColor(userId, channel, brightness, contrast, saturation, gray_Scale) ? 0L : sdk.GetLastError();
			}

			@Override
			protected void onPostExecute(Long code) {
				// The listener gets the requested values, not values read back from the device,
				// even when code is nonzero.
				l.OnEffectChangeCallback(code, brightness, contrast, saturation, gray_Scale);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void logout(final int userId) {
		// No listener and no result: the logout runs on the pool and any failure is dropped.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				sdk.Logout(userId);
			}
		});
	}

	/**
	 * {year - 1900, month 0-11, day, hour, minute, second}, the SDK's time layout.
	 */
	private static int[] time(Calendar calendar) {
		// Calendar.MONTH is already 0-based, so only the year is shifted; a time of 14:05:09 ends
		// the array with 14, 5, 9.
		return new int[]{calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
	}
}
