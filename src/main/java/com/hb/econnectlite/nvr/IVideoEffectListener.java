package com.hb.econnectlite.nvr;

/**
 * Callback for NVRService.getVideoEffect and setVideoEffect; the setter clamps each value to
 * 0..255 first.
 */
public interface IVideoEffectListener {
	public void OnEffectCallback(long userId, int brightness, int constrast, int S,
	                             int gray_Scale);

	public void OnEffectChangeCallback(long userId, int brightness, int constrast, int S,
	                                   int gray_Scale);
}
