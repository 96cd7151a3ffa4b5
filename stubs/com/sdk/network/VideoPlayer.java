package com.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the device SDK's video renderer view (native decoder, not available). Between
 * start() and stop() it shows each frame it is given as one solid colour, the frame's first three
 * bytes as red, green and blue (the device stand-in sends no other picture), reports the frame's
 * time to the callback, writes the shown frame as an image on onCapture, and keeps the audio
 * on/off state (it plays no sound). Frames may come from any thread.
 */
public class VideoPlayer extends View {

    private VideoViewCallback callback;
    private volatile long liveHandle = -1;
    private int channelID = -1;
    private volatile boolean started;
    private volatile boolean audioOn;
    // Read and cleared by CameraViewFragment by reflection; the stand-in never enlarges.
    private boolean m_bEnlargedState;
    private volatile CFrameData shown;

    public VideoPlayer(Context context) {
        super(context);
    }

    public static VideoPlayer getVideoView(Context context) {
        return new VideoPlayer(context);
    }

    public void setCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /** A real decoder may drop late frames; the stand-in shows each one as it comes. */
    public void setDropState(boolean drop) {
    }

    /** The stand-in draws no caption and takes its size from its layout. */
    public void SetupLayout(String text, int screenWidth, int screenHeight) {
    }

    /** The stand-in draws no permission notice. */
    public void setPermissionDenied(boolean denied) {
    }

    public void setLiveHandle(long handle) {
        liveHandle = handle;
    }

    public long getLiveHandle() {
        return liveHandle;
    }

    public void setChannelID(int channel) {
        channelID = channel;
    }

    public int GetChannelID() {
        return channelID;
    }

    public void start() {
        started = true;
    }

    /** Ends the stream: no frame is shown, audio goes off and the handle is cleared. */
    public void stop() {
        started = false;
        audioOn = false;
        liveHandle = -1;
        ClearFrame();
    }

    /** True while started and a frame is shown. */
    public boolean getDecodeState() {
        return started && shown != null;
    }

    /** The stand-in needs no decoder set-up for the encode type. */
    public void playVideoDataFormatHead(long handle, int encodeType) {
    }

    public void playVideoData(CFrameData data) {
        if (!started || data.iFrameLen < 3) {
            return;
        }
        shown = data;
        postInvalidate();
        if (callback != null) {
            callback.onDecodeFrameTime(true, data.dwLowDateTime, data.iFrameIndex);
        }
    }

    /** No sound is played; audio is only an on/off state. */
    public void playAudioData(CFrameData data) {
    }

    public void startAudio() {
        audioOn = true;
    }

    public void stopAudio() {
        audioOn = false;
    }

    public boolean getAudioState() {
        return audioOn;
    }

    /** The app starts no recording, so there is none to stop. */
    public void stopRecord() {
    }

    public void ClearFrame() {
        shown = null;
        postInvalidate();
    }

    public void RestoreVideoSize() {
        m_bEnlargedState = false;
    }

    /** Writes the shown frame at its size to path (PNG for ".png", JPEG otherwise) and reports it. */
    public void onCapture(String path) {
        CFrameData frame = shown;
        boolean res = false;
        if (frame != null && frame.iFrameWidth > 0 && frame.iFrameHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(frame.iFrameWidth, frame.iFrameHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color(frame));
            try (FileOutputStream out = new FileOutputStream(path)) {
                res = bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                res = false;
            }
        }
        if (callback != null) {
            callback.onCaptureRet(res, path);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CFrameData frame = shown;
        canvas.drawColor(frame != null ? color(frame) : Color.BLACK);
    }

    private static int color(CFrameData frame) {
        return Color.rgb(frame.bFrameData[0] & 0xff, frame.bFrameData[1] & 0xff, frame.bFrameData[2] & 0xff);
    }
}
