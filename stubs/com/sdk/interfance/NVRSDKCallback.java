package com.sdk.interfance;

import com.sdk.interfance.bean.N900AlarmFaceIPCContainer;
import com.sdk.interfance.bean.N900AlarmVFDContainer;
import com.sdk.interfance.bean.NET_SDK_IVE_AVD_T;
import com.sdk.interfance.bean.NET_SDK_IVE_FACE_MATCH_T;

/**
 * Stands in for the device SDK's callback interface (native SDK, not available), with the methods
 * BaseScreen implements. The stand-in nvrsdk calls onVideoData for each frame of a stream,
 * onPlaybackEnd when a playback runs past the last recording and ExceptionCallback (type 0) when a
 * stream's connection drops; it sends no audio, talk or alarm events.
 */
public interface NVRSDKCallback {
    void onVideoData(long handle, int channel, byte[] buffer, int len, long timeStamp, boolean keyFrame,
                     int width, int height, int frameIndex, int encodeType, int videoChannel);

    void onVideoDataFormatHead(long handle, int encodeType);

    void onAudioData(long handle, int channel, byte[] buffer, int len, long timeStamp, int sampleRate,
                     int bitWidth, int mono, int encodeType);

    void onTalkData(int len, int dataType, byte[] buffer);

    void ExceptionCallback(int type, int userId, int handle);

    void onPlaybackEnd();

    void onAlarmTypeFaceMatch(NET_SDK_IVE_FACE_MATCH_T faceMatch);

    void onAlarmTypeAVD(NET_SDK_IVE_AVD_T avd);

    void onAlarmTypeVFD(N900AlarmVFDContainer vfd);

    void onAlarmTypeFaceMatchForIPC(N900AlarmFaceIPCContainer faceMatch);
}
