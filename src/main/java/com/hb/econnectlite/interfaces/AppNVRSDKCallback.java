/*
 * Callback contract for device stream events: exceptions tagged by type, user id and handle, the
 * end of playback, and per-frame audio, talk and video data with their format details.
 */
package com.hb.econnectlite.interfaces;

public interface AppNVRSDKCallback
{
    public abstract void ExceptionCallback( int type, int userId, int handle);
    public abstract void onPlaybackEnd();
    void onAudioData(long handle, int dataType, byte[] buffer, int len, long timeStamp, int audioFormat, int sampleRate, int bitWidth, int channels);
    public abstract void onTalkData(int handle, int len, byte[] audiobuffer);
    void onVideoData(long handle, int dataType, byte[] buffer, int len,
            long timeStamp, boolean keyFrame, int width, int height, int frameRate, int encodeType, int stamp);
    void onVideoDataFormatHead(long handle, int dataType);
}
