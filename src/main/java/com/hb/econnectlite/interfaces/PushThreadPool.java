package com.hb.econnectlite.interfaces;

import com.sdk.interfance.CameraModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A single process-wide cached pool that runs camera callbacks off the calling thread.
 */
public class PushThreadPool {

	public interface PushThreadPoolCallback {
		/**
		 * <b>public abstract void onRequestLive(CameraModel cameraModel)</b>
		 * Called on a pool thread to request live video
		 * 
		 * @param cameraModel it is Camera Model
		 */
		public abstract void onRequestLive(CameraModel cameraModel);

		/**
		 * <b>public abstract void onGetSubStreamEncodeInfos(CameraModel
		 * cameraModel)</b> Called on a pool thread to get sub stream encode
		 * info
		 * 
		 * @param cameraModel it is Camera model
		 */
		public abstract void onGetSubStreamEncodeInfos(CameraModel cameraModel);

		/**
		 * Overload without a camera, run by the one-argument PoolExecuteGetSubStreamEncodeInfos.
		 */
		public abstract void onGetSubStreamEncodeInfos();
	}

	/**
	 * volatile is required so the double-checked locking in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile PushThreadPool mPushThreadPool;
	private ExecutorService mExecutorService = null;

	private PushThreadPool() {
		// Cached pool: idle threads are reused and new ones are created on demand with no upper
		// bound.
		mExecutorService = Executors.newCachedThreadPool();
	}

	public static PushThreadPool getInstance() {
		// The second null check inside the lock stops two racing threads from each creating an
		// instance.
		if (mPushThreadPool == null) {
			synchronized (PushThreadPool.class) {
				if (mPushThreadPool == null) {
					mPushThreadPool = new PushThreadPool();
				}
			}
		}
		return mPushThreadPool;
	}

	public ExecutorService getExecutorService() {
		return mExecutorService;
	}

	/**
	 * <b>public void PoolExecuteRequestLive( final CameraModel cameraModel,
	 * final PushThreadPoolCallback callback)</b> Runs the live request
	 * callback on the thread pool.
	 * 
	 * @param cameraModel it is camera model
	 * @param callback    it is call back
	 */
	public void PoolExecuteRequestLive(
			 final CameraModel cameraModel,
			final PushThreadPoolCallback callback) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				// A null callback makes the task do nothing instead of throwing on a pool thread.
				if (callback != null)
					callback.onRequestLive(cameraModel);
			}

		});
	}

	/**
	 * <b> public void PoolExecuteGetSubStreamEncodeInfos(
	 * final PushThreadPoolCallback callback)</b> Runs the sub stream encode
	 * info callback on the thread pool.
	 * 
	 * @param callback it is call back
	 */
	public void PoolExecuteGetSubStreamEncodeInfos(
			final PushThreadPoolCallback callback) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				if (callback != null)
					callback.onGetSubStreamEncodeInfos();
			}

		});
	}

	/**
	 * <b> public void PoolExecuteGetSubStreamEncodeInfos( final CameraModel
	 * cameraModel, final PushThreadPoolCallback callback)</b> Runs the sub
	 * stream encode info callback for a camera on the thread pool.
	 * 
	 * @param cameraModel it is Camera model
	 * @param callback	  it is PushThreadPool Call Back
	 */
	public void PoolExecuteGetSubStreamEncodeInfos(
			final CameraModel cameraModel,
			final PushThreadPoolCallback callback) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				if (callback != null)
					callback.onGetSubStreamEncodeInfos(cameraModel);
			}

		});
	}

	/**
	 * <b>public void PoolShutdown() </b>It Shutdown executor service
	 */
	public void PoolShutdown() {
		// shutdownNow interrupts running tasks and drops queued ones. The executor is never
		// recreated, so later PoolExecute calls are rejected.
		if (mExecutorService != null)
			mExecutorService.shutdownNow();
	}
}
