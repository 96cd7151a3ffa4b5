/*
 * Holds the state of one video tile as plain public fields that other code fills in and reads.
 * These are the libVLC player objects and surface when DVR_TYPE is 0, the NVR login, channel, play
 * handle and encode details when it is 1, and the PTZ arrow overlay views. The only behaviour is
 * start, which plays whatever media was already set on mediaPlayer.
 */
package com.sdk.interfance;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.econnectlite.VideoViewActivity;
import com.sdk.network.VideoPlayer;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

/**
 * <b>class CameraModel</b> One video tile of CameraViewFragment: a libVLC player (DVR_TYPE 0) or
 * an NVR live view (DVR_TYPE 1), with the views laid over it.
 */
public class CameraModel {

    /**
     * Selects which group of fields below is in use: 0 for libVLC, 1 for the NVR live view.
     */
    public int DVR_TYPE;
    public VideoViewActivity activity;
    public String id;
    public int row;
    public int column;
    public boolean isHideView;
    public boolean isStarted;
    public TextView textView;
    public ProgressBar progressBar;
    public RelativeLayout rlNvrBackground;

    // libVLC player
    public String mediaUrl;
    public LibVLC libvlc;
    public MediaPlayer mediaPlayer;
    public Media media;
    public IVLCVout vout;
    public SurfaceView surfaceView;
    public SurfaceHolder holder;
    public CameraViewFragment.MyPlayerListener myPlayerListener;

    // NVR live view
    public int userId;
    /**
     * 1-based channel number; 0 means no channel.
     */
    public int nvrChannelId;
    public int channelType;
    /**
     * Live play handle from the NVR; -1 while nothing plays.
     */
    public long currentPlayHandleId = -1;
    public VideoPlayer mVideoViewLive;
    public CameraViewFragment.NvrPlayerListener nvrPlayerListener;
    public int iEncodeType;
    public boolean isSetVideoFormatHead;
    public byte[] encodeinfodata;
    public ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_EncodeInfoList;

    // PTZ overlay
    public RelativeLayout rlPtzParentView;
    public ImageView circleImgPtz;
    public ImageView audioImgPtz;
    public ImageView ptzArrowUp;
    public ImageView ptzArrowDown;
    public ImageView ptzArrowLeft;
    public ImageView ptzArrowRight;
    public ImageView ptzArrowLeftUp;
    public ImageView ptzArrowLeftDown;
    public ImageView ptzArrowRightUp;
    public ImageView ptzArrowRightDown;

    /**
     * Plays the media set on mediaPlayer.
     */
    public void start() {
        // mediaPlayer has to be assigned, with its media, before this call; a null field throws
        // NullPointerException.
        mediaPlayer.play();
    }
}
