package com.sdk.network;

/**
 * Stands in for the device SDK's frame holder (native SDK, not available): one video or audio
 * frame as CameraViewFragment fills it for VideoPlayer. dwLowDateTime is the frame time in
 * milliseconds.
 */
public class CFrameData {
    public byte[] bFrameData;
    public int iFrameLen;
    public long dwLowDateTime;
    public boolean isKeyFrame;
    public int iNodeID;
    public int iFrameWidth;
    public int iFrameHeight;
    public int iFrameIndex;
    public int iEncodeType;
    public int b8BitWidth;
    public int bMono;
    public int iSampleRateInHz;
}
