/*
 * Callbacks reporting a channel's image settings when read and the result when they are changed.
 * The two methods take contrast and brightness in opposite orders, so match arguments by name when
 * implementing them.
 */
package com.hb.econnectlite.nvr;

public interface IVideoEffectListener {
	public void OnEffectCallback(long resultCode, int contrast, int brightness, int saturation,
	                             int gray_Scale);

	public void OnEffectChangeCallback(long resultCode, int brightness, int contrast, int saturation,
	                                   int gray_Scale);
}
