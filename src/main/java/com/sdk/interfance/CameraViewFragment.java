/*
 * Runs a camera viewing screen inside VideoViewActivity and reads and changes that activity's
 * public views directly. For DVR model "4", it logs in to an NVR through the SDK and builds a
 * fixed 2x2 grid of VideoPlayer cells. It then starts a live stream per CameraModel and routes
 * frames from onVideoData and onAudioData to the cell whose handle matches. Other models play a
 * single stream through LibVLC, with a URL filled from a template. Playback by date, PTZ, alarm
 * outputs, snapshots and channel choice all act on cameraModels and cameraModelSelected, while
 * rowColCount, channelCount and selectedChannel carry the grid size and chosen channels across
 * layout changes. onActivityCreated must run first, because getBundleData and then initComponent
 * create every view and list the other methods use.
 */
package com.sdk.interfance;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.Utils.arc.AnimatorUtils;
import com.hb.econnectlite.Utils.arc.ArcLayout;
import com.hb.econnectlite.Utils.gesture.CustomGestureDetector;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.Utils.view.SegmentedGroup;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.WSUtils.WebCallGetNvrSDKPort;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.WellComeActivity;
import com.hb.econnectlite.adapter.AlarmStatusAdapter;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
import com.hb.econnectlite.adapter.PresetAdapter;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.filechooser.FileUtils;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.AlarmStatusModel;
import com.hb.econnectlite.models.ChannelModel;
import com.hb.econnectlite.models.MediaReleaseModel;
import com.hb.econnectlite.models.NvrBgModels;
import com.hb.econnectlite.models.PresetModel;
import com.hb.econnectlite.models.RulerModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.nvr.IPlayNVRStreamListener;
import com.hb.econnectlite.ruler.TimeRuleView;
import com.sdk.network.CFrameData;
import com.sdk.network.StoragePath;
import com.sdk.network.VideoPlayer;
import com.sdk.network.VideoViewCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The class is the callback target for VLC output, NVR login, live and playback streams, the SDK
 * port web call, the request pool and PTZ gestures. Nearly every asynchronous result ends in one
 * of its methods, which then finds the affected cell by play handle or by index in cameraModels.
 */
public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {
    /**
     * Holds one model per grid cell, in cell order. NVR mode always holds four, built by
     * setNvrData(4); VLC mode holds one per tile. A model's index here is the cameraIndex passed
     * through playback requests and the position held by its NvrPlayerListener, so models are
     * replaced in place and never reordered.
     */
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    /**
     * Delays the first connection check by 800 ms in playHandler.
     */
    private Handler splashHandler = new Handler();
    /**
     * Runs the 4 second auto-hide of the PTZ arrows posted by setupPtzIcons.
     */
    private Handler ptzIconHandler = new Handler();
    /**
     * Cleared at the start of every getPlayBackFiles call.
     */
    public String dateKey;
    private AppCompatImageView imgCruiseRunStop;
    /**
     * Device record read from the bundle's "dataModel". Its DVR model picks the path: "4" runs the
     * NVR SDK grid and any other value runs the LibVLC stream. Login results write the user id,
     * channel count, firmware and allowed channels back into this object, and onNVRLoginCallback
     * saves it to the database when its id is above 0.
     */
    public DvrList dataHolder;
    private TextView txtNoAlarmStatus;
    private AppCompatImageView imgAudioPlayback;
    /**
     * Shows the chosen PTZ speed as "<n>X"; tapping it opens the speed dialog built from
     * ptzSpeedList.
     */
    private AppCompatTextView txtPtzSpeed;
    // alarm status
    private ProgressBar progressAlarmStatus;
    private TextView txtClearAlarmStatus;
    /**
     * Shared list view. It shows alarm outputs after getAllAlarmStatus, and preset or cruise
     * points after setPresetCruiseAdapter, by swapping the adapter it holds.
     */
    private RecyclerView rvAlarmStatus;
    public ImageView imgPtzFocus;
    public ImageView imgPtzIris;
    public ImageView imgPtzZoom;
    public ImageView imgPtzPreset;
    public ImageView imgPtzCruise;
    public ImageView imgPtzClose;
    /**
     * Snapshot preview panel. The handler shows it after a capture; a tap on it, or a single tap
     * on a cell, hides it and clears capturedPath.
     */
    private RelativeLayout rlImageCapture;
    private LinearLayout llCapture;
    /**
     * PTZ control bar; while PTZ is on it takes the place of llChannelView.
     */
    public LinearLayout llPtzView;

    //playback filter event
    private NumberPicker eventPicker;

    /**
     * Created once and reused for both the preset and the cruise list; updateData swaps which list
     * it shows.
     */
    private PresetAdapter presetAdapter;
    private AlarmStatusAdapter alarmStatusAdapter;
    /**
     * Raw bytes from GetAlarmstatus. doInBackground writes them on a worker thread and
     * onPostExecute reads them on the main thread.
     */
    private byte[] alarmStatusResponse;
    /**
     * Thirty-two cruise entries built by setCruiseList, with the first one marked selected.
     */
    private ArrayList<PresetModel> cruiseList = null;
    /**
     * VLC play state. Rebuilding the grid or changing the channel sets it to false; the Playing
     * event, or giving up after a retry, sets it to true.
     */
    private boolean isPlaying = true;

    /**
     * One entry per alarm output, where status 1 means on. createAlarmStatusModel rebuilds it
     * before each query, and the worker threads that send manual alarm changes read it.
     */
    private ArrayList<AlarmStatusModel> alarmStatusModelArrayList;
    /**
     * Menu whose children are the grid size buttons; showMenu flies them out from
     * imgMultiChannelOption and hideMenu flies them back.
     */
    private ArcLayout arcLayout;
    private ImageView btnFour;
    private ImageView btnNine;
    private ImageView btnOne;
    private ImageView btnSixteen;
    /**
     * Fragment arguments, also used as scratch state. This class writes "channel", "port",
     * "startdate", "stopdate" and "dvrtimestamp" back into it, and removes "action" once that
     * action has been handled.
     */
    private Bundle bundle;
    /**
     * The cell that PTZ, audio, capture and PTZ support checks act on. selectNVR sets it from a
     * touch, and each NVR grid build resets it to cell 0.
     */
    CameraModel cameraModelSelected;
    /**
     * Path of the snapshot copy that llCapture shares. It is empty while no preview is shown, and
     * sharing is skipped in that case.
     */
    private String capturedPath;
    /**
     * Entries for the channel picker, numbered 1 to TOTAL_CHANNEL_COUNT. isAvailable follows the
     * device's channel count and isChecked follows the current selection.
     */
    private ArrayList<ChannelModel> channelModels;
    /**
     * Holds the checked channels. Several methods change its selection first and then take
     * selectedChannel from its getSelectedChannels.
     */
    private ChannelViewAdapter channelViewAdapter;
    public String currentTime;
    private DataBaseHelper dataBaseHelper;
    /**
     * Debounces event picker changes by 500 ms; eventRunnable is the pending post, and it is
     * removed before each new one is posted.
     */
    private Handler eventHandler;
    private Runnable eventRunnable;
    //Audio,Ptz buttons
    private ImageView imgAudio;
    private ImageView imgCamera;
    private ImageView imgCapture;
    private ImageView imgChSelection;
    private ImageView imgForward;
    private ImageView imgIo;
    /**
     * Its selected state tracks whether the grid size menu is open; changeTableLayout clicks it to
     * close the menu after a size is picked.
     */
    public ImageView imgMultiChannelOption;
    private ImageView imgNext;
    private ImageView imgOption;
    private ImageView imgPlay;
    private ImageView imgPlayback;
    private ImageView imgPlaybackEvent;
    private ImageView imgPrevious;
    public ImageView imgPtz;
    private ImageView imgRewind;
    private ImageView imgStop;
    /**
     * Set to true only in changeTableLayout, when moving to more than one tile, and never reset
     * here. Once set, double taps from the gesture detector and the single-view cancel count no
     * longer change the grid.
     */
    private boolean isDoubleTapDone;
    /**
     * True while one cell is expanded over hidden ones. Only then do multi-pointer touches reach
     * the gesture detector.
     */
    public boolean isHideView;
    /**
     * True while the user drags the ruler. onDecodeFrameTime then stops scrolling the ruler, so a
     * drag is not overridden by incoming frame times.
     */
    private boolean isMovingTimeRuler;
    /**
     * Bottom control bar. It is hidden in playback and PTZ mode, and a tap on the video toggles it
     * in landscape.
     */
    public LinearLayout llChannelView;
    public View menuLayout;
    /**
     * File list from the last onFileCallBack; onPlayBackNVRCallback builds the ruler from it once
     * per day.
     */
    private ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files;
    /**
     * Channel number parsed in changePlaybackNVRModel when it receives a non-empty channelNo.
     */
    private int nvrChannelNo;
    /**
     * Result of the last setDvrPath template fill; changeChannel reads it right after calling
     * setDvrPath.
     */
    String path;
    //playback date
    private NumberPicker playbackDatePicker;
    /**
     * Created once by showPopupWindow. It holds imgAudio and imgIo, so those two stay null until
     * the first call, which initComponent makes.
     */
    private PopupWindow popupWindow;
    /**
     * Last PTZ direction sent. A continuing swipe therefore sends one command per change of
     * direction, not one per touch event.
     */
    private CustomOnGestureListener.Direction prevDirection;
    public LinearLayout rlMain;
    View rootView;
    /**
     * Coloured ruler spans, one per recording file, with start and end in seconds on the ruler's
     * scale; rebuilt by createRulerModelList.
     */
    private ArrayList<RulerModel> rulerModelArrayList;
    /**
     * Debounces the start of playback after a time or date change. The pending runnable is
     * replaced on each change, so only the last request runs.
     */
    private Handler rulerPlaybackHandler;
    private Runnable rulerPlaybackRunnable;
    private Runnable rulerRunnable;
    /**
     * Debounces date picker changes by one second before the ruler is reset to midnight of that
     * day.
     */
    private Handler rulerUpdateHandler;
    //row col selection
    private SegmentedGroup segmentGroup;
    /**
     * Main and sub stream choices. A tap writes "main" or "sub" into dataHolder's channel type and
     * restarts the live or playback streams.
     */
    private RadioButton segmentMain;
    private RadioButton segmentSub;
    //select channel
    private List<String> selectedChannel;
    /**
     * Event picker labels. Their order is the index getEventType maps to an event type.
     */
    String[] stringPlaybackEvent;
    TableLayout tableLayout;
    private TimeRuleView timeRuleView;
    private TextView txtOk;
    /**
     * Holds the playback position as "yyyy-MM-dd HH:mm:ss". postDelayPlayBackVideo and the
     * playback date helpers parse it back, so it is the working copy of the chosen date and time.
     */
    private TextView txtPlaybackTime;
    private TextView txtSpeed;
    private VideoViewActivity videoViewActivity;
    /**
     * VLC stream URL per cell, filled by setDvrPath. Every call shown writes slot 0, so the other
     * slots stay null and their cells get no media.
     */
    private String[] channel = new String[GeneralUtils.TOTAL_CHANNEL_COUNT];
    /**
     * Walks cameraModels while a grid is built; the cell at row i, column j takes the model at
     * index i * column + j.
     */
    int counter = 0;
    /**
     * Side length of the visible grid, where 1 means single view. Error texts are shown in a cell
     * only when it is 1.
     */
    public int rowColCount = 1;
    /**
     * Maps the picker index, as a string, to "yyyy-MM-dd". Key "29" is today and key "0" is 29
     * days earlier.
     */
    HashMap<String, String> playbackDate = new HashMap<>();
    /**
     * Display values for the date picker, oldest first, so index 29 is today.
     */
    String[] date = new String[30];
    /**
     * Sorted sub stream encode options per channel, keyed by the 1-based channel number as a
     * string. Once a channel is stored, GetSubStreamEncodeInfoThreadPool does not overwrite it.
     */
    public Map<String, ArrayList<DD_ENCODE_CONFIG_N9000_Ex>> m_EncodeInfoListHashMap = new HashMap<>();
    /**
     * One-shot start time taken from a notification timestamp in onPlaybackClick; it is reset to
     * "00" right after use.
     */
    private String playbackHours = "00";
    private String playbackMinutes = "00";
    private String playbackSeconds = "00";
    /**
     * Milliseconds to wait after a ruler, date or event change before asking the device for
     * playback.
     */
    private int RULER_DELAY = 1500;
    /**
     * Gate for onDecodeFrameTime. It is false from a playback request until onPlayBackNVRCallback
     * gets a valid handle, so stale frames do not move the ruler or the time text.
     */
    private boolean isChangeTime = true;
    /**
     * 128 preset entries built by setPresetList.
     */
    private ArrayList<PresetModel> presetList = null;
    /**
     * EndReached retry count for MyPlayerListener. It is one fragment field shared by every
     * listener, so that retry happens at most once per fragment.
     */
    private int count = 0;
    /**
     * Number of tiles wanted, normally rowColCount squared. swipeToChangeChannelInMultiChannelView
     * sets it to 1 while a cell is expanded, so only one channel is picked.
     */
    int channelCount = 1;
    /**
     * Scratch channel selection that is handed to the adapter by the channel walking methods.
     */
    private List<String> tempList = new ArrayList<>();
    int prevX = 0;
    int prevY = 0;

    // Handles taps on a channel cell: single tap toggles overlays, double tap expands or restores the grid
    public View.OnTouchListener tableRowClickListener = new View.OnTouchListener() {
        // Last cell touched, read by onDoubleTap to know which cell to expand.
        View view;
        // ACTION_CANCEL events seen since the last ACTION_UP. Two or more are treated as a request
        // to change the grid.
        int count = 0;
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Any single tap first dismisses the snapshot preview.
                capturedPath = "";
                rlImageCapture.setVisibility(View.GONE);
                // While a picker is open, a tap only closes the pickers.
                if (playbackDatePicker.getVisibility() != View.VISIBLE && eventPicker.getVisibility() != View.VISIBLE) {
                    boolean isLandscape;
                    // In playback in landscape, the date bar and the playback controls are shown
                    // or hidden together.
                    if (videoViewActivity != null && videoViewActivity.txtPlayBack.isSelected()) {
                        isLandscape = videoViewActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        if (isLandscape) {
                            if (videoViewActivity.llPlaybackDate.getVisibility() == View.VISIBLE) {
                                videoViewActivity.llPlaybackDate.setVisibility(View.GONE);
                                videoViewActivity.llPlayBackControl.setVisibility(View.GONE);
                            } else {
                                videoViewActivity.llPlaybackDate.setVisibility(View.VISIBLE);
                                videoViewActivity.llPlayBackControl.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (videoViewActivity != null && videoViewActivity.rlAllChannels != null && videoViewActivity.rlAllChannels.getVisibility() == View.VISIBLE) {
                        videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                    } else if (videoViewActivity != null && videoViewActivity.rlAlarmStatus != null && videoViewActivity.rlAlarmStatus.getVisibility() == View.VISIBLE) {
                        videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
                        showPopupWindow(true);
                    } else if (llChannelView != null && videoViewActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (llChannelView.getVisibility() == View.VISIBLE) {
                            llChannelView.setVisibility(View.GONE);
                        } else {
                            llChannelView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    playbackDatePicker.setVisibility(View.GONE);
                    eventPicker.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap acts only before the grid has ever gone multi-cell and outside
                // playback. It expands the touched cell, or restores the grid if one is already
                // expanded.
                if (!isDoubleTapDone && !videoViewActivity.txtPlayBack.isSelected()) {
                    if (isAllVisible()) {
                        hideChannelOnDoubleTap(view.getId());
                    } else {
                        showChannelOnDoubleTap();
                    }
                }
                return super.onDoubleTap(event);
            }
        });

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Stored so that onDoubleTap, which only gets the event, knows which cell was tapped.
            this.view = view;
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                count++;
            }
            // In single view, lifting the finger selects the cell. If two cancels arrived first,
            // the view moves to the 2x2 grid.
            if (rowColCount == 1) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectNVR(view.getId());
                    if (count >= 2 && !isDoubleTapDone && !videoViewActivity.txtPlayBack.isSelected()) {
                        changeTableLayout(2, false);
                    }
                    count = 0;
                }
                return gestureDetector.onTouchEvent(event);
            }
            // Multi-touch on a multi-cell grid is swallowed unless a cell is expanded.
            if (event.getPointerCount() > 1) {
                if (isHideView) {
                    return gestureDetector.onTouchEvent(event);
                }
                return true;
            }
            // In the multi-cell grid, two cancels before lifting toggle between expanding the
            // touched cell and restoring the grid.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selectNVR(view.getId());
                if (count >= 2 && !videoViewActivity.txtPlayBack.isSelected()) {
                    if (isAllVisible()) {
                        hideChannelOnDoubleTap(view.getId());
                    } else {
                        showChannelOnDoubleTap();
                    }
                }
                count = 0;
            }
            return gestureDetector.onTouchEvent(event);
        }
    };
    /**
     * Shared formatter used only by onDecodeFrameTime; other methods create their own instances.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // what == 0 hides the capture preview, otherwise obj holds the path of a captured image to show
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                rlImageCapture.setVisibility(View.GONE);
                return;
            }
            imgCapture.setImageBitmap(null);
            final String path = (String) message.obj;
            Glide.with(imgCapture).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imgCapture.setImageBitmap(bitmap);
                    File file = GeneralUtils.bitmapToFile(bitmap);
                    if (file != null && file.exists()) {
                        capturedPath = file.getAbsolutePath();
                    }
                    File capturedFile = new File(path);
                    if (capturedFile.exists()) {
                        capturedFile.delete();
                    }
                }
            });
            rlImageCapture.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Fragment-wide encode list used only by GetSubStreamEncodeInfo, unlike the per-model lists
     * used by the thread pool path.
     */
    private ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_EncodeInfoList = null;
    /**
     * Scratch copy that SortByResolution takes entries from; it is shared, which is why that
     * method is synchronized.
     */
    ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_TempEncodeInfoList = null;
    //保存分辨率对应的参数
    private HashMap<Integer, String> m_ResolutionMap = new HashMap<>();
    /**
     * Six-int start and end times built by getStartDateFromPlaybackText and
     * getStopDateFromPlaybackText for startPlayBack.
     */
    int[] starttime = new int[6];
    int[] endTime = new int[6];
    private int currentPlayBackDay = -1;
    /**
     * Day offset in seconds for the ruler, recomputed for each file in createRulerModelList.
     */
    private int dayTimeSec = 0;
    /**
     * Labels "1" to "8", filled by setPtzSpeedList and shown in the speed dialog.
     */
    final String[] ptzSpeedList = new String[8];
    /**
     * Index last picked in the speed dialog, preselected the next time the dialog opens.
     */
    int pos = 0;
    /**
     * Speed passed to every continuous PTZ command; the speed dialog sets it to 1 to 8.
     */
    int ptzSpeed = 1;

    /**
     * The bundle must carry "dataModel", "channel" and "channelUrl", plus the address, port,
     * credentials, dates and stream read in getBundleData; missing keys fail later in that method.
     */
    public static CameraViewFragment getInstance(Bundle bundle) {
        CameraViewFragment fragment = new CameraViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set to true by onStop and by VLC stop or end events, so the next onStart replays the VLC
     * stream.
     */
    private boolean isStartAgain;

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, so registration is guarded to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the VLC path restarts here. NVR cells are restarted by their own login and live
        // play flow.
        if (dataHolder != null && !dataHolder.getDvrModel().equalsIgnoreCase("4") && isStartAgain) {
            reStartDvr();
        }
    }

    /**
     * Replays the stream of cell 0. If the VLC output lost its surface, it is reattached first;
     * then any running play is stopped and a fresh Media is built from mediaUrl, so playback
     * restarts from the live source and not from a stale position.
     */
    private void reStartDvr() {
        if (cameraModels != null && cameraModels.size() > 0) {
            CameraModel cameraModel = cameraModels.get(0);
            // The output may have been detached while the fragment was stopped. Its MediaPlayer's
            // output is fetched again and bound to the same SurfaceView before playing.
            if (!cameraModel.vout.areViewsAttached()) {
                if (cameraModel.mediaPlayer != null) {
                    cameraModel.vout = cameraModel.mediaPlayer.getVLCVout();
                }
                if (cameraModel.surfaceView != null) {
                    cameraModel.vout.setVideoView(cameraModel.surfaceView);
                }
                cameraModel.vout.attachViews();
            }
            if (cameraModel.mediaPlayer != null && cameraModel.mediaPlayer.isPlaying()) {
                cameraModel.mediaPlayer.stop();
            }
            // mediaPlayer must not be null here; setVlcData always creates one for each model.
            Media media = new Media(cameraModel.libvlc, Uri.parse(cameraModel.mediaUrl));
            cameraModel.mediaPlayer.setMedia(media);
            cameraModel.mediaPlayer.play();
            showVlcProgressBar();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStartAgain = true;
        // onStop also marks the stream for a restart and drops the EventBus registration made in
        // onStart.
        if (videoViewActivity.isShowProgressDialog()) {
            videoViewActivity.dismissProgress();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void showProgressDialog(Boolean isShowProgressDialog) {
        if (dataHolder != null && dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            if (isShowProgressDialog && getActivity() != null && BaseApp.nvrHashMap != null) {
                DvrList dvrList = videoViewActivity.getNvrFromID(dataHolder.getId());
                if (dvrList != null && dataHolder.getId() == dvrList.getId() && !TextUtils.isEmpty(dvrList.nvrBgStatus) && dvrList.nvrBgStatus.equalsIgnoreCase(GeneralUtils.IN_PROGRESS)) {
                    if (isAdded()) {
                        videoViewActivity.dismissProgress();
                        videoViewActivity.showProgress(getString(com.hb.econnectlite.R.string.connecting_to_DVR_device));
                    }
                }
            }
        }
    }

    @Subscribe
    public void initNvrFromBG(NvrBgModels nvrBgModels) {
        Log.e("initNvrFromBG", "initNvrFromBG : " + nvrBgModels.userId);
        if (dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            if (nvrBgModels.dvrId > 0 && dataHolder.getId() == nvrBgModels.dvrId) {
                if (nvrBgModels.userId > 0) {
                    dataHolder.setNvrUserId(String.valueOf(nvrBgModels.userId));
                    dataHolder.setNvrAvailableChannels(String.valueOf(nvrBgModels.availableChannels));
                    dataHolder.setNvrFirmwareVersion((nvrBgModels.firmwareVersion));
                    dataHolder.setAllowChannels((nvrBgModels.allowChannels));
                    dataHolder.sensorOutputNum = (nvrBgModels.sensorOutputNum);
                    refreshChannelList();
                    getSupportedPTZChannel();
                    initializeNVR();
                } else {
                    videoViewActivity.dismissProgress();
                    // A failed background login shows an error only when this screen has no usable
                    // login or no cells yet; otherwise the streams already running are left alone.
                    if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1") || !(cameraModels != null && cameraModels.size() > 0)) {
                        String msg = "";
                        // Uses the same code-to-message table as onNVRLoginCallback and
                        // loadNvrChannel; unknown codes fall to the generic receive failure text.
                        switch ((int) nvrBgModels.loginResponseCode) {
                            case 1:
                                msg = getString(com.hb.econnectlite.R.string.login_error);
                                break;
                            case 8:
                                msg = getString(com.hb.econnectlite.R.string.failed_to_connect_to_the_DVR);
                                break;
                            case 9:
                                msg = getString(com.hb.econnectlite.R.string.channel_nt_available);
                                break;
                            case 12:
                                msg = getString(com.hb.econnectlite.R.string.timeout_when_receiving_the_data_from_the_DVR);
                                break;
                            case 13:
                                msg = getString(com.hb.econnectlite.R.string.send_illegal_data_to_device);
                                break;
                            case 20:
                                msg = getString(com.hb.econnectlite.R.string.parameter_error);
                                break;

                            default:
                                msg = getString(com.hb.econnectlite.R.string.failed_to_receive_the_data_from_the_DVR);
                                break;
                        }
                        showErrorDialog(msg);
                    }
                }

            }
        }
    }

    private void showErrorDialog(String message) {
        // A dialog needs an attached activity, so the call does nothing once the fragment is
        // detached.
        if (!isAdded() || getActivity()==null){
            return;
        }
        GeneralUtils.showDialog(getActivity(), getString(com.hb.econnectlite.R.string.ok), message, true, getString(com.hb.econnectlite.R.string.app_name), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the screen was opened with type "1" and not from the notification history,
                // closing the error also opens WellComeActivity before this activity finishes.
                if (bundle != null && bundle.containsKey("type") && bundle.getString("type").equalsIgnoreCase("1") && !bundle.containsKey("isFromNotificationHistory")) {
                    Intent intent = new Intent(getActivity(), WellComeActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied from a
        // container.
        rootView = inflater.inflate(com.hb.econnectlite.R.layout.fragment_camera_view, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The cast requires this fragment to be hosted by VideoViewActivity; the activity also
            // gets a reference back through setFragmentContext.
            videoViewActivity = (VideoViewActivity) getActivity();
            videoViewActivity.setFragmentContext(this);

            // Resolution bit flags reported by the device mapped to their display text
            m_ResolutionMap.put(1, "640x480");
            m_ResolutionMap.put(2, "720x480");
            m_ResolutionMap.put(4, "720x576");
            m_ResolutionMap.put(8, "800x600");
            m_ResolutionMap.put(16, "1024x768");
            m_ResolutionMap.put(32, "1280x960");
            m_ResolutionMap.put(64, "1280x1024");
            m_ResolutionMap.put(128, "1920x1080");
            m_ResolutionMap.put(256, "320x240");
            m_ResolutionMap.put(512, "352x240");
            m_ResolutionMap.put(1024, "480x240");
            m_ResolutionMap.put(2048, "704x480");
            m_ResolutionMap.put(4096, "704x576");
            m_ResolutionMap.put(8192, "960x480");
            m_ResolutionMap.put(16384, "960x576");
            m_ResolutionMap.put(32768, "960x1080");
            m_ResolutionMap.put(65536, "1280x720");
            m_ResolutionMap.put(131072, "1600x1200");
            m_ResolutionMap.put(262144, "1920x1536");
            m_ResolutionMap.put(524288, "2048x1536");
            m_ResolutionMap.put(1048576, "2304x1296");
            m_ResolutionMap.put(2097152, "2592x1520");
            m_ResolutionMap.put(4194304, "2560x1440");
            m_ResolutionMap.put(8388608, "2592x1944");
            m_ResolutionMap.put(16777216, "3840x2160");
            m_ResolutionMap.put(33554432, "352x288");

            // Order matters: getBundleData fills dataHolder, bundle and the VLC URL that
            // initComponent reads, and setOnClickListener needs the views that initComponent
            // finds.
            getBundleData();
            initComponent();
            setOnClickListener();

        }
    }

    /**
     * Set on click listener
     */
    private void setOnClickListener() {
        // Every control routes to onClick, which dispatches on the view id.
        btnOne.setOnClickListener(this);
        btnFour.setOnClickListener(this);
        btnNine.setOnClickListener(this);
        btnSixteen.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgStop.setOnClickListener(this);
        imgForward.setOnClickListener(this);
        imgRewind.setOnClickListener(this);
        txtPlaybackTime.setOnClickListener(this);
        videoViewActivity.rlPlayBack.setOnClickListener(this);
        txtSpeed.setOnClickListener(this);
        llCapture.setOnClickListener(this);
        rlImageCapture.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        imgOption.setOnClickListener(this);
        imgMultiChannelOption.setOnClickListener(this);
        imgPlayback.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgChSelection.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        imgPlaybackEvent.setOnClickListener(this);
        imgPtz.setOnClickListener(this);
        imgPtzZoom.setOnClickListener(this);
        imgPtzFocus.setOnClickListener(this);
        imgPtzIris.setOnClickListener(this);
        imgPtzPreset.setOnClickListener(this);
        imgPtzCruise.setOnClickListener(this);
        imgPtzClose.setOnClickListener(this);
        segmentMain.setOnClickListener(this);
        segmentSub.setOnClickListener(this);
        imgAudioPlayback.setOnClickListener(this);
        txtPtzSpeed.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set data from bundle
     */
    private void getBundleData() {
        // A notification channel replaces the bundle's "channel". The VLC URL is then built from
        // the first listed channel, for example "03,05" gives "03" and index 3, and it is stored
        // in slot 0.
        bundle = getArguments();
        dataHolder = (DvrList) bundle.getSerializable("dataModel");
        if(dataHolder.notificationChannel != null && !TextUtils.isEmpty(dataHolder.notificationChannel)) {
            bundle.putString("channel",dataHolder.notificationChannel);
        }
        String channel = bundle.getString("channel");
        if(channel.contains(","))
            channel = bundle.getString("channel").split(",")[0];
        setDvrPath(0,Integer.valueOf(channel), bundle.getString("channelUrl"), bundle.getString("address"), bundle.getString("port"), bundle.getString("channel"), bundle.getString("username"), bundle.getString("password"), bundle.getString("startdate"), bundle.getString("stopdate"), bundle.getString("stream"));
    }

    /**
     * Init component
     */
    private void initComponent() {
        dataBaseHelper = new DataBaseHelper(getActivity());
        llChannelView = rootView.findViewById(R.id.llChannelView);
        llPtzView = rootView.findViewById(R.id.llPtzView);
        btnOne = rootView.findViewById(R.id.btnOne);
        btnFour = rootView.findViewById(R.id.btnFour);
        btnNine = rootView.findViewById(R.id.btnNine);
        btnSixteen = rootView.findViewById(R.id.btnSixteen);
        tableLayout = rootView.findViewById(R.id.tableLayout);
        txtOk = rootView.findViewById(R.id.txtOk);
        // The activity's panels are looked up in this fragment's layout and stored on the
        // activity, so the activity's own code reaches the same views.
        videoViewActivity.rlAllChannels = rootView.findViewById(R.id.rlAllChannels);
        videoViewActivity.rlAlarmStatus = rootView.findViewById(R.id.rlAlarmStatus);
        rlMain = rootView.findViewById(R.id.rlMain);
        if(videoViewActivity != null) {
            videoViewActivity.rlPlayBack = rootView.findViewById(R.id.rlPlayBack);
        }
        playbackDatePicker = rootView.findViewById(R.id.datePicker);
        // Blocking descendant focus keeps the picker's text field from taking focus, so scrolling
        // the wheel is the only way to choose.
        playbackDatePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        eventPicker = rootView.findViewById(R.id.eventPicker);
        eventPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        imgPlay = rootView.findViewById(R.id.imgPlay);
        imgStop = rootView.findViewById(R.id.imgStop);
        imgForward = rootView.findViewById(R.id.imgForward);
        imgRewind = rootView.findViewById(R.id.imgRewind);
        txtSpeed = rootView.findViewById(R.id.txtSpeed);
        initAlarmStatusView();
        // Creates the options popup without showing it. This is the call that makes imgAudio exist
        // before selectNVR and openCloseAudio use it.
        showPopupWindow(false);
        selectedChannel = new ArrayList<>();
        // Reads the same "channel" value that getBundleData may have overwritten, so getBundleData
        // has to run before this method.
        // A stored channel is zero-padded ("01"); the list holds plain numbers ("1"), as the channel
        // adapter gives them, so the two compare equal.
        if(bundle.getString("channel").contains(",")) {
            for (String channelId : bundle.getString("channel").split(",")) {
                selectedChannel.add(String.valueOf(Integer.valueOf(channelId)));
            }
        }else{
            selectedChannel.add(String.valueOf(Integer.valueOf(bundle.getString("channel"))));
        }

        rlImageCapture = rootView.findViewById(R.id.rlImageCapture);
        llCapture = rootView.findViewById(R.id.llCapture);
        imgCapture = rootView.findViewById(R.id.imgCapture);
        imgCamera = rootView.findViewById(R.id.imgCamera);
        imgOption = rootView.findViewById(R.id.imgOption);
        imgMultiChannelOption = rootView.findViewById(R.id.imgMultiChannelOption);
        imgPlayback = rootView.findViewById(R.id.imgPlayback);
        imgPrevious = rootView.findViewById(R.id.imgPrevious);
        imgNext = rootView.findViewById(R.id.imgNext);
        imgChSelection = rootView.findViewById(R.id.imgChSelection);
        imgPlaybackEvent = rootView.findViewById(R.id.imgPlaybackEvent);
        menuLayout = rootView.findViewById(R.id.menu_layout);
        arcLayout = rootView.findViewById(R.id.arc_layout);
        // Arc menu items (grid sizes) share onClick with the other controls.
        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {
            arcLayout.getChildAt(i).setOnClickListener(this);
        }

        stringPlaybackEvent = new String[]{getString(R.string.event_all), getString(R.string.event_manual), getString(R.string.event_sensor), getString(R.string.event_motion), getString(R.string.event_schedule), getString(R.string.event_intelligence)};
        // In portrait the video area is a full-width box two thirds as tall, for example 1080 wide
        // gives 720 high; in landscape it takes the whole screen.
        if (GeneralUtils.SCREEN_HEIGHT > GeneralUtils.SCREEN_WIDTH) {
            GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
            GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            GeneralUtils.DVR_HEIGHT = GeneralUtils.DVR_HEIGHT * 2 / 3;
        } else {
            GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
            GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
        }

        segmentGroup = rootView.findViewById(R.id.segmentGroup);
        segmentMain = rootView.findViewById(R.id.segmentMain);
        segmentSub = rootView.findViewById(R.id.segmentSub);

        imgPtz = rootView.findViewById(R.id.imgPtz);
        imgPtzZoom = rootView.findViewById(R.id.imgPtzZoom);
        imgPtzFocus = rootView.findViewById(R.id.imgPtzFocus);
        imgPtzIris = rootView.findViewById(R.id.imgPtzIris);
        imgPtzPreset = rootView.findViewById(R.id.imgPtzPreset);
        imgPtzCruise = rootView.findViewById(R.id.imgPtzCruise);
        imgPtzClose = rootView.findViewById(R.id.imgPtzClose);
        imgAudioPlayback = rootView.findViewById(R.id.imgAudioPlayback);
        txtPtzSpeed = rootView.findViewById(R.id.txtPtzSpeed);
        setPtzSpeedList();

        videoViewActivity.llPlaybackDate = rootView.findViewById(R.id.llPlaybackDate);
        videoViewActivity.llPlayBackControl = rootView.findViewById(R.id.llPlayBack);
        txtPlaybackTime = rootView.findViewById(R.id.txtPlaybackTime);

        // Only the NVR path has the stream switch, date and event pickers and the ruler.
        if (dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            if (dataHolder.getChannelType().trim().equalsIgnoreCase("main"))
                segmentMain.setChecked(true);
            else
                segmentSub.setChecked(true);

            timeRuleView = rootView.findViewById(R.id.ruler_value_picker);

            Calendar now = Calendar.getInstance();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");

            // Fill the last 30 days, oldest first
            for (int i = 0; i < 30; i++) {
                // Dates are formatted from today backwards, so index 29 is today and index 0 is 29
                // days earlier.
                String maxDate = String.valueOf(simpledateformat.format(now.getTime()));
                date[30 - i - 1] = maxDate;
                playbackDate.put("" + (30 - i - 1), maxDate);
                now.add(Calendar.DATE, -1);
            }


            playbackDatePicker.setMinValue(0);
            playbackDatePicker.setMaxValue(date.length - 1);
            playbackDatePicker.setDisplayedValues(date);
            playbackDatePicker.setWrapSelectorWheel(false);
            // Starts on index 29, today.
            playbackDatePicker.setValue(29);


            eventPicker.setMinValue(0);
            eventPicker.setMaxValue(stringPlaybackEvent.length - 1);
            eventPicker.setDisplayedValues(stringPlaybackEvent);
            eventPicker.setWrapSelectorWheel(false);
            eventPicker.setValue(0);

            // A date change waits one second (postDelayRuler) before resetting the ruler and
            // asking for playback, so fast scrolling sends one request.
            playbackDatePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    postDelayRuler(newVal);
                }
            });
            // An event type change replays the day now on the picker, after the same debounce
            // chain.
            eventPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    postDelayEventPicker(playbackDatePicker.getValue());
                }
            });
            setRulerValueChangeListener();
        }

        if (dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            videoViewActivity.txtChannel.setVisibility(View.GONE);
            videoViewActivity.txtPlayBack.setVisibility(View.GONE);
            imgCamera.setVisibility(View.VISIBLE);
            llChannelView.setVisibility(View.VISIBLE);
            // Builds the channel picker for every channel the app supports; availability follows
            // the device's channel count once it is known.
            setChannelData(GeneralUtils.TOTAL_CHANNEL_COUNT);
            // Starts the NVR connection check 800 ms later.
            playHandler();
        } else {
            showHideSingleChannel(false);
            llChannelView.setVisibility(View.GONE);
            videoViewActivity.txtChannel.setVisibility(View.VISIBLE);
            // VLC mode always starts as one cell playing the URL from getBundleData.
            setVlcData(1);
            createTableLayout(rowColCount, rowColCount);
        }
        // Preset and cruise lists are built in both modes but are only reachable from the PTZ bar.
        setPresetList();
        setCruiseList();
    }

    /**
     * Set ruler value change listener
     */
    private void setRulerValueChangeListener() {
        // Ruler drags report a time of day and the day index. onMove tracks whether a drag is in
        // progress, so decoder updates do not fight the user.
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int selectedTime, int scrollValue) {
                convertToDateTime(selectedTime, scrollValue);
            }

            @Override
            public void onMove(boolean isMoving) {
                isMovingTimeRuler = isMoving;
            }
        });
    }

    /**
     * Convert to DateTime
     */
    private void convertToDateTime(int time, int scrollValue) {
        // The ruler's day index matches the date picker index, so the picker follows the ruler,
        // and the new text is what postDelayPlayBackVideo parses.
        playbackDatePicker.setValue(scrollValue);
        String timeText = TimeRuleView.formatTimeHHmmss(time);
        txtPlaybackTime.setText(playbackDate.get("" + (scrollValue)) + " " + timeText);
        postDelayPlayBackVideo(scrollValue, RULER_DELAY);
    }

    /**
     * Post delay to set playback for selected date
     */
    private void postDelayRuler(final int day) {
        // Any date change resets the tracked playback day to -1 (none drawn).
        currentPlayBackDay=-1;
        // Any pending ruler reset is dropped, so only the last date picked within a second is
        // applied.
        if (rulerUpdateHandler == null)
            rulerUpdateHandler = new Handler();
        rulerUpdateHandler.removeCallbacks(rulerRunnable);

        rulerRunnable = new Runnable() {
            @Override
            public void run() {
                // The new day starts at midnight; the text is set before postDelayPlayBackVideo
                // reads it.
                scrollToTime("00:00:00", day);
                txtPlaybackTime.setText(playbackDate.get("" + day) + " " + "00:00:00");
                postDelayPlayBackVideo(day, RULER_DELAY);
            }
        };
        rulerUpdateHandler.postDelayed(rulerRunnable, 1000);
    }

    /**
     * Post delay for total date event
     */
    private void postDelayEventPicker(final int day) {
        currentPlayBackDay=-1;
        if (eventHandler == null)
            eventHandler = new Handler();
        eventHandler.removeCallbacks(eventRunnable);

        eventRunnable = new Runnable() {
            @Override
            public void run() {
                postDelayPlayBackVideo(day, RULER_DELAY);
            }
        };
        eventHandler.postDelayed(eventRunnable, 500);
    }

    /**
     * Post delay to start playback
     */
    private void postDelayPlayBackVideo(final int day, int delay) {
        // Frame time updates are paused until the new playback gets a handle.
        isChangeTime = false;
        Date d = null;
        final Calendar calendarStart = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The start time comes from the text field, so callers must set that field before calling.
        // An empty field skips the request.
        if(!TextUtils.isEmpty(txtPlaybackTime.getText().toString())) {
            try {
                d = formatter.parse(txtPlaybackTime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarStart.setTime(d);

            if(rulerPlaybackHandler == null)
                rulerPlaybackHandler = new Handler();
            rulerPlaybackHandler.removeCallbacks(rulerPlaybackRunnable);

            rulerPlaybackRunnable = new Runnable() {
                @Override
                public void run() {
                    // Formats the parsed time with zero padding, for example 9:05:03 becomes
                    // "09:05:03", and passes an empty channel so changePlaybackNVRModel keeps each
                    // cell's channel.
                    String timeStart = String.format("%02d:%02d:%02d", calendarStart.get(Calendar.HOUR_OF_DAY), calendarStart.get(Calendar.MINUTE), calendarStart.get(Calendar.SECOND));
                    getPlayBackFiles(day, timeStart, false,calendarStart,"");
                }
            };
            rulerPlaybackHandler.postDelayed(rulerPlaybackRunnable, delay);
        }
    }


    /**
     * Show hide single channel
     */
    private void showHideSingleChannel(boolean isFromResume) {
        // When called from resume, the channel label shows only in single view; otherwise it is
        // always shown.
        if (getActivity() == null || !isAdded())
            return;
        if (isFromResume) {
            if (rowColCount == 1) {
                videoViewActivity.txtChannel.setVisibility(View.VISIBLE);
            } else {
                videoViewActivity.txtChannel.setVisibility(View.GONE);
            }
        } else {
            videoViewActivity.txtChannel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set channel data
     */
    private void setVlcData(int channelCount) {
        // Rebuilds every VLC cell. One LibVLC instance is shared, and each cell gets its own
        // MediaPlayer, listener, SurfaceView and output bound to that surface.
        cameraModels.clear();
        // Created once per rebuild and shared by all cells built in this call.
        LibVLC libvlc = new LibVLC(getActivity(), getVLCOptions());
        libvlc.changeset();
        for (int i = 0; i < channelCount; i++) {
            CameraModel subscriptionModel = new CameraModel();
            subscriptionModel.DVR_TYPE = 0;
            subscriptionModel.mediaUrl = channel[i];
            subscriptionModel.libvlc = libvlc;
            subscriptionModel.mediaPlayer = new MediaPlayer(subscriptionModel.libvlc);
            subscriptionModel.myPlayerListener = new MyPlayerListener(getActivity(), i);
            subscriptionModel.mediaPlayer.setEventListener(subscriptionModel.myPlayerListener);
            // A cell with an empty URL gets no Media, and createTableLayout later leaves it
            // without spinner, label or playback.
            if (!TextUtils.isEmpty(subscriptionModel.mediaUrl))
                subscriptionModel.media = new Media(subscriptionModel.libvlc, Uri.parse(subscriptionModel.mediaUrl));
            subscriptionModel.surfaceView = new SurfaceView(getActivity());
            subscriptionModel.holder = subscriptionModel.surfaceView.getHolder();
            // Keeps the screen on while this surface is shown.
            if (subscriptionModel.holder != null)
                subscriptionModel.holder.setKeepScreenOn(true);
            subscriptionModel.vout = subscriptionModel.mediaPlayer.getVLCVout();
            subscriptionModel.vout.setVideoView(subscriptionModel.surfaceView);
            subscriptionModel.vout.attachViews();
            if (subscriptionModel.media != null)
                subscriptionModel.mediaPlayer.setMedia(subscriptionModel.media);
            cameraModels.add(subscriptionModel);
            // Each loop hands the newest model to the activity, so the last model built ends up as
            // its current camera.
            videoViewActivity.setCurrentCam(subscriptionModel);
        }
    }

    /**
     * Lays out a row-by-column grid of cells and starts every cell that has a media URL. Cells
     * take cameraModels in order through counter, so the list needs at least row * column entries
     * or get() throws.
     */
    private synchronized TableLayout createTableLayout(int row, int column) {
        setLayoutBelow(getActivity().getResources().getConfiguration(), 0);
        isPlaying = false;
        int width, height;
        counter = 0;
        tableLayout.removeAllViews();
        tableLayout.setBackgroundColor(Color.BLACK);
        TableRow tableRow;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // outer for loop
        for (int i = 0; i < row; i++) {
            tableRow = new TableRow(getActivity());
            tableRow.setId(i);
            // inner for loop
            for (int j = 0; j < column; j++) {
                CameraModel cameraModel = cameraModels.get(counter);
                cameraModel.myPlayerListener.setPosition(i, j);
                cameraModel.row = i;
                cameraModel.column = j;
                // VLCVideo Size
                width = (GeneralUtils.DVR_WIDTH - (row * 4)) / column;
                height = GeneralUtils.DVR_HEIGHT / column;
                cameraModel.vout.setWindowSize(width, height);

                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                // Child ids come from the digits of row and column: cell row 1, column 0 gives
                // "10", so the spinner is 10, the layout 210 and the label 310. stopProgressTask
                // and startProgressTaskNVR use the same scheme.
                String strLayId = String.valueOf(i) + String.valueOf(j);
                relativeLayout.setId(Integer.valueOf(strLayId) + 200);
                relativeLayout.setBackgroundResource(R.drawable.backgroud_black);
                relativeLayout.setPadding(2, 2, 2, 2);
                //Progress Bar
                ProgressBar progressBar = new ProgressBar(getActivity());
                progressBar.setId(Integer.valueOf(strLayId));

                // SurfaceView Size set
                TableRow.LayoutParams params = new TableRow.LayoutParams((GeneralUtils.DVR_WIDTH - (row * 4)) / column,
                        GeneralUtils.DVR_HEIGHT / column);
                cameraModel.surfaceView.setLayoutParams(params);

                TextView textSelected = new TextView(getActivity());
                textSelected.setId(Integer.valueOf(strLayId) + 300);
                textSelected.setTextColor(Color.WHITE);
                textSelected.setBackgroundColor(Color.TRANSPARENT);
                textSelected.setGravity(Gravity.CENTER);
                textSelected.setWidth(GeneralUtils.DVR_WIDTH - (row * 4 ));
                textSelected.setHeight(GeneralUtils.DVR_HEIGHT);
                cameraModel.textView = textSelected;
                //Add Surface
                relativeLayout.addView(cameraModel.surfaceView);

                // Only cells with a URL get the label and the spinner that the progress methods
                // later look up.
                if (!TextUtils.isEmpty(cameraModel.mediaUrl)) {
                    relativeLayout.addView(textSelected);
                    relativeLayout.addView(progressBar, rlParams);
                }

                // MediaPlayer Player Start
                if (!TextUtils.isEmpty(cameraModel.mediaUrl)) {
                    cameraModel.start();
                }

                tableRow.addView(relativeLayout);

                counter++;
            }
            tableLayout.addView(tableRow, rlParams);
        }
        return tableLayout;
    }

    @Override
    public void onRequestLive(final CameraModel cameraModel) {
        // Called on a pool thread; loadNvrChannel changes views, so it runs on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNvrChannel(cameraModel);
            }
        });
    }

    @Override
    public void onGetSubStreamEncodeInfos(CameraModel cameraModel) {
        // Runs on a pool thread: it fetches the channel's encode options first, then queues the
        // live request that onRequestLive starts on the main thread.
        GetSubStreamEncodeInfoThreadPool(cameraModel);
        PushThreadPool.getInstance().PoolExecuteRequestLive(cameraModel, this);
    }

    @Override
    public void onGetSubStreamEncodeInfos() {
        // Pool callback that fills the encode cache for every channel of the device.
        getAllChannelsResolutions();
    }

    public void GetSubStreamEncodeInfoThreadPool(CameraModel cameraModel) {

        // The SDK takes a zero-based channel index, so 1-based channel 3 is requested as 2.
        cameraModel.encodeinfodata = videoViewActivity.getNVR().GetDVRConfigSubStreamEncodeInfoEx(cameraModel.userId, cameraModel.nvrChannelId - 1);
        if (cameraModel.encodeinfodata != null) {
            System.out.println("-----GetDVRConfigSubStreamEncodeInfoEx success----encodeinfodata" +
                    ".length = " + cameraModel.encodeinfodata.length);
            // The reply is a run of fixed-size records; for example, a reply three record sizes
            // long gives three options.
            int count = cameraModel.encodeinfodata.length / DD_ENCODE_CONFIG_N9000_Ex.GetStructSize();
            if (cameraModel.m_EncodeInfoList == null) {
                cameraModel.m_EncodeInfoList = new ArrayList<DD_ENCODE_CONFIG_N9000_Ex>();
            } else {
                cameraModel.m_EncodeInfoList.clear();
            }
            try {
                for (int i = 0; i < count; i++) {
                    DD_ENCODE_CONFIG_N9000_Ex encodeinfoitem = DD_ENCODE_CONFIG_N9000_Ex
                            .deserialize(cameraModel.encodeinfodata, i * DD_ENCODE_CONFIG_N9000_Ex.GetStructSize());
                    cameraModel.m_EncodeInfoList.add(encodeinfoitem);
                    System.out.println("-----encodeinfoitem.resolution = " + encodeinfoitem.resolution + ",rate = " + (int) encodeinfoitem.rate + ",minBitrate = " + (int) encodeinfoitem.minBitrate +
                            ",maxBitrate = " + (int) encodeinfoitem.maxBitrate + ",ichannel = " + cameraModel.nvrChannelId + ",encodeinfoitem.bitrateRange[0] = " + (int) encodeinfoitem.bitrateRange[0] +
                            ",encodeinfoitem.bitrateRange[1] = " + (int) encodeinfoitem.bitrateRange[1]);
                }
                cameraModel.m_EncodeInfoList = SortByResolution(cameraModel.m_EncodeInfoList);
                // The first list stored for a channel stays in the cache; later fetches refresh
                // only the model's own list.
                if (!m_EncodeInfoListHashMap.containsKey(String.valueOf(cameraModel.nvrChannelId))) {
                    m_EncodeInfoListHashMap.put(String.valueOf(cameraModel.nvrChannelId), cameraModel.m_EncodeInfoList);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("-----GetDVRConfigSubStreamEncodeInfoEx----encodeinfodata is null " +
                    ",channel = " + cameraModel.nvrChannelId);
        }
    }

    public void SetSubStreamEncodeInfoThreadPool(CameraModel cameraModel) {
        // Logs every option, then writes back the first one, which is the smallest area after
        // SortByResolution, with its minimum bitrate taken from bitrateRange[3].
        if (cameraModel.m_EncodeInfoList != null) {
            try {
                if (cameraModel.m_EncodeInfoList.size() > 0) {
                    System.out.println("----------hhhhhhhhhhh-----------");
                    for (int i = 0; i < cameraModel.m_EncodeInfoList.size(); i++) {
                        DD_ENCODE_CONFIG_N9000_Ex NetEncodeInfo = cameraModel.m_EncodeInfoList.get(i);
                        String resolution = m_ResolutionMap.get(NetEncodeInfo.resolution);
                        System.out.println("----resolution = " + resolution + ",channel = " +
                                cameraModel.nvrChannelId);
                    }
                    try {
                        DD_ENCODE_CONFIG_N9000_Ex encodeinfo = cameraModel.m_EncodeInfoList.get(0);
                        encodeinfo.minBitrate = encodeinfo.bitrateRange[3];
                        videoViewActivity.getNVR().SetDVRConfigSubStreamEncodeInfo(cameraModel.userId,
                                cameraModel.nvrChannelId - 1, encodeinfo.serialize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("---------encodeinfodata is null ");
        }
    }

    public void stopProgressTask(int row, int col, boolean isFinished, String message) {
        // Ends the loading state of the cell at row and column. The spinner is hidden and the
        // label cleared; with isFinished and a message, the cell turns black and shows the text in
        // single view only.
        ProgressBar progressBar;
        TextView textView = null;
        TableRow tableRow = (TableRow) tableLayout.getChildAt(row);
        String strLayId = String.valueOf(row) + String.valueOf(col);
        RelativeLayout relativeLayout = (RelativeLayout) tableRow.getChildAt(col);
        progressBar = relativeLayout.findViewById(Integer.valueOf(strLayId));
        textView = relativeLayout.findViewById(Integer.valueOf(strLayId) + 300);
        if (textView != null) {
            textView.setText("");
            textView.setBackgroundColor(Color.TRANSPARENT);
            if (isFinished && !TextUtils.isEmpty(message)) {
                // In a multi-cell grid the cell only goes black, because the text would not fit.
                if (rowColCount == 1) {
                    textView.setText(message);
                } else {
                    textView.setText("");
                }
                textView.setBackgroundColor(Color.BLACK);
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void startProgressTaskFromSwipe() {
        // A single view always restarts the spinner of cell 0,0. In a grid, only cells that are
        // visible and started get a spinner.
        int row, col;
        channelCount = rowColCount * rowColCount;
        if (channelCount == 1) {
            row = 0;
            col = 0;
            startProgressTaskNVR(row, col);
        } else {
            if (cameraModels != null && cameraModels.size() > 0) {
                for (int i = 0; i < cameraModels.size(); i++) {
                    CameraModel cameraModel = cameraModels.get(i);
                    if (!cameraModel.isHideView) {
                        if (cameraModel.isStarted) {
                            row = cameraModel.row;
                            col = cameraModel.column;
                            startProgressTaskNVR(row, col);
                        }
                    }
                }
            }
        }
    }

    public boolean isVideoPlayerEnlarged() {
        // Answers from the VideoPlayer's private flag, and only when one cell is on screen and
        // decoding; otherwise it is false.
        if (channelCount == 1) {
            if (cameraModelSelected != null && cameraModelSelected.mVideoViewLive != null) {
                if (cameraModelSelected.mVideoViewLive.getDecodeState()) {
                    return getVideoPlayerEnlargedState(cameraModelSelected.mVideoViewLive);
                }
            }
        } else if (!isAllVisible()) {
            if (cameraModelSelected != null && cameraModelSelected.mVideoViewLive != null) {
                if (cameraModelSelected.mVideoViewLive.getDecodeState()) {
                    return getVideoPlayerEnlargedState(cameraModelSelected.mVideoViewLive);
                }
            }
        }
        return false;
    }


    /**
     * @param row Used by a row in a {@code VideoPlayer}
     * @param col Used by a column in a {@code VideoPlayer}
     */
    public void startProgressTaskNVR(int row, int col) {
        // Same id scheme as createTableLayout: spinner "rc", label "rc" + 300. A missing row or
        // cell is caught and logged.
        try {
            ProgressBar progressBar;
            TableRow tableRow = (TableRow) tableLayout.getChildAt(row);
            String strLayId = String.valueOf(row) + String.valueOf(col);
            RelativeLayout relativeLayout = (RelativeLayout) tableRow.getChildAt(col);
            progressBar = relativeLayout.findViewById(Integer.valueOf(strLayId));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            TextView textView = relativeLayout.findViewById(Integer.valueOf(strLayId) + 300);
            if (textView != null) {
                textView.setText("");
                textView.setBackgroundColor(Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeChannel(String channelUrl, String channelNo, String startDate, String stopDate, int position) {
        // NVR mode treats position as a swipe direction, where 4 is forward and anything else
        // backward. VLC mode replays cell 0 on a new URL.
        if(dataHolder.getDvrModel().equalsIgnoreCase("4")){
            swipeToChangeChannelInMultiChannelView(position);
        }else{
            CameraModel cameraModel = cameraModels.get(0);
            Media media = null;
            Uri uri;
            isPlaying = false;

            if (cameraModel.mediaPlayer != null && cameraModel.mediaPlayer.isPlaying())
                cameraModel.mediaPlayer.stop();

            // With no ready URL, the URL is rebuilt from the bundle template using the new channel
            // number and dates, which are first stored in the bundle.
            if (TextUtils.isEmpty(channelUrl)) {
                bundle.putString("startdate", startDate);
                bundle.putString("stopdate", stopDate);
                setDvrPath(0, Integer.valueOf(channelNo), bundle.getString("channelUrl"), bundle.getString("address"),
                        bundle.getString("port"), bundle.getString("channel"), bundle.getString("username"), bundle.getString("password"),
                        bundle.getString("startdate"), bundle.getString("stopdate"), bundle.getString("stream"));
                uri = Uri.parse(path);
                cameraModel.mediaUrl = path;
            } else {
                channelUrl = channelUrl.trim();
                uri = Uri.parse(channelUrl);
                cameraModel.mediaUrl = channelUrl;
            }
            media = new Media(cameraModel.libvlc, uri);
            cameraModel.mediaPlayer.setMedia(media);
            cameraModel.mediaPlayer.play();
            showVlcProgressBar();
        }
    }

    public void showVlcProgressBar() {
        // Always targets cell 0,0, the only cell in VLC mode; it expects that cell to carry a
        // spinner and a label, which happens only when it has a URL.
        TextView textView;
        ProgressBar progressBar;
        TableRow tableRow = (TableRow) tableLayout.getChildAt(0);
        String strLayId = String.valueOf(0) + String.valueOf(0);
        RelativeLayout relativeLayout = (RelativeLayout) tableRow.getChildAt(0);
        progressBar = relativeLayout.findViewById(Integer.valueOf(strLayId));
        progressBar.setVisibility(View.VISIBLE);
        textView = relativeLayout.findViewById(Integer.valueOf(strLayId) + 300);
        textView.setText("");
        textView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onDestroyView() {
        if(dataHolder.getDvrModel().equalsIgnoreCase("4")){
            stopVideoPlay(cameraModels, false);
        }else{
            releasePlayer(cameraModels);
        }
        if (bundle.containsKey("isFromWebView") && bundle.getBoolean("isFromWebView", false)) {
            logoutFromNVR();
        }
        super.onDestroyView();
    }

    private void logoutFromNVR() {
        // A user id that is missing or "-1" means there is no login to end.
        if (!TextUtils.isEmpty(dataHolder.getNvrUserId()) && !dataHolder.getNvrUserId().equalsIgnoreCase("-1"))
            videoViewActivity.logoutFromNVR(Integer.valueOf(dataHolder.getNvrUserId()));
    }

    private void releasePlayer(ArrayList<CameraModel> cameraModels) {
        // Each model is handed to its own MediaReleaseModel, which is started right away.
        for (int j = 0; j < cameraModels.size(); j++) {
            new MediaReleaseModel(this.cameraModels.get(j)).start();
        }
    }


    private void setDvrPath(int counter, int index, String channelUrl, String address, String port,
                            String channel, String username, String password, String startdate, String stopdate, String stream) {
        String url = "";
        String channelText;
        // When the bundle channel is written with a leading zero, the number is padded the same
        // way: index 3 with channel "03" gives "03", and with channel "3" gives "3".
        if (channel.startsWith("0")) {
            channelText = new DecimalFormat("00").format(index);
        } else
            channelText = String.valueOf(index);

        url = channelUrl;
        if (channelUrl.contains("<address>"))
            if (!TextUtils.isEmpty(address)) {
                path = url.replace("<address>", address);
            }
        if (path.contains("<port>"))
            if (!TextUtils.isEmpty(port)) {
                path = path.replace("<port>", port);
            }
        if (path.contains("<channel>"))
            if (!TextUtils.isEmpty(channelText)) {
                path = path.replace("<channel>", channelText);
            }
        if (path.contains("<startdate>"))
            if (!TextUtils.isEmpty(startdate)) {
                path = path.replace("<startdate>", startdate);
            }
        if (path.contains("<stopdate>"))
            if (!TextUtils.isEmpty(stopdate)) {
                path = path.replace("<stopdate>", stopdate);
            }
        if (path.contains("<stream>"))
            if (!TextUtils.isEmpty(stream)) {
                path = path.replace("<stream>", stream);
            }
        if (path.contains("<username>"))
            if (!TextUtils.isEmpty(username)) {
                path = path.replace("<username>", username);
            }
        if (path.contains("<password>"))
            if (!TextUtils.isEmpty(password)) {
                path = path.replace("<password>", password);
            }

        path = path.trim();
        // The finished URL is stored in the given cell slot, and path keeps it for the caller.
        this.channel[counter] = path.trim();
    }

    private void onMultiChannelOption(View view) {
        // The view's selected state is the menu's open flag, so it is flipped after acting on the
        // old value.
        if (view.isSelected())
            hideMenu();
        else
            showMenu();
        view.setSelected(!view.isSelected());
    }

    public void closeLivePlay() {
        // Leaving playback hides the playback bar, stops every playback handle and restarts live
        // play with the current selection.
        if (videoViewActivity != null) {
            videoViewActivity.imgBack.setVisibility(View.GONE);
            videoViewActivity.rlPlayBack.setVisibility(View.GONE);
            videoViewActivity.txtPlayBack.setSelected(false);
            stopPlaybackControl();
            playChannels();
        }
    }

    private void hideAlarmStatusList() {
        // Closing the alarm list also shows the options popup again.
        if (videoViewActivity.rlAlarmStatus != null && videoViewActivity.rlAlarmStatus.getVisibility() ==
                View.VISIBLE) {
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
            showPopupWindow(true);
        }
    }

    public void onPlaybackClick() {
        // Opens playback for today at midnight, or for the day and time of a notification
        // timestamp, which is used once and then removed.
        if (videoViewActivity != null) {
            // Opening playback forgets the day last drawn, so its ruler is drawn again.
            currentPlayBackDay = -1;
            if (eventPicker != null)
                eventPicker.setValue(0);
            if (videoViewActivity.rlAllChannels != null && videoViewActivity.rlAllChannels.getVisibility() ==
                    View.VISIBLE)
                videoViewActivity.rlAllChannels.setVisibility(View.GONE);
            hideAlarmStatusList();
            videoViewActivity.txtPlayBack.setSelected(true);
            videoViewActivity.showHidePlaybackView(true);
            timeRuleView.zoomToRefreshRuler(true);
            Calendar mCalendar = Calendar.getInstance();
            String selectedDate;
            int selectedDay = 29;
            if (bundle.containsKey("dvrtimestamp")) {
                mCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The timestamp is in seconds and Calendar takes milliseconds, hence the
                // multiplication by 1000.
                mCalendar.setTimeInMillis(Long.valueOf(bundle.getString("dvrtimestamp")) * 1000);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The date is read in GMT too, so it is the day of those hours.
                dateFormat.setTimeZone(mCalendar.getTimeZone());
                selectedDate = String.valueOf(dateFormat.format(mCalendar.getTime()));
                // Finds the picker index whose date text matches the timestamp's date. A date
                // older than the 30 listed days keeps index 29, today.
                for (Map.Entry<String, String> entry : playbackDate.entrySet()) {
                    if (entry.getValue().equalsIgnoreCase(selectedDate))
                        selectedDay = Integer.valueOf(entry.getKey());
                }
                // These values are not zero-padded, for example "9:5:0"; scrollToTime parses each
                // part as a number, so this still works.
                playbackHours = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
                playbackMinutes = String.valueOf(mCalendar.get(Calendar.MINUTE));
                playbackSeconds = String.valueOf(mCalendar.get(Calendar.SECOND));
                bundle.remove("dvrtimestamp");
            } else {
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mCalendar.set(Calendar.MINUTE, 0);
                mCalendar.set(Calendar.SECOND, 1);
            }
            // Without a timestamp the three parts are still "00", so the start is "00:00:00".
            String startTime = playbackHours + ":" + playbackMinutes + ":" + playbackSeconds;
            playbackHours = "00";
            playbackMinutes = "00";
            playbackSeconds = "00";
            getPlayBackFiles(selectedDay, startTime, true, mCalendar, "");
        }
    }

    @Override
    public void onClick(View view) {
        // Each case is selected by the id of the tapped view.
        switch (view.getId()) {
            case R.id.btnOne:
                changeTableLayout(1, true);
                break;
            case R.id.btnFour:
                changeTableLayout(2, true);
                break;
            case R.id.btnNine:
                changeTableLayout(3, true);
                break;
            case R.id.btnSixteen:
                changeTableLayout(4, true);
                break;

            case R.id.imgChSelection:
                // Resyncing channelCount with the grid size makes hideShowChannelView show the
                // current selection and not build a new run of channels.
                channelCount = rowColCount * rowColCount;
                hideShowChannelView();
                break;

            case R.id.menu_layout:
                imgMultiChannelOption.performClick();
                break;
            case R.id.rlPlayBack:
                // A tap on the playback area closes open pickers first; only then does it toggle
                // the date bar and controls in landscape.
                if (playbackDatePicker.getVisibility() == View.VISIBLE || eventPicker.getVisibility() == View.VISIBLE) {
                    playbackDatePicker.setVisibility(View.GONE);
                    eventPicker.setVisibility(View.GONE);
                } else {
                    if (videoViewActivity != null && videoViewActivity.txtPlayBack.isSelected()) {
                        if (videoViewActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (videoViewActivity.llPlaybackDate.getVisibility() == View.VISIBLE) {
                                videoViewActivity.llPlaybackDate.setVisibility(View.GONE);
                                videoViewActivity.llPlayBackControl.setVisibility(View.GONE);
                            } else {
                                videoViewActivity.llPlaybackDate.setVisibility(View.VISIBLE);
                                videoViewActivity.llPlayBackControl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case R.id.rlMain:
                if (videoViewActivity != null && videoViewActivity.rlAllChannels != null && videoViewActivity.rlAllChannels.getVisibility() == View.VISIBLE) {
                    videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                } else if (videoViewActivity != null && videoViewActivity.rlAlarmStatus != null && videoViewActivity.rlAlarmStatus.getVisibility() == View.VISIBLE) {
                    videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
                    showPopupWindow(true);
                } else if (llChannelView != null) {
                    if (videoViewActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (llChannelView.getVisibility() == View.VISIBLE) {
                            llChannelView.setVisibility(View.GONE);
                        } else {
                            llChannelView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            case R.id.imgMultiChannelOption:
                // Opening the size menu closes the channel list and the alarm list first.
                if (videoViewActivity.rlAllChannels != null && videoViewActivity.rlAllChannels.getVisibility() == View.VISIBLE) {
                    videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                }
                hideAlarmStatusList();
                onMultiChannelOption(view);
                break;

            case R.id.imgAudioPlayback:
                openCloseAudioForPlayback();
                break;
            case R.id.imgCamera:
                captureScreenShot();
                break;

            case R.id.llCapture:
                if (!TextUtils.isEmpty(capturedPath))
                    shareImage(capturedPath);
                break;
            case R.id.imgPrevious:
                swipeToChangeChannelInMultiChannelView(3);
                break;

            case R.id.imgNext:
                swipeToChangeChannelInMultiChannelView(4);
                break;

            case R.id.imgOption:
                if (videoViewActivity.rlAlarmStatus.getVisibility() == View.VISIBLE)
                    videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
                else
                    showPopupWindow(true);

                break;
            case R.id.imgPtz:
                if (imgPtz.isSelected())
                    hidePtzUi();
                else
                    showPtzUi();
                break;

            case R.id.imgPlaybackEvent:
                if (eventPicker.getVisibility() == View.GONE) {
                    playbackDatePicker.setVisibility(View.GONE);
                    eventPicker.setVisibility(View.VISIBLE);
                } else
                    eventPicker.setVisibility(View.GONE);
                break;

            case R.id.imgPlayback:
                onPlaybackClick();
                break;
            case R.id.imgPlay:
                if (imgPlay.isSelected()) {
                    pause();
                } else {
                    resume();
                }
                break;
            case R.id.imgForward:
                // Tapping forward while already at ">> 8X" returns to normal speed; otherwise it
                // goes fast.
                if (txtSpeed.getText().toString().equalsIgnoreCase(">> 8X"))
                    forward(false);
                else
                    forward(true);
                break;
            case R.id.imgRewind:
                if (txtSpeed.getText().toString().equalsIgnoreCase("<< 8X"))
                    rewind(false);
                else
                    rewind(true);
                break;
            case R.id.imgStop:
                // Stop clears the play button before stopping cell 0.
                imgPlay.setSelected(false);
                stop();
                break;
            case R.id.rlImageCapture:
                capturedPath = "";
                rlImageCapture.setVisibility(View.GONE);
                break;

            case R.id.imgPtzClose:
                hidePtzUi();
                break;
            case R.id.imgPtzZoom:
                selectPtzOption(imgPtzZoom);
                break;
            case R.id.imgPtzFocus:
                selectPtzOption(imgPtzFocus);
                break;
            case R.id.imgPtzIris:
                selectPtzOption(imgPtzIris);
                break;
            case R.id.imgPtzPreset:
                selectPtzOption(imgPtzPreset);
                setPresetCruiseAdapter(presetList);
                break;
            case R.id.imgPtzCruise:
                selectPtzOption(imgPtzCruise);
                setPresetCruiseAdapter(cruiseList);
                break;

            case R.id.txtPtzSpeed:
                // The chosen label sets ptzSpeed, for example index 2 gives speed 3, and the index
                // is kept to preselect it next time.
                GeneralUtils.showSelectDialog(getActivity(), getActivity().getString(R.string.ptz_speed), ptzSpeedList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pos = which;
                        ptzSpeed = Integer.valueOf(ptzSpeedList[which]);
                        txtPtzSpeed.setText(ptzSpeed + "X");
                    }
                }, pos);
                break;

            case R.id.imgCruiseRunStop:
                onCruiseRunStopClicked();
                break;

            case R.id.segmentMain:
                // Nothing is sent when the stream type is already the one tapped.
                if (!dataHolder.getChannelType().trim().equalsIgnoreCase("main")) {
                    dataHolder.setChannelType("main");
                    onSegmentClicked();
                }
                break;
            case R.id.segmentSub:
                if (!dataHolder.getChannelType().trim().equalsIgnoreCase("sub")) {
                    dataHolder.setChannelType("sub");
                    onSegmentClicked();
                }
                break;

            case R.id.txtClearAlarmStatus:
                //clear alarm status from device
                if (progressAlarmStatus != null && progressAlarmStatus.getVisibility() != View.VISIBLE && isCallTriggerAndClearAlarmStatus())
                    setDeviceManualAlarmAsync(0, false, true);

                break;

            case R.id.txtPlaybackTime:
                if (playbackDatePicker.getVisibility() == View.GONE) {
                    playbackDatePicker.setVisibility(View.VISIBLE);
                    eventPicker.setVisibility(View.GONE);
                } else
                    playbackDatePicker.setVisibility(View.GONE);
                break;
        }
    }

    private void onSegmentClicked() {
        //check playback is on, then change playback start
        if (videoViewActivity.rlPlayBack != null && videoViewActivity.rlPlayBack.getVisibility() == View.VISIBLE) {
            postDelayPlayBackVideo(playbackDatePicker.getValue(), 0);
        } else
            playChannels();
    }

    private void selectPtzOption(ImageView imageView) {
        // Only one PTZ mode stays selected. Preset and cruise also open the shared list panel, and
        // the other modes close it.
        imgPtzZoom.setSelected(false);
        imgPtzFocus.setSelected(false);
        imgPtzIris.setSelected(false);
        imgPtzPreset.setSelected(false);
        imgPtzCruise.setSelected(false);
        imageView.setSelected(true);

        if (imgPtzPreset.isSelected() || imgPtzCruise.isSelected()) {
            videoViewActivity.rlAlarmStatus.setVisibility(View.VISIBLE);
        } else
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
    }

    private void openCloseAudio() {
        // imgAudio comes from the popup, so this needs showPopupWindow to have run once.
        if (imgAudio.isSelected()) { // close selected channel audio
            closeAudio(cameraModelSelected, false);
        } else {//open selected channel audio
            openAudio(false);
        }
    }

    private void openCloseAudioForPlayback() {
        if (imgAudioPlayback.isSelected()) { // close selected channel audio
            closeAudio(cameraModelSelected, true);
        } else {//open selected channel audio
            openAudio(true);
        }
    }

    private void closeAudio(CameraModel cameraModel, boolean forPlayback) {
        // Nothing changes unless the cell is decoding and its audio is on; the matching button,
        // live or playback, is cleared.
        if (cameraModel != null && cameraModel.mVideoViewLive != null) {
            if (!cameraModel.mVideoViewLive.getDecodeState()) {
                return;
            }
            if (cameraModel.mVideoViewLive.getAudioState()) {
                cameraModel.mVideoViewLive.stopAudio();
                if (cameraModel.audioImgPtz != null)
                    cameraModel.audioImgPtz.setVisibility(View.GONE);
                if (forPlayback)
                    imgAudioPlayback.setSelected(false);
                else
                    imgAudio.setSelected(false);
            }
        }

    }

    private void openAudio(boolean forPlayback) {
        // All channels are muted first, so at most one cell plays sound at a time.
        closeAllChannelAudio(false);
        if (cameraModelSelected != null && cameraModelSelected.mVideoViewLive != null) {
            if (!cameraModelSelected.mVideoViewLive.getDecodeState()) {
                return;
            }
            if (!cameraModelSelected.mVideoViewLive.getAudioState()) {
                cameraModelSelected.mVideoViewLive.startAudio();
                if (cameraModelSelected.audioImgPtz != null)
                    cameraModelSelected.audioImgPtz.setVisibility(View.VISIBLE);
                if (forPlayback)
                    imgAudioPlayback.setSelected(true);
                else
                    imgAudio.setSelected(true);
            }
        }
    }

    private void closeAllChannelAudio(boolean forPlayback) {
        // Passes false, so only the live audio button is cleared; stopPlaybackControl calls it
        // with true to clear the playback button.
        if (cameraModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < cameraModels.size(); i++)
                closeAudio(cameraModels.get(i), forPlayback);
        }

    }


    private void resetPlaybackControl() {
        // Puts the playback buttons and the speed label back to paused at "1X".
        imgPlay.setSelected(false);
        imgForward.setSelected(false);
        imgRewind.setSelected(false);
        txtSpeed.setText("1X");
    }


    private void captureScreenShot() {
        // Only a decoding cell can capture. The result comes back through onCaptureRet.
        if (cameraModelSelected != null && cameraModelSelected.mVideoViewLive != null) {
            if (!cameraModelSelected.mVideoViewLive.getDecodeState()) {
                return;
            }

            String dir = "test";
            String fileName = "test_capture";
            cameraModelSelected.mVideoViewLive.onCapture(FileUtils.getFileName(getActivity(), false, dir, fileName));
        }
    }


    private void shareImage(String filePath) {
        // The URI is built with the "<package>.provider" authority, and read permission is granted
        // to the app that receives the share.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".provider", new File(filePath)));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent); //share
    }


    /**
     * Applies the speed command to every visible channel with a live handle (view present, not
     * hidden, handle not -1). res is overwritten on each pass, so the toast and buttons follow the
     * last channel tried; if no channel qualifies, res stays false and the failure toast shows.
     * With isFast false, code 3 is sent (the same code resume uses) and the label drops back to
     * "1X".
     */
    public void forward(boolean isFast) {
        if (cameraModels != null && cameraModels.size() > 0) {
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    if (isFast) {
                        res = videoViewActivity.getNVR().PlayBackControl(cameraModel.mVideoViewLive.getLiveHandle(),
                                1, 11L);
                    } else {
                        res = videoViewActivity.getNVR().PlayBackControl(cameraModel.mVideoViewLive.getLiveHandle(),
                                3, 6L);
                        if (res)
                            cameraModel.mVideoViewLive.ClearFrame();
                    }
                }

            }

            showToast(res ? "Forward Success" : "Not able to forward");
            if (res) {
                imgRewind.setSelected(false);
                imgPlay.setSelected(true);
                if (isFast) {
                    imgForward.setSelected(true);

                    txtSpeed.setText(">> 8X");
                } else {
                    imgForward.setSelected(false);
                    txtSpeed.setText("1X");
                }
            }

        }
    }

    /**
     * Mirrors forward(), with the same channel filter and last-result-wins res. isFast true sends
     * code 2 and shows "<< 8X"; false sends code 3 and resets the label to "1X".
     */
    public void rewind(boolean isFast) {
        if (cameraModels != null && cameraModels.size() > 0) {
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    if (isFast) {
                        res = videoViewActivity.getNVR().PlayBackControl(cameraModel.mVideoViewLive.getLiveHandle(),
                                2, 11L);
                    } else {
                        res = videoViewActivity.getNVR().PlayBackControl(cameraModel.mVideoViewLive.getLiveHandle(),
                                3, 6L);
                        if (res)
                            cameraModel.mVideoViewLive.ClearFrame();
                    }
                }

            }

            showToast(res ? "Rewind Success" : "Not able to rewind");
            if (res) {
                imgForward.setSelected(false);
                imgPlay.setSelected(true);
                if (isFast) {
                    imgRewind.setSelected(true);
                    txtSpeed.setText("<< 8X");
                } else {
                    imgRewind.setSelected(false);
                    txtSpeed.setText("1X");
                }
            }

        }

    }

    private void pause() {
        // Sends pause (code 0) to every visible cell with a handle. As in forward, the last result
        // decides the buttons and the toast, and a failure leaves the play button selected.
        if (cameraModels != null && cameraModels.size() > 0) {
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    res = videoViewActivity.getNVR().PlayBackControl(cameraModel.mVideoViewLive.getLiveHandle(),
                            0, 0);
                }

            }

            if (res) {
                imgPlay.setSelected(false);
                imgForward.setSelected(false);
                imgRewind.setSelected(false);
                txtSpeed.setText("1X");
            } else
                imgPlay.setSelected(true);

            showToast(res ? "Pause Success" : "Not able to pause");
        }
    }

    private void resume() {
        // Sends code 3, normal speed play, to every visible cell with a handle; success shows the
        // play state at "1X".
        if (cameraModels != null && cameraModels.size() > 0) {
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    res = videoViewActivity.getNVR().PlayBackControl(cameraModel.mVideoViewLive.getLiveHandle(),
                            3, 0);
                }

            }

            if (res) {
                imgPlay.setSelected(true);
                imgForward.setSelected(false);
                imgRewind.setSelected(false);
                txtSpeed.setText("1X");
            } else
                imgPlay.setSelected(false);
            showToast(res ? "Resume Success" : "Not able to resume");
        }
    }

    public void stopPlaybackControl() {
        // Mutes playback audio and hides every audio badge, then stops each visible playback
        // handle and resets that cell's view and zoom.
        if (cameraModels != null && cameraModels.size() > 0) {
            closeAllChannelAudio(true);
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.audioImgPtz != null)
                    cameraModel.audioImgPtz.setVisibility(View.GONE);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    System.out.println("---StopPlayBack start res= false, playHandle1 = " + cameraModel.mVideoViewLive.getLiveHandle());
                    res = videoViewActivity.getNVR().StopPlayBack(cameraModel.mVideoViewLive.getLiveHandle());
                    if (res) {
                        if (cameraModel != null && cameraModel.mVideoViewLive != null) {
                            cameraModel.mVideoViewLive.stop();
                            restoreVideoSize(cameraModel.mVideoViewLive);
                            System.out.println("---StopPlayBack end res= " + res + " ,playHandle1 = " + cameraModel.mVideoViewLive.getLiveHandle());
                        }
                    }
                }

            }
        }
    }

    private void stop() {
        // Handles only cell 0: the activity stops its live handle, if any, and the view is stopped
        // and unzoomed.
        if (cameraModels != null && cameraModels.size() > 0) {
            CameraModel cameraModel = cameraModels.get(0); // single channel
            if (cameraModel.mVideoViewLive != null) {
                long lHandle = cameraModel.mVideoViewLive.getLiveHandle();
                if (lHandle != -1)
                    videoViewActivity.stopLivePlay(lHandle, cameraModel.nvrChannelId);

                cameraModel.mVideoViewLive.stop();
                restoreVideoSize(cameraModel.mVideoViewLive);
            }
        }

    }

    private void hideShowChannelView() {
        // Opening the channel list closes the alarm list. The checks show the current selection
        // when the tile count matches the grid, or else a run of consecutive channels.
        if (videoViewActivity != null) {
            if (videoViewActivity.rlAllChannels.getVisibility() == View.VISIBLE)
                videoViewActivity.rlAllChannels.setVisibility(View.GONE);
            else {
                videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
                videoViewActivity.rlAllChannels.setVisibility(View.VISIBLE);
                if (channelCount == rowColCount * rowColCount)
                    channelViewAdapter.setCurrentChannelSelection(selectedChannel);
                else
                    selectChannelForMultiChannelView();
            }
        }
    }

    private void selectChannelForMultiChannelView() {
        // Starts at the first selected channel and takes channelCount channels in a row, wrapping
        // after the device's count. For example, first channel 15, four tiles and 16 channels give
        // 15, 16, 1, 2.
        if (selectedChannel != null && selectedChannel.size() > 0) {
            int nextChannelNumber = Integer.valueOf(selectedChannel.get(0));

            tempList.clear();
            int maxChannels = GeneralUtils.TOTAL_CHANNEL_COUNT;

            if (!TextUtils.isEmpty(dataHolder.getNvrAvailableChannels())) {
                maxChannels = Integer.parseInt(dataHolder.getNvrAvailableChannels());
            }

            for (int index = 0; index < channelCount; index++) {
                if (nextChannelNumber > maxChannels)
                    nextChannelNumber = 1;

                if (!tempList.contains(String.valueOf(nextChannelNumber))) {
                    tempList.add(String.valueOf(nextChannelNumber));
                }
                nextChannelNumber++;
            }
            channelViewAdapter.setCurrentChannelSelection(tempList);
        }
    }

    // Direction 4 moves forward through the channels, any other direction moves backward.
    private void swipeToChangeChannelInMultiChannelView(int directionType) {
        if (selectedChannel != null && selectedChannel.size() > 0) {
            int currentChannel;
            channelCount = rowColCount * rowColCount;
            if (directionType == 4) {
                // Forward starts after the last selected channel and backward before the first
                // one.
                currentChannel = Integer.valueOf(selectedChannel.get(selectedChannel.size() - 1));
            } else {
                currentChannel = Integer.valueOf(selectedChannel.get(0));
            }

            // While a cell is expanded, only that one channel moves: the start is the selected
            // cell's channel, or the last visible cell's channel when none is selected.
            if (!isAllVisible()) {
                channelCount = 1;
                if (cameraModelSelected != null) {
                    currentChannel = cameraModelSelected.nvrChannelId;
                } else {
                    for (int index = 0; index < cameraModels.size(); index++) {
                        if (!cameraModels.get(index).isHideView) {
                            currentChannel = cameraModels.get(index).nvrChannelId;
                        }
                    }
                }
            }

            tempList.clear();
            int maxChannels = GeneralUtils.TOTAL_CHANNEL_COUNT;

            if (!TextUtils.isEmpty(dataHolder.getNvrAvailableChannels())) {
                maxChannels = Integer.parseInt(dataHolder.getNvrAvailableChannels());
            }

            // Forward from channel 4 with four tiles and 16 channels gives 5, 6, 7, 8; backward
            // from channel 1 wraps through 0 to 16 and gives 16, 15, 14, 13.
            for (int index = 0; index < channelCount; index++) {
                if (directionType == 4) {
                    ++currentChannel;
                    if (currentChannel > maxChannels)
                        currentChannel = 1;
                } else {
                    --currentChannel;
                    if (currentChannel == 0) {
                        currentChannel = maxChannels;
                    }
                }

                if (!tempList.contains(String.valueOf(currentChannel))) {
                    tempList.add(String.valueOf(currentChannel));
                }
            }

            channelViewAdapter.setCurrentChannelSelection(tempList);
            playChannels();
        }
    }

    private void playVideo(int selectedIndex) {
        // Maps a tile count of 1, 4, 9 or 16 to the grid side. Any other count keeps the current
        // side.
        switch (selectedIndex) {
            case 1:
                rowColCount = 1;
                break;
            case 4:
                rowColCount = 2;
                break;
            case 9:
                rowColCount = 3;
                break;
            case 16:
                rowColCount = 4;
                break;
        }
        // NVR mode rebuilds the four models and the grid, then starts the selected channels. VLC
        // mode releases the old players and builds new ones.
        if (dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            int mChannelId;
            for (int index = 0; index < selectedChannel.size(); index++) {
                mChannelId = Integer.valueOf(selectedChannel.get(index));
                setSelectedChannelInDialog(channelModels.size(), mChannelId);
            }
            if (segmentGroup != null) {
                if (rowColCount == 1) {
                    segmentGroup.setVisibility(View.VISIBLE);
                } else {
                    segmentGroup.setVisibility(View.INVISIBLE);
                }
            }
            setNvrData(4);
            createNvrTableLayout(rowColCount, rowColCount);
            loadNvrChannels();
        } else {
            releasePlayer(cameraModels);
            setVlcData(selectedIndex);
            createTableLayout(rowColCount, rowColCount);
        }
    }

    private void playHandler() {
        // Waits 800 ms before checking the NVR connection.
        Runnable splashRunnable = new Runnable() {
            @Override
            public void run() {
                checkNVRConnection();
            }
        };
        splashHandler.postDelayed(splashRunnable, 800);
    }

    private void checkNVRConnection() {
        // If a background login for this device is running, the dialog only waits, because
        // initNvrFromBG will deliver the result. Without the shared NVR map, the grid is built at
        // once.
        if (getActivity() != null) {
            if (BaseApp.nvrHashMap != null) {
                DvrList dvrList = videoViewActivity.getNvrFromID(dataHolder.getId());
                if (dvrList != null && dataHolder.getId() == dvrList.getId() && !TextUtils.isEmpty(dvrList.nvrBgStatus) && dvrList.nvrBgStatus.equalsIgnoreCase(GeneralUtils.IN_PROGRESS)) {
                    if (isAdded())
                        videoViewActivity.showProgress(getString(R.string.connecting_to_DVR_device));
                } else {
                    changeStatusInBgNVr(dataHolder);
                }
            } else {
                initializeNVR();
            }
        }
    }

    private void changeStatusInBgNVr(DvrList dvrList) {
        // An empty background status means no login has started, so it is marked in progress and
        // the SDK port is fetched. Any other status goes straight to building the grid.
        if (dvrList != null && dvrList.getId() > 0) {
            DvrList nvrList = videoViewActivity.getNvrFromID(dvrList.getId());
            if (nvrList != null) {
                if (TextUtils.isEmpty(nvrList.nvrBgStatus)) {
                    nvrList.nvrBgStatus = GeneralUtils.IN_PROGRESS;
                    videoViewActivity.showProgress(getString(R.string.connecting_to_DVR_device));
                    checkNvrSdkPort(dvrList, 13);
                } else {
                    initializeNVR();
                }
            }
        } else if (bundle != null && bundle.containsKey("isFromWebView") && bundle.getBoolean("isFromWebView", false)) {
            videoViewActivity.showProgress(getString(R.string.connecting_to_DVR_device));
            checkNvrSdkPort(dvrList, 13);
        }
    }

    public void initializeNVR() {
        if (getActivity() == null)
            return;
        // A notification action is run from a posted message, after the current one finishes,
        // instead of building the live grid.
        if (bundle.containsKey("action")) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performNotificationActionEvent();
                }
            }, 0);

        } else {
            videoViewActivity.dismissProgress();
            setNvrData(4);
            // More than one selected channel starts a 2x2 grid; otherwise the view is single.
            if (selectedChannel.size() > 1) {
                rowColCount = 2;
            } else {
                rowColCount = 1;
            }
            // The tile count follows the grid, as changeTableLayout keeps it.
            channelCount = rowColCount * rowColCount;
            if (segmentGroup != null) {
                if (segmentGroup.getVisibility() == View.GONE && rowColCount == 1) {
                    segmentGroup.setVisibility(View.VISIBLE);
                }
            }

            createNvrTableLayout(rowColCount, rowColCount);
            // Sub stream with the resolution option on queues a fetch of every channel's encode
            // options on the pool.
            if (!dataHolder.getChannelType().trim().equalsIgnoreCase("main")) {
                if (new StorageClass(getActivity()).isResolutionEnable()) {
                    PushThreadPool.getInstance().PoolExecuteGetSubStreamEncodeInfos(this);
                }
            }
            loadNvrChannels();
        }
    }

    private void performNotificationActionEvent() {
        // Firmware starting with "1.1" gets ALL; newer firmware asks the device which channels it
        // reports. The result is stored as dataHolder's allowed channels.
        String allowChannels = "";
        boolean isIpCamCheckEnable = new StorageClass(getActivity()).isIpCamCheckEnable();

        if (isIpCamCheckEnable && !TextUtils.isEmpty(dataHolder.getNvrFirmwareVersion())) {
            if (dataHolder.getNvrFirmwareVersion().startsWith("1.1")) {
                allowChannels = GeneralUtils.ALL;
            } else {
                allowChannels = videoViewActivity.getDeviceIPCInfo(Integer.valueOf(dataHolder.getNvrUserId()));
            }
        }
        dataHolder.setAllowChannels(allowChannels);

        // A single channel from a notification is checked against the allowed channels before
        // anything plays.
        if (!bundle.getString("channel").contains(",")) {
            boolean isAllowed = isAllowChannelToLoad(Integer.valueOf(bundle.getString("channel")));
            if (!isAllowed) {
                showErrorDialog(getString(R.string.device_not_supported));
                return;
            }
        }

        String action = bundle.getString("action");
        // The action is removed, so later calls to initializeNVR take the live path.
        bundle.remove("action");

        // Both playback actions copy their own timestamp key into "dvrtimestamp", which
        // onPlaybackClick then uses; any other action starts live play.
        if (action.equalsIgnoreCase(NotificationUtils.PLAYBACK_30)) {
            bundle.putString("dvrtimestamp", bundle.getString("dvrplayback"));
            performActionPlayback();
        } else if (action.equalsIgnoreCase(NotificationUtils.PLAYBACK)) {
            bundle.putString("dvrtimestamp", bundle.getString("dvrevent"));
            performActionPlayback();
        } else {
            validateUserID(Integer.valueOf(dataHolder.getNvrUserId()));
        }
    }

    private void performActionPlayback() {
        // A user id that is not positive means there is no login, so an error is shown instead of
        // playback.
        int userId = Integer.valueOf(dataHolder.getNvrUserId());
        if (userId > 0) {
            videoViewActivity.dismissProgress();

            if (segmentGroup != null && segmentGroup.getVisibility() == View.GONE) {
                segmentGroup.setVisibility(View.VISIBLE);
            }

            setNvrData(4);
            if (selectedChannel.size() > 1) {
                rowColCount = 2;
            } else {
                rowColCount = 1;
            }
            channelCount = rowColCount * rowColCount;
            createNvrTableLayout(rowColCount, rowColCount);
            onPlaybackClick();
        } else {
            showErrorDialog(getActivity().getString(R.string.channel_nt_available));
        }
    }

    private void setNvrData(int channelCount) {
        // Builds four models. Selected channels fill them in order and the rest keep channel 0,
        // meaning empty; each gets its own VideoPlayer, with this fragment as its callback.
        if (getActivity() == null)
            return;
        if (!isAdded())
            return;
        cameraModels.clear();
        for (int index = 0; index < channelCount; index++) {
            CameraModel model = new CameraModel();
            model.DVR_TYPE = 1;
            if (selectedChannel.size() > index) {
                model.nvrChannelId = Integer.valueOf(selectedChannel.get(index));
            }
            if (dataHolder.getChannelType().trim().equalsIgnoreCase("main")) {
                model.channelType = 0;
            } else {
                model.channelType = 1;
            }

            model.activity = (VideoViewActivity) getActivity();
            // Frame dropping is turned on for every player.
            model.mVideoViewLive = VideoPlayer.getVideoView(getActivity());
            model.mVideoViewLive.setCallback(this);
            model.mVideoViewLive.setDropState(true);

            model.nvrPlayerListener = new NvrPlayerListener(getActivity(), index);
            cameraModels.add(model);
            videoViewActivity.setCurrentCam(model);
        }
    }

    private synchronized TableLayout createNvrTableLayout(int row, int col) {
        // Always builds four cells in two rows. Cells outside the current rowColCount get a 1x1
        // size and no spinner, so changeTableLayout can resize them later without rebuilding.
        if (getActivity() == null)
            return null;

        if (!isAdded())
            return null;

        setLayoutBelow(getActivity().getResources().getConfiguration(), 1);
        counter = 0;
        tableLayout.removeAllViews();
        tableLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams audioImgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        audioImgParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        audioImgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        audioImgParam.setMargins(15, 15, 15, 15);
        // With row 2 and a 1080 wide area, each visible cell is (1080 - 8) / 2 = 536 wide.
        int padding = (row * 4);
        int width = 0;
        int height = 0;
        for (int r = 0; r < 2; r++) {
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setId(r);

            for (int c = 0; c < 2; c++) {
                CameraModel cameraModel = cameraModels.get(counter);
                cameraModel.nvrPlayerListener.setPosition(r, c);
                cameraModel.row = r;
                cameraModel.column = c;
                String id = String.valueOf(r) + String.valueOf(c);
                cameraModel.id = id;
                ProgressBar progressBar = new ProgressBar(getActivity());
                progressBar.setId(Integer.valueOf(id));

                // Visible cells are the top-left rowColCount by rowColCount block.
                if (r <= rowColCount - 1 && c <= rowColCount - 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    width = (GeneralUtils.DVR_WIDTH - padding) / col;
                    height = GeneralUtils.DVR_HEIGHT / col;
                } else {
                    progressBar.setVisibility(View.GONE);
                    width = height = 1;
                }

                cameraModel.progressBar = progressBar;
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);
                final RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setId(Integer.valueOf(id) + 200);
                relativeLayout.setBackgroundResource(R.drawable.selector_nvr_background);
                relativeLayout.setPadding(2, 2, 2, 2);
                cameraModel.rlNvrBackground = relativeLayout;

                TextView textView = new TextView(getActivity());
                textView.setId(Integer.valueOf(id) + 300);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setGravity(Gravity.CENTER);
                textView.setWidth(width);
                textView.setHeight(height);
                cameraModel.textView = textView;

                // The player id is counter + 400, so selectNVR and hideChannelOnDoubleTap recover
                // the index in cameraModels by subtracting 400.
                cameraModel.mVideoViewLive.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                cameraModel.mVideoViewLive.SetupLayout("Device Offline", StoragePath.m_iScreenWidth, StoragePath.m_iScreenHeight);
                cameraModel.mVideoViewLive.setOnTouchListener(tableRowClickListener);
                cameraModel.mVideoViewLive.setId(counter + 400);
                relativeLayout.addView(cameraModel.mVideoViewLive);

                cameraModel.audioImgPtz = new ImageView(getActivity());
                cameraModel.audioImgPtz.setLayoutParams(audioImgParam);
                cameraModel.audioImgPtz.setBackgroundResource(R.drawable.audiolittle);
                cameraModel.audioImgPtz.setVisibility(View.GONE);
                relativeLayout.addView(cameraModel.audioImgPtz);

                relativeLayout.addView(textView);
                relativeLayout.addView(progressBar, params);
                tableRow.addView(relativeLayout);
                // Cell 0 starts selected, which also makes it the PTZ and audio target.
                if (counter == 0) {
                    cameraModelSelected = cameraModel;
                    cameraModel.rlNvrBackground.setSelected(true);
                }
                // With a login, a visible cell with a channel is marked started, and
                // loadNvrChannels later opens it.
                if (!TextUtils.isEmpty(dataHolder.getNvrUserId()) && !dataHolder.getNvrUserId().equalsIgnoreCase("-1")) {
                    cameraModel.userId = Integer.valueOf(dataHolder.getNvrUserId());
                    if (cameraModel.nvrChannelId > 0 && r <= rowColCount - 1 && c <= rowColCount - 1) {
                        cameraModel.isStarted = true;
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {

                    if (isAdded()) {
                        // Without a login, the first cell with a channel starts the port check.
                        // checkNvrSdkPort sets the status to in progress, so the later cells skip
                        // this.
                        if (cameraModel.nvrChannelId > 0 && !GeneralUtils.IN_PROGRESS.equals(dataHolder.nvrBgStatus)) {
                            videoViewActivity.showProgress(getString(R.string.connecting_to_DVR_device));
                            checkNvrSdkPort(dataHolder, 13);
                        }
                    }
                }
                counter++;
            }
            tableLayout.addView(tableRow, params);
        }
        return tableLayout;
    }

    private void showPtzUi() {
        // PTZ needs a selected cell that is decoding. It starts in zoom mode and hides the channel
        // bar and the side panels.
        if (cameraModelSelected == null)
            return;
        if (cameraModelSelected.mVideoViewLive == null)
            return;

        if (cameraModelSelected.mVideoViewLive.getDecodeState() == false)
            return;

        llPtzView.setVisibility(View.VISIBLE);
        llChannelView.setVisibility(View.GONE);
        videoViewActivity.rlAllChannels.setVisibility(View.GONE);
        videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
        selectPtzOption(imgPtzZoom);
        imgPtz.setSelected(true);
        setupPtzIcons(cameraModelSelected);
    }

    public void hidePtzUi() {
        // Hiding also removes the arrow overlay from the cell and brings back the channel bar.
        if (cameraModelSelected != null && imgPtz.isSelected() && cameraModelSelected.mVideoViewLive != null) {
            imgPtz.setSelected(false);
            hideAllPtzArrow(cameraModelSelected, true);
            llPtzView.setVisibility(View.GONE);
            llChannelView.setVisibility(View.VISIBLE);
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
        }
    }

    private void setupPtzIcons(CameraModel cameraModel) {
        // The touch overlay is created once per cell, sized to the cell at that moment, and reused
        // afterwards.
        if (cameraModel.rlPtzParentView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cameraModel.rlNvrBackground.getWidth(), cameraModel.rlNvrBackground.getHeight());
            cameraModel.rlPtzParentView = new RelativeLayout(getActivity());
            cameraModel.rlPtzParentView.setLayoutParams(layoutParams);
            cameraModel.rlNvrBackground.addView(cameraModel.rlPtzParentView);
        }
        cameraModel.rlPtzParentView.setVisibility(View.VISIBLE);

        cameraModel.ptzArrowUp = createPtzIcons(cameraModel, cameraModel.ptzArrowUp, -1, RelativeLayout.CENTER_HORIZONTAL, R.drawable.anim_ptz_arrow_up);
        cameraModel.ptzArrowDown = createPtzIcons(cameraModel, cameraModel.ptzArrowDown, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL, R.drawable.anim_ptz_arrow_down);
        cameraModel.ptzArrowLeft = createPtzIcons(cameraModel, cameraModel.ptzArrowLeft, RelativeLayout.CENTER_VERTICAL, -1, R.drawable.anim_ptz_arrow_left);
        cameraModel.ptzArrowLeftUp = createPtzIcons(cameraModel, cameraModel.ptzArrowLeftUp, -1, -1, R.drawable.anim_ptz_arrow_left_up);
        cameraModel.ptzArrowLeftDown = createPtzIcons(cameraModel, cameraModel.ptzArrowLeftDown, RelativeLayout.ALIGN_PARENT_BOTTOM, -1, R.drawable.anim_ptz_arrow_left_down);
        cameraModel.ptzArrowRight = createPtzIcons(cameraModel, cameraModel.ptzArrowRight, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL, R.drawable.anim_ptz_arrow_right);
        cameraModel.ptzArrowRightUp = createPtzIcons(cameraModel, cameraModel.ptzArrowRightUp, RelativeLayout.ALIGN_PARENT_RIGHT, -1, R.drawable.anim_ptz_arrow_right_up);
        cameraModel.ptzArrowRightDown = createPtzIcons(cameraModel, cameraModel.ptzArrowRightDown, RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.ALIGN_PARENT_BOTTOM, R.drawable.anim_ptz_arrow_right_down);
        // The overlay's own gesture detector reports swipes, taps and finger lift back to this
        // fragment.
        CustomOnGestureListener onGestureListener = new CustomOnGestureListener(getActivity(), this);
        final CustomGestureDetector mGestureDetector = new CustomGestureDetector(getActivity(), onGestureListener);
        mGestureDetector.setOnDoubleTapListener(onGestureListener);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        };
        cameraModel.rlPtzParentView.setOnTouchListener(touchListener);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                hideAllPtzArrow(cameraModelSelected, false);
            }
        };

        // Four seconds after setup the arrows are hidden, but the overlay stays and still takes
        // gestures.
        ptzIconHandler.postDelayed(runnable, 4000);
    }

    private ImageView createPtzIcons(CameraModel cameraModel, ImageView imageView, int rule1, int rule2, int resId) {
        // An arrow is created on first use with up to two position rules, where a negative rule
        // means none; on every call it is shown, unrotated, and its animation restarted.
        if (imageView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            if (rule1 >= 0)
                layoutParams.addRule(rule1);

            if (rule2 >= 0)
                layoutParams.addRule(rule2);

            imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(resId);
            cameraModel.rlPtzParentView.addView(imageView, layoutParams);
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setRotation(0);
        // The drawable resource must be an animation list, or this cast fails.
        AnimationDrawable ptzAnim = (AnimationDrawable) imageView.getBackground();
        ptzAnim.start();
        return imageView;
    }

    private void hideAllPtzArrow(CameraModel cameraModel, boolean isParent) {
        // When isParent is true, the overlay itself is hidden too and touches fall through to the
        // video.
        if (isParent)
            cameraModel.rlPtzParentView.setVisibility(View.GONE);

        hideArrow(cameraModel.ptzArrowUp);
        hideArrow(cameraModel.ptzArrowDown);
        hideArrow(cameraModel.ptzArrowLeft);
        hideArrow(cameraModel.ptzArrowLeftUp);
        hideArrow(cameraModel.ptzArrowLeftDown);
        hideArrow(cameraModel.ptzArrowRight);
        hideArrow(cameraModel.ptzArrowRightUp);
        hideArrow(cameraModel.ptzArrowRightDown);
    }

    private void showArrow(ImageView imageView) {
        showArrow(imageView, 0);
    }

    private void showArrow(ImageView arrow, float rotation) {
        // An arrow that is already visible is left alone, so repeated events in the same direction
        // do not restart its animation.
        if (arrow != null) {
            if (arrow.getVisibility() != View.VISIBLE) {
                arrow.setVisibility(View.VISIBLE);
                arrow.setRotation(rotation);
                ((AnimationDrawable) arrow.getBackground()).start();
            }
        }
    }

    private void hideArrow(ImageView arrow) {
        if (arrow != null) {
            ((AnimationDrawable) arrow.getBackground()).stop();
            arrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwipeDirection(CustomOnGestureListener.Direction direction) {
        // Gestures are ignored while the selected cell is not decoding.
        if (cameraModelSelected != null && !cameraModelSelected.mVideoViewLive.getDecodeState()) {
            return;
        }
        switch (direction) {
            case up:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case down:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case left:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case right:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case leftTop:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case leftDown:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case rightTop:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case rightDown:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowRightDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                }
                break;
            // Zoom in shows the four corner arrows; zoom out shows the same arrows turned 180
            // degrees.
            case zoomIn:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftUp);
                    showArrow(cameraModelSelected.ptzArrowRightUp);
                    showArrow(cameraModelSelected.ptzArrowRightDown);
                    showArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                }
                break;
            case zoomOut:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftUp, 180);
                    showArrow(cameraModelSelected.ptzArrowRightUp, 180);
                    showArrow(cameraModelSelected.ptzArrowRightDown, 180);
                    showArrow(cameraModelSelected.ptzArrowLeftDown, 180);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                }
                break;
        }
        // A command is sent only when the direction changes; prevDirection is cleared on finger
        // lift, so the next gesture sends again.
        if (direction != prevDirection) {
            prevDirection = direction;
            PTZTouch(direction, true);
        }
    }

    @Override
    public void onSingleTap(float x, float y) {
        // Draws a 120 px circle centred on the tap and shrinks it to nothing over 500 ms. The
        // circle is created once per cell.
        if (cameraModelSelected.rlPtzParentView != null) {
            if (cameraModelSelected.circleImgPtz == null) {
                cameraModelSelected.circleImgPtz = new ImageView(getActivity());
                cameraModelSelected.circleImgPtz.setLayoutParams(new RelativeLayout.LayoutParams(120, 120));
                cameraModelSelected.circleImgPtz.setBackgroundResource(com.hb.econnectlite.R.drawable.circle);
                cameraModelSelected.rlPtzParentView.addView(cameraModelSelected.circleImgPtz);
            }
            cameraModelSelected.circleImgPtz.setScaleX(1);
            cameraModelSelected.circleImgPtz.setScaleY(1);
            cameraModelSelected.circleImgPtz.setX(x - 60);
            cameraModelSelected.circleImgPtz.setY(y - 60);
            cameraModelSelected.circleImgPtz.animate().scaleX(0).scaleY(0).setDuration(500);
        }
    }

    @Override
    public void onActionUp(MotionEvent event) {
        // Lifting the finger hides the arrows and sends the stop command.
        hideAllPtzArrow(cameraModelSelected, false);
        Log.e("PTZ", "ActionUp");
        PTZTouch(null, false);
        prevDirection = null;
    }

    // Maps a gesture direction to the NVR SDK's PTZ command code; 0 stops the movement.
    private void PTZTouch(CustomOnGestureListener.Direction direction, boolean start) {
        // The stop case ignores direction, which is null when it comes from onActionUp.
        if (!start) {
            callPTZResponse(0, -1);
        } else {
            switch (direction) {
                case apertureAdd:
                    callPTZResponse(13, -1);
                    break;
                // Pinch meaning follows the selected mode: zoom, focus or iris each send their own
                // command. With preset or cruise selected, a pinch sends nothing.
                case zoomIn:
                    if (imgPtzZoom.isSelected())
                        callPTZResponse(11, -1);
                    else if (imgPtzFocus.isSelected())
                        callPTZResponse(10, -1);
                    else if (imgPtzIris.isSelected())
                        callPTZResponse(13, -1);
                    break;
                case apertureSub:
                    callPTZResponse(14, -1);
                    break;
                case zoomOut:
                    if (imgPtzZoom.isSelected())
                        callPTZResponse(12, -1);
                    else if (imgPtzFocus.isSelected())
                        callPTZResponse(9, -1);
                    else if (imgPtzIris.isSelected())
                        callPTZResponse(14, -1);
                    break;
                case right:
                    callPTZResponse(2, -1);
                    break;
                case rightTop:
                    callPTZResponse(7, -1);
                    break;
                case rightDown:
                    callPTZResponse(8, -1);
                    break;
                case down:
                    callPTZResponse(4, -1);
                    break;
                case left:
                    callPTZResponse(1, -1);
                    break;
                case leftTop:
                    callPTZResponse(5, -1);
                    break;
                case leftDown:
                    callPTZResponse(6, -1);
                    break;
                case up:
                    callPTZResponse(3, -1);
                    break;
            }
        }
    }

    public void callPTZResponse(final int iPtzCommand, final int iIndex) {
        // Runs on the shared pool so the SDK call stays off the main thread; the result is only
        // logged.
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... voids) {
                boolean res = false;
                if (CameraViewFragment.this.videoViewActivity.getNVR() != null) {
                    if (cameraModelSelected != null) {
                        // A channel id below 0 means the player has no channel yet, so nothing is
                        // sent.
                        final int ichannelid = cameraModelSelected.mVideoViewLive.GetChannelID();
                        if (ichannelid > -1) {
                            if (iIndex > -1) {
                                // 16: preset point, 22: start cruise, 23: stop cruise
                                switch (iPtzCommand) {
                                    case 16:
                                        res = CameraViewFragment.this.videoViewActivity.getNVR().PTZPresetOther(Integer.valueOf(dataHolder.getNvrUserId()), ichannelid, 16, iIndex);
                                        System.out.println("---------PTZPresetOther res = " + res);
                                        break;
                                    case 22:
                                        res = CameraViewFragment.this.videoViewActivity.getNVR().PTZCruise(cameraModelSelected.currentPlayHandleId, 22, iIndex);
                                        System.out.println("--start--PTZCruise res = " + res);
                                        break;
                                    case 23:
                                        res = CameraViewFragment.this.videoViewActivity.getNVR().PTZCruise(cameraModelSelected.currentPlayHandleId, 23, iIndex);
                                        System.out.println("--stop--PTZCruise res = " + res);
                                        break;
                                }
                            } else {
                                // Continuous moves, with iIndex -1, go through the login id and
                                // carry the chosen speed; cruise commands use the cell's play
                                // handle instead.
                                res = CameraViewFragment.this.videoViewActivity.getNVR().PTZControlOther(Integer.valueOf(dataHolder.getNvrUserId()), ichannelid, iPtzCommand, ptzSpeed);
                                System.out.println("---PTZControlOther iPtzCommand = " + iPtzCommand + ",ichannelid = " + ichannelid + ",ispeed = " + ptzSpeed + ",res = " + res);
                            }
                        } else
                            res = false;
                    }
                }
                return res;
            }

            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                Log.e("Ptz", "Result " + success);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getAllChannelsResolutions() {
        // Walks zero-based channels up to the device's count and stores each under its 1-based
        // key. Channels already cached are skipped.
        if (dataHolder.getNvrAvailableChannels() != null) {
            for (int ichannel = 0; ichannel < Integer.valueOf(dataHolder.getNvrAvailableChannels()); ichannel++) {

                ArrayList<DD_ENCODE_CONFIG_N9000_Ex> encodeInfoList = new ArrayList<DD_ENCODE_CONFIG_N9000_Ex>();

                if (!m_EncodeInfoListHashMap.containsKey(String.valueOf(ichannel + 1))) {
                    byte[] encodeinfo = videoViewActivity.getNVR().GetDVRConfigSubStreamEncodeInfoEx(Integer.valueOf(dataHolder.getNvrUserId()), ichannel);
                    if (encodeinfo != null) {
                        int encsize = encodeinfo.length / DD_ENCODE_CONFIG_N9000_Ex.GetStructSize();
                        try {

                            for (int iitem = 0; iitem < encsize; iitem++) {
                                final DD_ENCODE_CONFIG_N9000_Ex encodeinfoitem = DD_ENCODE_CONFIG_N9000_Ex.deserialize(encodeinfo, DD_ENCODE_CONFIG_N9000_Ex.GetStructSize() * iitem);
                                encodeInfoList.add(encodeinfoitem);
                                System.out.println("-----encodeinfoitem.resolution = " + encodeinfoitem.resolution + ",rate = " + (int) encodeinfoitem.rate + ",minBitrate = " + (int) encodeinfoitem.minBitrate + ",maxBitrate = " + (int) encodeinfoitem.maxBitrate + ",ichannel = " + (ichannel + 1) + ",encodeinfoitem.bitrateRange[0] = " + (int) encodeinfoitem.bitrateRange[0] + ",encodeinfoitem.bitrateRange[1] = " + (int) encodeinfoitem.bitrateRange[1]);
                            }
                            encodeInfoList = SortByResolution(encodeInfoList);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty list is stored even when the device returns nothing, so that
                    // channel is not asked again.
                    m_EncodeInfoListHashMap.put(String.valueOf(ichannel + 1), encodeInfoList);
                }
            }
        }
    }

    private void loadNvrChannels() {
        // Opens every started cell that has a channel and no handle; cells already playing are
        // left as they are.
        for (int pos = 0; pos < cameraModels.size(); pos++) {
            CameraModel cameraModel = cameraModels.get(pos);
            if (cameraModel.isStarted) {
                if (cameraModel.nvrChannelId > 0 && cameraModel.currentPlayHandleId == -1) {
                    // Sub stream with the resolution option goes through the pool. A cached
                    // channel is requested directly; otherwise its options are fetched first, and
                    // onGetSubStreamEncodeInfos then requests live play.
                    if (cameraModel.channelType == 1 && new StorageClass(getActivity()).isResolutionEnable()) {
                        if (m_EncodeInfoListHashMap.containsKey(String.valueOf(cameraModel.nvrChannelId))) {
                            cameraModel.m_EncodeInfoList = m_EncodeInfoListHashMap.get(String.valueOf(cameraModel.nvrChannelId));
                            PushThreadPool.getInstance().PoolExecuteRequestLive(cameraModel, this);
                        } else {
                            PushThreadPool.getInstance().PoolExecuteGetSubStreamEncodeInfos(cameraModel, this);
                        }
                    } else {
                        loadNvrChannel(cameraModel);
                    }
                }
            }
        }
    }

    //region*********************video live start block*********************
    private void loadNvrChannel(CameraModel cameraModel) {
        // Converts the 1-based channel to the SDK's zero-based index; a cell with no channel uses
        // 0.
        int channelID = cameraModel.nvrChannelId > 0 ? cameraModel.nvrChannelId - 1 : 0;
        long errCode = 0;

        hideShowPtzOption(false);
        if (dataHolder != null) {
            // Once learned, the product model is cached on dataHolder. A missing or unsupported
            // model ends with a dialog and starts nothing.
            if (TextUtils.isEmpty(this.dataHolder.deviceProduct)) {
                this.dataHolder.deviceProduct = BaseApp.getDeviceProductModel(this.dataHolder);
            }

            if (TextUtils.isEmpty(this.dataHolder.deviceProduct)) {
                videoViewActivity.dismissProgress();
                showErrorDialog(getActivity().getString(R.string.device_not_supported));
                return;
            }

            if (!GeneralUtils.isValidNvrModel(this.dataHolder.deviceProduct)) {
                if (GeneralUtils.isValidFullNvrModel(this.dataHolder.deviceProduct)) {
                    videoViewActivity.dismissProgress();
                    showErrorDialog(getActivity().getString(R.string.device_not_supported_by_the_lite_app_please_use_the_e_Connect_app_available_in_the_store));
                } else {
                    videoViewActivity.dismissProgress();
                    showErrorDialog(getActivity().getString(R.string.device_not_supported));
                }
                return;
            }

        }

        // LivePlay returns a handle, or -1 with the cause in GetLastError.
        if (isAllowChannelToLoad(channelID)) {
            cameraModel.currentPlayHandleId = videoViewActivity.getNVR().LivePlay(cameraModel.userId, channelID, cameraModel.channelType);
            if (cameraModel.currentPlayHandleId == -1) {
                errCode = videoViewActivity.getNVR().GetLastError();
            }
        } else {
            cameraModel.currentPlayHandleId = -1;
            // 555 is a local code for a channel that is not allowed; it maps to an empty message,
            // so the cell only turns black.
            errCode = 555;
        }

        // The failure is drawn through runOnUiThread, so it reaches the views on the main thread
        // whichever thread calls this.
        if (cameraModel.currentPlayHandleId == -1) {
            String sError = "";
            switch ((int) errCode) {
                case 1:
                    sError = getString(R.string.login_error);
                    break;
                case 20:
                    sError = getString(R.string.parameter_error);
                    break;
                case 555:
                    sError = "";
                    break;
                case 8:
                    sError = getString(R.string.failed_to_connect_to_the_DVR);
                    break;
                case 9:
                    sError = getString(R.string.channel_nt_available);
                    break;
                case 12:
                    sError = getString(R.string.timeout_when_receiving_the_data_from_the_DVR);
                    break;
                case 13:
                    sError = getString(R.string.send_illegal_data_to_device);
                    break;
                default:
                    sError = getString(R.string.failed_to_receive_the_data_from_the_DVR);
                    break;
            }

            final String message = sError;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cameraModel.textView != null) {
                        cameraModel.textView.setText("");
                        cameraModel.textView.setBackgroundColor(Color.TRANSPARENT);
                        //show an error message only if there is one
                        if (!TextUtils.isEmpty(message)) {
                            if (rowColCount == 1) {
                                cameraModel.textView.setText(message);
                            } else {
                                cameraModel.textView.setText("");
                            }
                            cameraModel.textView.setBackgroundColor(Color.BLACK);
                        }
                    }

                    if (cameraModel.progressBar != null) {
                        cameraModel.progressBar.setVisibility(View.GONE);
                    }

                }
            });
            System.out.println("liveplay fail,errorcode = " + errCode + ",channel = " + (channelID + 1));
        } else {
            // On success the player gets the handle, starts and records the zero-based channel;
            // frames then arrive in onVideoData by that handle.
            videoViewActivity.dismissProgress();
            System.out.println("liveplay success " + cameraModel.currentPlayHandleId + ",channel = " + (channelID + 1));
            cameraModel.mVideoViewLive.setLiveHandle(cameraModel.currentPlayHandleId);
            cameraModel.mVideoViewLive.start();
            cameraModel.mVideoViewLive.setChannelID(channelID);
        }

        // The shared status is set to completed whether play succeeded or failed.
        if (this.dataHolder != null) {
            changeStatus(this.dataHolder);
        }

    }

    private void hideShowPtzOption(boolean isShow) {
        // Shows or hides the PTZ button only; isPtzSupportedChannel decides when to show it.
        if (isShow) {
            imgPtz.setVisibility(View.VISIBLE);
        } else {
            imgPtz.setVisibility(View.GONE);
        }

    }

    private void changeTableLayout(final int newLayoutCount, boolean isCallingFromOption) {

        // Moving to more than one tile turns off the double tap paths for the rest of the
        // fragment's life.
        if (newLayoutCount != 1) {
            isDoubleTapDone = true;
        }

        // Called from the menu, the menu button is clicked again to close the menu.
        if (isCallingFromOption) {
            imgMultiChannelOption.performClick();
        }
        if (newLayoutCount == 1) {
            segmentGroup.setVisibility(View.VISIBLE);
        } else {
            segmentGroup.setVisibility(View.INVISIBLE);
        }
        // Picking the current size only restores an expanded 2x2 grid and does nothing else.
        if (this.rowColCount == newLayoutCount) {
            if (newLayoutCount == 2 && !isAllVisible()) {
                showChannelOnDoubleTap();
            }
            return;
        }

        // 1. calc width & length of each cell
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((GeneralUtils.SCREEN_HEIGHT < GeneralUtils.SCREEN_WIDTH)) {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_HEIGHT;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
            } else {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            }
            GeneralUtils.DVR_HEIGHT = (GeneralUtils.DVR_HEIGHT * 2) / 3;
        } else {
            if ((GeneralUtils.SCREEN_HEIGHT < GeneralUtils.SCREEN_WIDTH)) {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
            } else {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_HEIGHT;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            }
        }
        // For a 1080 by 720 area and 2 tiles, each cell is (1080 - 8) / 2 = 536 by 360; for 1 tile
        // it is 1076 by 720.
        int newWidth = (GeneralUtils.DVR_WIDTH - (newLayoutCount * 4)) / newLayoutCount;
        int newHeight = GeneralUtils.DVR_HEIGHT / newLayoutCount;

        // Snapshot of the old selection, taken before the new one is built.
        List<String> previouslySelectedChannelForOneView = new ArrayList<>(selectedChannel);

        channelCount = newLayoutCount * newLayoutCount;
        this.rowColCount = newLayoutCount;
        // Builds a run of channels for the new tile count starting at the first old channel, and
        // makes it the selection.
        selectChannelForMultiChannelView();
        selectedChannel.clear();
        selectedChannel = channelViewAdapter.getSelectedChannels();

        // keep the channels that differ between the previous and the new selection
        for (int i = 0; i < selectedChannel.size(); i++) {
            if (!previouslySelectedChannelForOneView.contains(selectedChannel.get(i))) {
                previouslySelectedChannelForOneView.add(selectedChannel.get(i));
            } else {
                previouslySelectedChannelForOneView.remove(selectedChannel.get(i));
            }
        }

        List<String> removedChannelFromPlay = new ArrayList<>();
        int channelIndex = 0;

        // 2. init / resize each cell
        for (int i = 0; i < 2; i++) { // row
            for (int j = 0; j < 2; j++) { // col
                // get current video player and text view
                TextView textView;
                // Only the fixed 2x2 cells exist, so this loop covers exactly the four built by
                // createNvrTableLayout.
                TableRow row = (TableRow) this.tableLayout.getChildAt(i);
                String id = String.valueOf(i) + String.valueOf(j);

                RelativeLayout parentView = (RelativeLayout) row.getChildAt(j);
                ProgressBar progressBar = parentView.findViewById(Integer.valueOf(id));
                textView = parentView.findViewById(Integer.valueOf(id) + 300);

                CameraModel cameraModel = null;
                // The model is found by its "rc" id, not by index. The cell must have been built
                // by createNvrTableLayout, or cameraModel stays null.
                for (int k = 0; k < cameraModels.size(); k++) {
                    if (id.equalsIgnoreCase(cameraModels.get(k).id)) {
                        cameraModel = cameraModels.get(k);
                        break;
                    }
                }

                restoreVideoSize(cameraModel.mVideoViewLive);//must call restoreVideoSize to clear enlarged state
                // C. if within selected count of view, show; otherwise hide;
                if (i > newLayoutCount - 1 || j > newLayoutCount - 1) {
                    // set all controls & video player to invisible
                    parentView.getLayoutParams().width = 1;
                    parentView.getLayoutParams().height = 1;
                    cameraModel.mVideoViewLive.getLayoutParams().width = 1;
                    cameraModel.mVideoViewLive.getLayoutParams().height = 1;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setWidth(1);
                        textView.setHeight(1);
                        textView.setText("");
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // A hidden cell that was playing gives up its channel, and that channel is
                    // recorded so it can be removed from the selection afterwards.
                    if (cameraModel.currentPlayHandleId != -1) {
                        removedChannelFromPlay.add(String.valueOf(cameraModel.nvrChannelId));

                        // stop live play of the hidden cell
                        long playHandle = cameraModel.currentPlayHandleId;
                        // The model is cleared before the SDK stop, so it reads as free and
                        // unstarted whatever the stop returns.
                        cameraModel.nvrChannelId = 0;
                        cameraModel.currentPlayHandleId = -1;
                        cameraModel.isStarted = false;

                        if (cameraModel.mVideoViewLive != null) {
                            restoreVideoSize(cameraModel.mVideoViewLive);//must call restoreVideoSize to clear enlarged state
                            cameraModel.mVideoViewLive.stopAudio();
                            cameraModel.mVideoViewLive.stopRecord();
                        }

                        if (videoViewActivity.getNVR() != null && playHandle != -1) {
                            boolean res = videoViewActivity.getNVR().StopLivePlay(playHandle);
                            System.out.println("---1---StopLivePlay res= " + res + ",playHandle = " + playHandle);
                        }

                        if (cameraModel.mVideoViewLive != null) {
                            cameraModel.mVideoViewLive.stop();
                            restoreVideoSize(cameraModel.mVideoViewLive);
                        }
                    }


                } else {
                    // 1. set width & length
                    parentView.getLayoutParams().width = newWidth;
                    parentView.getLayoutParams().height = newHeight;
                    cameraModel.mVideoViewLive.getLayoutParams().width = newWidth;
                    cameraModel.mVideoViewLive.getLayoutParams().height = newHeight;
                    textView.setWidth(newWidth);
                    textView.setHeight(newHeight);


                    // Going to single view selects the remaining cell and checks whether it
                    // supports PTZ.
                    if (newLayoutCount == 1) {
                        selectNVR(cameraModel.mVideoViewLive.getId());
                        isPtzSupportedChannel(cameraModel.nvrChannelId);
                    }


                    //Only assign the channel if not started
                    if (cameraModel.currentPlayHandleId == -1 && !cameraModel.isStarted) {
                        //Assign new selected channel
                        if (channelIndex < previouslySelectedChannelForOneView.size()) {
                            // Free visible cells take the new channels in order; cells left over
                            // when the list runs out stay empty.
                            cameraModel.nvrChannelId = Integer.valueOf(previouslySelectedChannelForOneView.get(channelIndex));
                            progressBar.setVisibility(View.VISIBLE);
                            textView.setText("");
                            textView.setBackgroundColor(Color.BLACK);
                            cameraModel.isStarted = true;
                            channelIndex++;
                        }
                    }
                }
            }
        }
        // Channels stopped above leave the selection. If that empties it, the selection is rebuilt
        // from the cells still started.
        if (removedChannelFromPlay.size() > 0) {
            selectedChannel.removeAll(removedChannelFromPlay);
            //If all channels are removed then select the channels that are still started
            if (selectedChannel.size() == 0) {
                for (CameraModel cm : cameraModels) {
                    if (cm.nvrChannelId > 0 && cm.isStarted)
                        selectedChannel.add(String.valueOf(cm.nvrChannelId));
                }
            }
        }
        // Starts every cell that was given a channel above.
        loadNvrChannels();
    }

    private boolean isAllVisible() {
        // True only when no cell is hidden, meaning no cell is expanded.
        for (int k = 0; k < cameraModels.size(); k++) {
            if (cameraModels.get(k).isHideView) {
                return false;
            }
        }
        return true;
    }


    public void selectNVR(int id) {
        // Views carry id index + 400, so 400 selects cell 0. The selected cell gets the highlight
        // and the audio button shows its sound state, in playback or live.
        int track = id - 400;
        if (cameraModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < cameraModels.size(); i++) {
                CameraModel cameraModel = cameraModels.get(i);
                if (i == track) {
                    cameraModelSelected = cameraModel;
                    cameraModel.rlNvrBackground.setSelected(true);

                    if (cameraModel.mVideoViewLive != null) {

                        if (videoViewActivity.rlPlayBack != null && videoViewActivity.rlPlayBack.getVisibility() == View.VISIBLE) {
                            if (cameraModel.mVideoViewLive.getAudioState()) {
                                imgAudioPlayback.setSelected(true);
                            } else {
                                imgAudioPlayback.setSelected(false);
                            }
                        } else {
                            if (cameraModel.mVideoViewLive.getAudioState()) {
                                imgAudio.setSelected(true);
                            } else {
                                imgAudio.setSelected(false);
                            }
                        }
                    }
                } else {
                    cameraModel.rlNvrBackground.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onNVRLoginCallback(final long iResult, final int iUserID, byte[] byInfoBuf, int nvrId) {

        // The login result arrives here. A 0 result stores the device details and user id, loads
        // PTZ support and then builds the grid through validateUserID.
        if (getActivity() == null) {
            return;
        }

        try {
            videoViewActivity.dismissProgress();
            if (this.dataHolder != null) {
                changeStatus(this.dataHolder);
            }
            if (iResult == 0) {
                NET_SDK_DEVICEINFO deviceInfo = NET_SDK_DEVICEINFO.deserialize(byInfoBuf, 0);
                if (this.dataHolder != null) {
                    if (deviceInfo != null) {
                        // Device strings come as fixed byte arrays, so they are trimmed after
                        // conversion.
                        String firmwareVersionEx = new String(deviceInfo.firmwareVersionEx).trim();
                        this.dataHolder.setNvrAvailableChannels(String.valueOf(deviceInfo.videoInputNum));
                        this.dataHolder.setNvrFirmwareVersion(firmwareVersionEx);
                        this.dataHolder.sensorOutputNum = String.valueOf(deviceInfo.sensorOutputNum);
                        BaseApp.setSensorOutputNum(this.dataHolder, String.valueOf(deviceInfo.sensorOutputNum));

                        refreshChannelList();
                    }

                    this.dataHolder.setNvrUserId(String.valueOf(iUserID));
                    // Only devices saved in the database are written back.
                    if (this.dataHolder.getId() > 0) {
                        dataBaseHelper.updateDvr(this.dataHolder);
                    }

                    String deviceProduct;
                    if (deviceInfo != null && deviceInfo.deviceProduct != null) {
                        deviceProduct = new String(deviceInfo.deviceProduct).trim();
                        this.dataHolder.deviceProduct = deviceProduct;
                        BaseApp.setDeviceProductModel(this.dataHolder, deviceProduct);
                    }

                    // PTZ support is loaded before any cell starts, so isPtzSupportedChannel has
                    // data when the first frames arrive.
                    getSupportedPTZChannel();

                    validateUserID(iUserID);
                }

            } else {
                String sError = "";
                switch ((int) iResult) {
                    case 1:
                        sError = getString(R.string.login_error);
                        break;
                    case 20:
                        sError = getString(R.string.parameter_error);
                        break;
                    case 8:
                        sError = getString(R.string.failed_to_connect_to_the_DVR);
                        break;
                    case 9:
                        sError = getString(R.string.channel_nt_available);
                        break;
                    case 12:
                        sError = getString(R.string.timeout_when_receiving_the_data_from_the_DVR);
                        break;
                    case 13:
                        sError = getString(R.string.send_illegal_data_to_device);
                        break;
                    default:
                        sError = getString(R.string.failed_to_receive_the_data_from_the_DVR);
                        break;
                }
                // A failed login clears the stored login data before the error is shown.
                updateDvrDb();
                showErrorDialog(sError);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void validateUserID(int iUserID) {
        // A positive user id builds the grid; anything else shows the channel error.
        if (iUserID > 0) {
            initializeNVR();
        } else {
            showErrorDialog(getActivity().getString(R.string.channel_nt_available));
        }

    }

    private void updateDvrDb() {
        // Resets the saved login to user id "-1" and zero channels, so the next open logs in from
        // scratch.
        try {
            if (this.dataHolder != null && this.dataHolder.getId() > 0) {

                this.dataHolder.setNvrUserId("-1");
                this.dataHolder.setNvrAvailableChannels("0");
                this.dataHolder.setNvrFirmwareVersion("");
                this.dataHolder.setAllowChannels("");

                dataBaseHelper.updateDvr(this.dataHolder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onVideoData(final long iPlayHandle, int iNodeID, byte[] byteFrameInfo,
                            int iFrameLen, long dwTimeStamp, boolean bIsKeyFrame,
                            int iFrameWidth, int iFrameHeight, int iFrameIndex, int iEncodeType, final int iVideoChannel) {

        // Copies the first iFrameLen bytes into the frame the player gets, with the timestamp
        // divided by 1000, and hands it to every cell whose handle matches.
        if (getActivity() == null) {
            return;
        }

        CFrameData data = new CFrameData();
        data.bFrameData = new byte[iFrameLen];
        System.arraycopy(byteFrameInfo, 0, data.bFrameData, 0, iFrameLen);
        data.dwLowDateTime = dwTimeStamp / 1000;
        data.iFrameLen = iFrameLen;
        data.isKeyFrame = bIsKeyFrame;
        data.iNodeID = iNodeID;
        data.iFrameWidth = iFrameWidth;
        data.iFrameHeight = iFrameHeight;
        data.iFrameIndex = iFrameIndex;
        data.iEncodeType = iEncodeType;
        try {
            for (int k = 0; k < cameraModels.size(); k++) {
                CameraModel cameraModel = cameraModels.get(k);
                if (cameraModel.mVideoViewLive != null) {
                    // The player was made invisible by a stop_liveplay callback; the first new
                    // frame makes it visible again.
                    if (cameraModel.mVideoViewLive.getLiveHandle() == iPlayHandle) {
                        if (cameraModel.mVideoViewLive.getVisibility() == View.INVISIBLE) {
                            showVideoView(cameraModel);
                        }
                        // The format head is sent once per model, before its first frame;
                        // onVideoDataFormatHead sets the flag.
                        if (!cameraModel.isSetVideoFormatHead) {
                            onVideoDataFormatHead(iPlayHandle, iEncodeType);
                        }
                        cameraModel.mVideoViewLive.playVideoData(data);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean getVideoPlayerEnlargedState(VideoPlayer videoPlayer) {
        // Reads the VideoPlayer's private enlarged flag by reflection; any failure, such as a
        // missing field, gives false.
        boolean bEnlargedState = false;
        try {
            Class<?> videoPlayerClass = videoPlayer.getClass();
            Field field = videoPlayerClass.getDeclaredField("m_bEnlargedState");
            field.setAccessible(true);
            bEnlargedState = field.getBoolean(videoPlayer);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bEnlargedState;
    }

    private void setVideoPlayerEnlargedState(VideoPlayer videoPlayer) {
        // Clears the same private flag, so a zoom reset also resets the player's enlarged state.
        try {
            Class<?> videoPlayerClass = videoPlayer.getClass();
            Field field = videoPlayerClass.getDeclaredField("m_bEnlargedState");
            field.setAccessible(true);
            field.setBoolean(videoPlayer, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void restoreVideoSize(com.sdk.network.VideoPlayer mVideoViewLive) {
        // Resets the picture size and the enlarged flag together; layout changes call this before
        // resizing a cell.
        mVideoViewLive.RestoreVideoSize();
        this.setVideoPlayerEnlargedState(mVideoViewLive);
    }

    @Override
    public void onVideoDataFormatHead(final long playHandleId, int encodeType) {
        try {
            Log.e("FormatEncodeType", playHandleId + " " + encodeType);
            for (int k = 0; k < cameraModels.size(); k++) {
                final CameraModel cameraModel = cameraModels.get(k);
                cameraModel.iEncodeType = encodeType;

                if (cameraModel.mVideoViewLive != null) {
                    if (cameraModel.mVideoViewLive.getLiveHandle() == playHandleId) {

                        Log.e("onVideoDataFormatHead", playHandleId + " " + cameraModel.nvrChannelId);
                        // Marks the model so onVideoData does not send the head again, then starts
                        // the decoder for this encode type.
                        cameraModel.isSetVideoFormatHead = true;
                        cameraModel.mVideoViewLive.playVideoDataFormatHead(playHandleId, encodeType);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // UI work runs on the main thread: the spinner is hidden, PTZ
                                // support is checked in live only, and the sub stream encode
                                // setting is sent when the option is on.
                                cameraModel.mVideoViewLive.setPermissionDenied(false);
                                stopProgressTask(cameraModel.row, cameraModel.column, false, "");
                                if (videoViewActivity.rlPlayBack != null && videoViewActivity.rlPlayBack.getVisibility() != View.VISIBLE) {
                                    isPtzSupportedChannel(cameraModel.nvrChannelId);
                                }
                                //sub stream encode support
                                if (cameraModel.channelType == 1) {
                                    boolean isEnableSubEncode = new StorageClass(getActivity()).isResolutionEnable();
                                    if (isEnableSubEncode) {
                                        if (videoViewActivity.rlPlayBack != null && videoViewActivity.rlPlayBack.getVisibility() != View.VISIBLE) {
                                            SetSubStreamEncodeInfoThreadPool(cameraModel);
                                        }
                                    }
                                }
                            }

                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showEndFileMessage(final CameraModel cameraModel) {
        // Shows the end text in the cell on the main thread, since the callback may come from
        // another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopProgressTask(cameraModel.row, cameraModel.column, true, getString(R.string.end_of_file));
            }
        });
    }


    /**
     * the actions after start playing video
     */
    private void showVideoView(final CameraModel cameraModel) {
        // Visibility is changed on the main thread because frames arrive from the SDK's thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraModel.mVideoViewLive.setVisibility(View.VISIBLE);
            }
        });

    }


    //endregion*********************video live end block*********************

    @Override
    public void onAudioData(long lHandle, int iChannelId, byte[] pAudioSample, int iLen, long dwLowDateTime ,int iSampleRate ,int bBitWidth,int bMono,int encodeType) {

        // Copies the sample into a new frame and plays it in every cell whose handle matches.
        if (getActivity() != null) {

            CFrameData frameData = new CFrameData();
            frameData.iNodeID = iChannelId; // Channel ID
            frameData.bFrameData = new byte[iLen];
            System.arraycopy(pAudioSample, 0, frameData.bFrameData, 0, iLen);
            frameData.iFrameLen = iLen; // Data Length
            frameData.dwLowDateTime = dwLowDateTime; // Timestamp
            frameData.b8BitWidth = bBitWidth;
            frameData.bMono = bMono;
            frameData.iSampleRateInHz = iSampleRate;
            frameData.iEncodeType = encodeType;
            try {
                for (int i = 0; i < cameraModels.size(); i++) {
                    CameraModel model = cameraModels.get(i);
                    if (model.mVideoViewLive != null && model.mVideoViewLive.getLiveHandle() == lHandle) {
                        model.mVideoViewLive.playAudioData(frameData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void ExceptionCallback(int dwType, final int lUserID, final int lHandle) {
        // Type 0 and type 1 are only logged; no cell is stopped or restarted here.
        if (dwType == 0)
        {
            System.out.println("-------------disconnect-----------" + dwType + " lUserID = " + lUserID + " lHandle = " + lHandle);
        } else if (dwType == 1)
        {
            System.out.println("-------------reconnect------------" + dwType + " lUserID = " + lUserID + " lHandle = " + lHandle);

        }


        if ((getActivity() == null) || (getActivity().isFinishing()))
            return;
        videoViewActivity.rlPlayBack.getVisibility();

    }

    @Override
    public void onPlaybackEnd() {
        // Only a single view shows the end text, in cell 0.
        Log.e("onPlaybackEnd", "onPlaybackEnd");
        if (rowColCount == 1) {
            if (cameraModels != null && cameraModels.size() > 0) {
                showEndFileMessage(cameraModels.get(0));
            }
        }
    }

    @Override
    public void onCaptureRet(boolean res, String path) {
        // A successful capture passes the path to the handler, which shows the preview; a failure
        // hides it.
        if (res) {

            capturedPath = path;
            Message message = new Message();
            message.what = 1;
            message.obj = path;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDecodeFrameTime(boolean res, long time, int datapos) {
        // Frame times move the text and the ruler only while the playback bar is shown and
        // isChangeTime allows it.
        if (txtPlaybackTime.getVisibility() == View.VISIBLE && videoViewActivity.txtPlayBack.isSelected()) {


            if (isChangeTime) {

                Date d = new Date(time);
                final String ds = sdf.format(d);

                String[] arr = ds.split(" ");
                if (arr.length > 0) {
                    // The time part after the space, for example "14:30:05", positions the ruler
                    // on the day now on the picker.
                    final String hhMM = arr[1];
                    if (!TextUtils.isEmpty(hhMM) && !isMovingTimeRuler) {
                        // Both updates are posted with runOnUiThread so the views change on the
                        // main thread, whatever thread delivers the callback; the activity field
                        // stays set after the fragment is detached.
                        videoViewActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollToTime(hhMM, playbackDatePicker.getValue());
                            }
                        });
                    }
                }

                // The text is updated even while the ruler is being dragged, so it always shows
                // the decoded position.
                videoViewActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        txtPlaybackTime.setText(ds);
                    }
                });
            }
        }
    }

    public void setDVRConfigSubStreamEncodeInfo(CameraModel model) {

        // Runs GetSubStreamEncodeInfo on the pool; its result is not used.
        final CameraModel camModel = model;

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return GetSubStreamEncodeInfo(camModel);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean GetSubStreamEncodeInfo(CameraModel model) {
        try {
            // Same fetch and sort as the pool path, but the result goes into the fragment-wide
            // list, and the first option is then written back.
            byte[] encodeinfodata = videoViewActivity.getNVR().GetDVRConfigSubStreamEncodeInfoEx(model.userId, model.nvrChannelId - 1);
            if (encodeinfodata != null) {

                System.out.println("---------encodeinfodata.length = " + encodeinfodata.length);
                int itemLen = encodeinfodata.length / DD_ENCODE_CONFIG_N9000_Ex.GetStructSize();
                // Reusing one list means concurrent calls would share it.
                if (m_EncodeInfoList == null) {
                    m_EncodeInfoList = new ArrayList<DD_ENCODE_CONFIG_N9000_Ex>();
                } else {
                    m_EncodeInfoList.clear();
                }

                try {
                    for (int i = 0; i < itemLen; i++) {
                        DD_ENCODE_CONFIG_N9000_Ex encodeinfoitem = DD_ENCODE_CONFIG_N9000_Ex.deserialize(encodeinfodata, i * DD_ENCODE_CONFIG_N9000_Ex.GetStructSize());

                        m_EncodeInfoList.add(encodeinfoitem);
                        System.out.println("-----encodeinfoitem.resolution = " + encodeinfoitem.resolution
                                + ",rate = " + (int) encodeinfoitem.rate + ",minBitrate = " + (int) encodeinfoitem.minBitrate + ",maxBitrate = " + (int) encodeinfoitem.maxBitrate);
                    }

                    // Sort by resolution area, smallest first
                    m_EncodeInfoList = SortByResolution(m_EncodeInfoList);
                    if (m_EncodeInfoList.size() > 0) {
                        System.out.println("----------hhhhhhhhhhh-----------");
                        for (int i = 0; i < m_EncodeInfoList.size(); i++) {
                            DD_ENCODE_CONFIG_N9000_Ex encodeItem = m_EncodeInfoList.get(i);
                            String value = m_ResolutionMap.get(encodeItem.resolution);
                            System.out.println("----resolution = " + value + ",channel = " + model.nvrChannelId);

                        }
                        try {

                            // The first entry after sorting is the smallest area; its minimum
                            // bitrate is set from bitrateRange[3] before it is written back.
                            DD_ENCODE_CONFIG_N9000_Ex item = m_EncodeInfoList.get(0);
                            item.minBitrate = item.bitrateRange[3];
                            return videoViewActivity.getNVR().SetDVRConfigSubStreamEncodeInfo(model.userId, model.nvrChannelId - 1, item.serialize());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("---------encodeinfodata is null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sorts the list in place by width x height parsed from m_ResolutionMap values of the form
     * "WxH", for example "1280x720" gives 921600. Lists with 0 or 1 entries are returned
     * untouched; any exception returns null. Synchronized, as the pool threads that read the
     * channels' encode lists share m_TempEncodeInfoList.
     */
    public synchronized ArrayList<DD_ENCODE_CONFIG_N9000_Ex> SortByResolution(ArrayList<DD_ENCODE_CONFIG_N9000_Ex> encodeinfolist) {
        try {
            // Lists of 0 or 1 entries need no sorting and are returned as given.
            if (encodeinfolist != null && encodeinfolist.size() > 1) {
                if (m_TempEncodeInfoList == null) {
                    m_TempEncodeInfoList = new ArrayList<DD_ENCODE_CONFIG_N9000_Ex>();
                } else {
                    m_TempEncodeInfoList.clear();
                }


                // Areas are computed from the map text, for example "640x480" gives 307200.
                int[] resoArr = new int[encodeinfolist.size()];
                for (int i = 0; i < encodeinfolist.size(); i++) {
                    DD_ENCODE_CONFIG_N9000_Ex encodeItem = encodeinfolist.get(i);
                    String value = m_ResolutionMap.get(encodeItem.resolution);
                    // A resolution with no map entry gets the largest area, so it sorts to the back.
                    int area = Integer.MAX_VALUE;
                    if (value != null) {
                        int width = Integer.valueOf(value.substring(0, value.indexOf("x"))).intValue();
                        int height = Integer.valueOf(value.substring(value.indexOf("x") + 1, value.length())).intValue();
                        area = width * height;
                    }
                    resoArr[i] = area;


                }


                // Sorting the areas gives the target order, for example [921600, 307200] becomes
                // [307200, 921600], so 640x480 is placed before 1280x720.
                Arrays.sort(resoArr);

                // The snapshot is what entries are taken from; removing each match keeps
                // duplicates from being placed twice.
                m_TempEncodeInfoList.addAll(encodeinfolist);
                for (int i = 0; i < resoArr.length; i++) {
                    for (int j = 0; j < m_TempEncodeInfoList.size(); j++) {
                        DD_ENCODE_CONFIG_N9000_Ex encodeItem = m_TempEncodeInfoList.get(j);
                        String value = m_ResolutionMap.get(encodeItem.resolution);
                        int area = Integer.MAX_VALUE;
                        if (value != null) {
                            int width = Integer.valueOf(value.substring(0, value.indexOf("x"))).intValue();
                            int height = Integer.valueOf(value.substring(value.indexOf("x") + 1, value.length())).intValue();
                            area = width * height;
                        }
                        // The first entry whose area matches fills slot i and leaves the snapshot,
                        // so entries that share an area keep their original order and none is
                        // written twice.
                        if (area == resoArr[i]) {
                            encodeinfolist.set(i, m_TempEncodeInfoList.remove(j));
                            break;
                        }

                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            encodeinfolist = null;

        }
        return encodeinfolist;
    }

    private void changeStatus(DvrList list) {
        // Marks this device's shared status as completed, so later checks stop treating a login as
        // in progress.
        if (list != null) {
            BaseApp.changeStatusNvrFromHashMap(list, GeneralUtils.COMPLETED);
        }
    }

    /**
     * Replaces the slot's model with a fresh one that reuses the same views, listener and play
     * handle, and marks it for playback (DVR_TYPE 1). A non-empty channelNo overrides the channel;
     * it must be numeric or parsing throws.
     */
    private void changePlaybackNVRModel(int position, CameraModel model, String channelNo) {

        if (getActivity() != null) {
            CameraModel playbackModel = new CameraModel();
            playbackModel.userId = model.userId;
            playbackModel.DVR_TYPE = 1;
            if (!TextUtils.isEmpty(channelNo)) {
                nvrChannelNo = Integer.valueOf(channelNo);
                playbackModel.nvrChannelId = nvrChannelNo;
            } else {
                playbackModel.nvrChannelId = model.nvrChannelId;
            }
            playbackModel.currentPlayHandleId = model.currentPlayHandleId;
            if (dataHolder.getChannelType().trim().equalsIgnoreCase("main"))
                playbackModel.channelType = 0;
            else
                playbackModel.channelType = 1;

            playbackModel.activity = (VideoViewActivity) getActivity();
            playbackModel.rlNvrBackground = model.rlNvrBackground;
            playbackModel.mVideoViewLive = model.mVideoViewLive;
            playbackModel.nvrPlayerListener = model.nvrPlayerListener;
            playbackModel.textView = model.textView;
            playbackModel.row = model.row;
            playbackModel.column = model.column;
            playbackModel.progressBar = model.progressBar;
            playbackModel.isStarted = model.isStarted;
            playbackModel.isHideView = model.isHideView;
            playbackModel.id = model.id;
            playbackModel.audioImgPtz = model.audioImgPtz;

            // Replacing at the same index keeps the cameraIndex used by playback callbacks
            // pointing at this cell.
            cameraModels.remove(position);
            cameraModels.add(position, playbackModel);

            videoViewActivity.setCurrentCam(playbackModel);

            // A new channel number also becomes the only selection, both in the adapter and in
            // selectedChannel.
            if (!TextUtils.isEmpty(channelNo)) {
                setSelectedChannelInAdapter(nvrChannelNo);
                if (selectedChannel != null) {

                    selectedChannel.clear();
                    selectedChannel.add(String.valueOf(nvrChannelNo));
                }
            }
        }
    }


    private void refreshChannelList() {
        // Marks the first N channels available, where N is the device's count; for example "8"
        // makes channels 1 to 8 available.
        if (channelModels != null && channelModels.size() > 0) {
            for (int i = 0; i < channelModels.size(); i++) {
                ChannelModel model = channelModels.get(i);

                model.isAvailable = false;
                if (!TextUtils.isEmpty(dataHolder.getNvrAvailableChannels())) {
                    if (Integer.parseInt(dataHolder.getNvrAvailableChannels()) > i) {
                        model.isAvailable = true;
                    }
                }


            }
        }


        channelViewAdapter.notifyDataSetChanged();
    }


    private void setChannelData(int channelCount) {
        // Builds the channel entries, checks those named in the bundle's "channel", and shows them
        // in a five-column grid.
        if (getActivity() != null) {
            if (videoViewActivity != null) {
                videoViewActivity.rlAllChannels.setVisibility(View.GONE);
            }
            channelModels = new ArrayList<>();

            for (int i = 0; i < channelCount; i++) {
                ChannelModel model = new ChannelModel();
                if (!TextUtils.isEmpty(dataHolder.getNvrAvailableChannels())) {
                    if (Integer.parseInt(dataHolder.getNvrAvailableChannels()) > i) {
                        model.isAvailable = true;
                    }
                }
                model.channel = i + 1;

                // Bundle values may be padded, so they are compared as numbers: "03" checks
                // channel 3.
                String value = bundle.getString("channel");
                if (value.contains(",")) {
                    String[] values = value.split(",");
                    for (String chanelno : values) {
                        if (Integer.valueOf(chanelno) == Integer.valueOf(model.channel)) {
                            model.isChecked = true;
                        }
                    }
                } else {
                    if (Integer.valueOf(value) == Integer.valueOf(model.channel)) {
                        model.isChecked = true;
                    }

                }

                channelModels.add(model);
            }


            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

            int column = 5;

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column));
            channelViewAdapter = new ChannelViewAdapter(getActivity(), channelModels, this);

            channelViewAdapter.setClickListener(this);
            recyclerView.setAdapter(channelViewAdapter);


            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // OK with no channel picked only shows a toast. Otherwise it updates the size
                    // buttons and applies the selection.
                    if (channelViewAdapter.getSelectedChannels().size() > 0) {
                        if (videoViewActivity != null && videoViewActivity.rlAllChannels != null)
                            videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                        setSelectedButton();
                        onOkClick();

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.no_channel_selected, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void onOkClick() {
        // Applying a selection also restores an expanded 2x2 grid.
        isHideView = false;
        if (llChannelView.getVisibility() == View.GONE) {
            llChannelView.setVisibility(View.VISIBLE);
        }

        // Copy of the old selection, taken before selectedChannel is replaced by the adapter's
        // list.
        ArrayList<String> selectedTemp = new ArrayList<String>(selectedChannel);
        if (videoViewActivity != null && videoViewActivity.rlAllChannels != null)
            videoViewActivity.rlAllChannels.setVisibility(View.GONE);
        if (rowColCount == 2 && !isAllVisible()) {
            showChannelOnDoubleTap();
        }

        if (selectedChannel != null) {
            selectedChannel.clear();
            selectedChannel = channelViewAdapter.getSelectedChannels();

            // Channels that were deselected
            List<String> delList = new ArrayList<String>(selectedTemp);
            delList.removeAll(selectedChannel);

            // Channels that were newly selected
            List<String> addList = new ArrayList<String>(selectedChannel);
            addList.removeAll(selectedTemp);

            // Going from [1, 2] to [2, 5] stops channel 1 and starts channel 5 in the first free
            // cell; channel 2 keeps playing.
            if (delList.size() > 0) {
                for (int i = 0; i < delList.size(); i++) {
                    String value = delList.get(i);
                    for (int j = 0; j < cameraModels.size(); j++) {
                        CameraModel model = cameraModels.get(j);
                        if (model.nvrChannelId == Integer.valueOf(value).intValue()) {
                            // A deselected channel that is playing is stopped through the SDK; one
                            // that is not playing is only cleared.
                            if (model.currentPlayHandleId != -1L) {
                                long playHandle = model.currentPlayHandleId;
                                model.nvrChannelId = 0;
                                model.currentPlayHandleId = -1L;
                                model.isStarted = false;
                                if (model.mVideoViewLive != null) {
                                    restoreVideoSize(model.mVideoViewLive);
                                    model.mVideoViewLive.stopAudio();
                                    model.mVideoViewLive.stopRecord();
                                }
                                if (videoViewActivity.getNVR() != null && playHandle != -1L) {
                                    boolean res = videoViewActivity.getNVR().StopLivePlay(playHandle);
                                    System.out.println("---1---StopLivePlay res= " + res + ",playHandle = " + playHandle);
                                }

                                if (model.mVideoViewLive != null) {
                                    model.mVideoViewLive.stop();
                                    restoreVideoSize(model.mVideoViewLive);

                                }
                            } else {
                                model.nvrChannelId = 0;
                                model.currentPlayHandleId = -1L;
                                model.isStarted = false;
                            }
                            break;
                        }


                    }

                }
            }


            if (addList.size() > 0) {
                for (int i = 0; i < addList.size(); i++) {
                    String value = addList.get(i);
                    for (int j = 0; j < cameraModels.size(); j++) {
                        CameraModel model = cameraModels.get(j);
                        // A new channel takes the first cell that has no channel and is not
                        // started. When more channels are added than cells are free, the extra
                        // ones are not played.
                        if (model.nvrChannelId == 0 && !model.isStarted) {
                            model.nvrChannelId = Integer.valueOf(value).intValue();
                            model.progressBar.setVisibility(View.VISIBLE);
                            model.textView.setText("");
                            model.textView.setBackgroundColor(Color.BLACK);
                            model.isStarted = true;
                            // The same sub stream routing as loadNvrChannels, applied to a single
                            // cell.
                            if (model.channelType == 1 && new StorageClass(getActivity()).isResolutionEnable()) {
                                if (m_EncodeInfoListHashMap.containsKey(String.valueOf(model.nvrChannelId))) {
                                    model.m_EncodeInfoList = m_EncodeInfoListHashMap.get(String.valueOf(model.nvrChannelId));
                                    PushThreadPool.getInstance().PoolExecuteRequestLive(model, this);
                                } else {
                                    PushThreadPool.getInstance().PoolExecuteGetSubStreamEncodeInfos(model, this);
                                }
                            } else {
                                loadNvrChannel(model);
                            }

                            break;

                        }
                    }

                }
            }


        }
    }

    private void setSelectedButton() {

        // Highlights the size button matching channelCount; other counts leave the buttons as they
        // are.
        if (channelCount == 1) {
            btnOne.setSelected(true);
            btnFour.setSelected(false);
            btnNine.setSelected(false);
            btnSixteen.setSelected(false);
        } else if (channelCount == 4) {
            btnOne.setSelected(false);
            btnFour.setSelected(true);
            btnNine.setSelected(false);
            btnSixteen.setSelected(false);
        } else if (channelCount == 9) {
            btnOne.setSelected(false);
            btnFour.setSelected(false);
            btnNine.setSelected(true);
            btnSixteen.setSelected(false);
        } else if (channelCount == 16) {
            btnOne.setSelected(false);
            btnFour.setSelected(false);
            btnNine.setSelected(false);
            btnSixteen.setSelected(true);
        }
    }



    private void stopVideoPlay(ArrayList<CameraModel> model, boolean isFullStop) {
        // Closes PTZ and mutes all cells, then stops each handle. The handle is cleared first, so
        // the model reads as stopped.
        if (getActivity() != null) {
            hidePtzUi();
            closeAllChannelAudio(false);
            for (int i = 0; i < model.size(); i++) {
                CameraModel cam = model.get(i);
                if (cam.mVideoViewLive != null) {
                    restoreVideoSize(cam.mVideoViewLive);
                }

                if (cam.currentPlayHandleId != -1L) {
                    long playHandle = cam.currentPlayHandleId;
                    cam.currentPlayHandleId = -1L;
                    if (cam.mVideoViewLive != null) {
                        cam.mVideoViewLive.stopAudio();
                        cam.mVideoViewLive.stopRecord();
                    }

                    // A full stop goes through the activity's stopLivePlay; otherwise the SDK stop
                    // is called directly and the view is reset here.
                    if (isFullStop) {
                        videoViewActivity.stopLivePlay(playHandle, cam.nvrChannelId);
                    } else {
                        if (videoViewActivity.getNVR() != null && playHandle != -1L) {
                            boolean res = videoViewActivity.getNVR().StopLivePlay(playHandle);
                            System.out.println("---1---StopLivePlay res= " + res + ",playHandle = " + playHandle);
                        }

                        if (cam.mVideoViewLive != null) {
                            cam.mVideoViewLive.stop();
                            restoreVideoSize(cam.mVideoViewLive);
                        }
                    }
                }


            }
        }

    }

    private void setPlaybackDateUi(int position, String timestamp, boolean downloadLog) {
        // Resets the controls and pickers and shows the chosen day and time in the text field.
        resetPlaybackControl();
        playbackDatePicker.setVisibility(View.GONE);
        eventPicker.setVisibility(View.GONE);

        txtPlaybackTime.setText(playbackDate.get(position + "") + " " + timestamp);

        playbackDatePicker.setValue(position);
        // With downloadLog the ruler moves to the time after 200 ms; otherwise any playback still
        // running is stopped first.
        if (downloadLog) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToTime(timestamp, position);
                }
            }, 200);
        } else {
            stopPlaybackControl();
        }
    }

    public void playChannels() {
        // Stops every live cell and replays from the adapter's selection; with one tile, only the
        // first selected channel is kept.
        isHideView = false;
        if (llChannelView.getVisibility() == View.GONE) {
            llChannelView.setVisibility(View.VISIBLE);
        }
        stopVideoPlay(cameraModels, false);
        if (selectedChannel != null) {
            selectedChannel.clear();
            selectedChannel = channelViewAdapter.getSelectedChannels();

            if (channelCount == 1) {
                if (selectedChannel != null && selectedChannel.size() > 1) {
                    selectedChannel = new ArrayList<>(selectedChannel.subList(0, 1));
                    setSelectedChannelInAdapter(Integer.valueOf(selectedChannel.get(0)));
                }
            }

            if (selectedChannel.size() > 0) {
                if (videoViewActivity != null && videoViewActivity.rlAllChannels != null) {
                    videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                }
                if (videoViewActivity != null && videoViewActivity.rlAlarmStatus != null) {
                    videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
                }

                playVideo(channelCount);
            }
        }
    }

    /**
     * Playback entry point. It stops live play, shows the day and time, collapses the grid to one
     * cell and asks the device for each visible cell's recordings from the start time to 23:59:59
     * of that day.
     */
    public void getPlayBackFiles(int pickerPos, String timestamp, boolean downloadLog, Calendar calendar, String time) {
        dateKey = "";
        currentTime = "";
        isChangeTime = false;

        if (net_sdk_rec_files != null) net_sdk_rec_files.clear();
        if (rulerModelArrayList != null) rulerModelArrayList.clear();

        // The text field is set here, and getStartDateFromPlaybackText reads it when the files
        // come back.
        setPlaybackDateUi(pickerPos, timestamp, downloadLog);
        stopVideoPlay(cameraModels, false);
        llChannelView.setVisibility(View.GONE);
        if (segmentGroup != null)
            segmentGroup.setVisibility(View.VISIBLE);

        Calendar calendarEnd = (Calendar) calendar.clone();
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        // Playback shows one cell: the selected one, or cell 0 (id 400) when none is selected.
        if (isAllVisible()) {

            if (cameraModelSelected != null) {
                hideChannelOnDoubleTap(cameraModelSelected.mVideoViewLive.getId());
            } else {
                selectNVR(400);
                if (cameraModelSelected != null) {
                    hideChannelOnDoubleTap(cameraModelSelected.mVideoViewLive.getId());
                }
            }
        }
        hideShowPtzOption(false);

        if (cameraModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < cameraModels.size(); i++) {
                CameraModel cameraModel = cameraModels.get(i);
                if (!cameraModel.isHideView) {
                    // Each visible cell's model is swapped for a playback model at the same index;
                    // an empty time keeps its channel.
                    changePlaybackNVRModel(i, cameraModels.get(i), time);
                    startProgressTaskNVR(cameraModel.row, cameraModel.column);
                    int channelID = 0;
                    if (cameraModel.nvrChannelId > 0) {
                        channelID = cameraModel.nvrChannelId - 1;
                    }
                    // The request carries index i, which comes back as cameraIndex in
                    // onFileCallBack.
                    if (isAllowChannelToLoad(channelID)) {
                        videoViewActivity.getPlayBackEvents(cameraModel.userId, channelID,
                                getEventType(eventPicker.getValue()), calendar, calendarEnd, i, this);
                    } else {
                        stopProgressTask(cameraModel.row, cameraModel.column, false, "");
                    }
                }
            }
        }
    }

    @Override
    public void onFileCallBack(long userId, long channel, ArrayList<NET_SDK_REC_FILE> recFiles, int cameraIndex) {
        try {
            Log.e("onFileCallBack", "" + userId + " " + channel + " " + (recFiles != null ? recFiles.size() : 0));
            if (recFiles != null && !recFiles.isEmpty()) {

                // Files are used only while the playback tab is selected; the whole day's list is
                // kept for the ruler.
                if (videoViewActivity.txtPlayBack.isSelected()) {
                    net_sdk_rec_files = recFiles;
                    NET_SDK_REC_FILE firstFile = recFiles.get(0);
                    NET_SDK_REC_FILE lastFile = recFiles.get(recFiles.size() - 1);

                    starttime = getStartDateFromPlaybackText();
                    endTime = getStopDateFromPlaybackText();
                    // Playback asks for the channel of the first file, from the start time in the
                    // text field to the end of that day.
                    int[] channels = {firstFile.getDwChannel()};
                    boolean isMainStream = false;
                    if (dataHolder != null && dataHolder.getChannelType().trim()
                            .equalsIgnoreCase("main")) {
                        isMainStream = true;
                    }
                    startPlayBack(starttime, endTime, channels, cameraIndex, isMainStream);
                }
            } else {
                // With no files, the cell shows "no playback data" and the ruler is cleared.
                if (cameraIndex < cameraModels.size() && videoViewActivity.txtPlayBack.isSelected()) {
                    if (cameraModels != null && cameraModels.size() > 0) {
                        CameraModel model = cameraModels.get(cameraIndex);
                        if (videoViewActivity != null && isAdded())
                            stopProgressTask(model.row, model.column, true, getString(R.string.no_playback_data_found));
                    }
                }
                timeRuleView.refreshTimePartList(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int[] getStartDateFromPlaybackText() {
        // Parses the text field; YEAR is returned minus 1900, and MONTH stays zero-based as
        // Calendar gives it.
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(txtPlaybackTime.getText().toString())) {

                Date currentTimestamp = null;
                try {
                    currentTimestamp = sdf.parse(txtPlaybackTime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTimestamp);
                return new int[]{calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int[] getStopDateFromPlaybackText() {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(txtPlaybackTime.getText().toString())) {

                Date currentTimestamp = null;
                try {
                    currentTimestamp = sdf.parse(txtPlaybackTime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTimestamp);
                // Same date as the start, but fixed to 23:59:59.
                return new int[]{calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startPlayBack(int[] starttime, int[] endTime, int[] channels, int cameraIndex, boolean mainStream) {
        try {
            // Null times, from an empty text field, skip the request; exceptions are swallowed.
            if (starttime != null && endTime != null) {
                if (cameraModels != null && cameraModels.size() > 0) {
                    CameraModel model = cameraModels.get(cameraIndex);
                    videoViewActivity.initPlayBackByTime(model.userId, channels,
                            channels.length, starttime, endTime, cameraIndex, mainStream, this);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPlayBackNVRCallback(long playHandle, long responseCode, int[] channels, int cameraIndex) {
        Log.e("onPlayBackNVRCallback", "" + playHandle + ", Response code : " + responseCode);
        // Results for an index outside cameraModels are ignored.
        if (cameraModels != null && cameraModels.size() > 0 && cameraIndex < cameraModels.size()) {
            CameraModel cameraModel = cameraModels.get(cameraIndex);
            // A valid handle starts the player with audio off and lets frame times move the ruler
            // again; -1 shows "no playback data".
            if (playHandle != -1) {
                imgPlay.setSelected(true);
                restoreVideoSize(cameraModel.mVideoViewLive);
                if (cameraModel.audioImgPtz != null) {
                    cameraModel.audioImgPtz.setVisibility(View.GONE);
                }
                cameraModel.mVideoViewLive.setLiveHandle(playHandle);
                cameraModel.mVideoViewLive.start();
                if (channels.length > 0)
                    cameraModel.mVideoViewLive.setChannelID(channels[0]);
                cameraModel.mVideoViewLive.setPermissionDenied(false);
                isChangeTime = true;

            } else {
                stopProgressTask(cameraModel.row, cameraModel.column, true, getString(R.string.no_playback_data_found));
            }
            // The ruler is rebuilt only when the picker day differs from the last day drawn, so
            // further callbacks for the same day (one per camera) do not redraw it.
            // currentPlayBackDay starts at -1, which no picker day equals.
            if (currentPlayBackDay != playbackDatePicker.getValue()) {
                if (net_sdk_rec_files != null) {
                    currentPlayBackDay = playbackDatePicker.getValue();
                    setEventColorOnRuler(net_sdk_rec_files);
                }
            }
        }
    }

    private void setEventColorOnRuler(ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files) {
        // Sorts the files so type 1 comes last, turns them into ruler spans and refreshes the
        // ruler 600 ms later.
        if (net_sdk_rec_files != null && net_sdk_rec_files.size() > 0) {

            Collections.sort(net_sdk_rec_files, new Comparator<NET_SDK_REC_FILE>() {
                @Override
                public int compare(NET_SDK_REC_FILE o1, NET_SDK_REC_FILE o2) {
                    // record type 1 sorts after all others
                    int type1 = o1.dwRecType == 1 ? 10000 : o1.dwRecType;
                    int type2 = o2.dwRecType == 1 ? 10000 : o2.dwRecType;

                    return Integer.valueOf(type1).compareTo(type2);
                }
            });
            createRulerModelList(net_sdk_rec_files);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeRuleView.refreshTimePartList(rulerModelArrayList);
                }
            }, 600);
        }
    }

    private void createRulerModelList(ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files) {
        // Each file becomes one span coloured by event type; the day offset matches
        // scrollToTime's, so spans and position line up.
        int pickerValue = playbackDatePicker.getValue();
        rulerModelArrayList = new ArrayList<>();
        for (int i = 0; i < net_sdk_rec_files.size(); i++) {
            NET_SDK_REC_FILE file = net_sdk_rec_files.get(i);
            RulerModel rulerModel = new RulerModel();
            rulerModel.color = getEventColor(file);
            dayTimeSec = 0;
            // Picker index 29, today, adds 172800 seconds; 1 to 28 add 86400; 0 adds nothing.
            if (pickerValue == 29) {
                dayTimeSec = 172800;
            } else if (pickerValue > 0 && pickerValue < 29) {
                dayTimeSec = 86400;
            }
            rulerModel.start = dayTimeSec + getRulerCountValue(BaseScreen.getTimeCalendar(file.getStartTime()));
            rulerModel.end = dayTimeSec + getRulerCountValue(BaseScreen.getTimeCalendar(file.getStopTime()));
            rulerModelArrayList.add(rulerModel);
        }
    }

    public int getRulerCountValue(Calendar calendar) {
        playbackDatePicker.getValue();
        // Only the hour, minute and second are used, for example 13:05:30 gives 47130 seconds.
        String dateTimeString = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY)
                + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);

        String[] dateTimeParts = dateTimeString.split(" ");
        String timePart = dateTimeParts[1];

        String[] timeParts = timePart.split(":");

        if (timeParts.length > 2) {
            int hour;
            int min;
            int sec;
            try {
                hour = Integer.parseInt(timeParts[0]);
                min = Integer.parseInt(timeParts[1]);
                sec = Integer.parseInt(timeParts[2]);
            } catch (Exception e) {
                return 0;
            }
            return hour * 60 * 60 + min * 60 + sec;
        }
        return 0;
    }

    public int getEventColor(NET_SDK_REC_FILE recFile) {
        // Orange is the fallback for types not listed; the codes match those getEventType sends.
        int color = ContextCompat.getColor(getActivity(), R.color.orange_btn_color);

        switch (recFile.dwRecType) {
            case -1:
                color = ContextCompat.getColor(getActivity(), R.color.event_all);
                break;
            case 1:
                color = Color.GREEN;
                break;
            case 2:
                color = ContextCompat.getColor(getActivity(), R.color.event_schedule);
                break;
            case 4:
                color = ContextCompat.getColor(getActivity(), R.color.event_motion);
                break;
            case 8:
                color = ContextCompat.getColor(getActivity(), R.color.event_sensor);
                break;
            case 256:
                color = ContextCompat.getColor(getActivity(), R.color.event_intelligent);
                break;
            case 512:
                color = ContextCompat.getColor(getActivity(), R.color.event_intelligent);
                break;
            case 0x400:
                color = ContextCompat.getColor(getActivity(), R.color.event_intelligent);
                break;
            case 0x800:
                color = ContextCompat.getColor(getActivity(), R.color.event_intelligent);
                break;
            case 0x1000:
                color = ContextCompat.getColor(getActivity(), R.color.event_intelligent);
                break;
            case 0x1f00:
                color = ContextCompat.getColor(getActivity(), R.color.event_intelligent);
                break;
        }
        return color;
    }

    private void setSelectedChannelInDialog(int selectedChannelID, int index) {
        // The activity's channel label is updated only in single view.
        if (videoViewActivity != null && isAdded()) {
            if (rowColCount == 1)
                videoViewActivity.setSelectedChannel(selectedChannelID, index);
        }
    }

    public synchronized void setSelectedChannelInAdapter(int selectedChannelID) {
        // Leaves exactly one channel checked; channel number 5 checks the entry at index 4.
        if (channelModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < channelModels.size(); i++) {
                ChannelModel channelModel = channelModels.get(i);
                channelModel.isChecked = false;
                if (i == selectedChannelID - 1) {
                    channelModel.isChecked = true;
                }
            }
            channelViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // channelCount is passed along with the tap to the adapter.
        channelViewAdapter.setItemSelected(view, position, channelCount);
    }

    public void checkNvrSdkPort(DvrList dvrModel, int requestCode) {
        if (getActivity() != null) {
            // Marked in progress before anything is sent, so the grid's other cells do not start a
            // second login.
            dvrModel.nvrBgStatus = GeneralUtils.IN_PROGRESS;
            // Without a user name and password, the login fails at once.
            if (!TextUtils.isEmpty(dvrModel.getDvrUserName()) && !TextUtils.isEmpty(dvrModel.getDvrPassword())) {
                // "Yes" uses the panel IP when set, "No" uses the device IP; both fetch server.js
                // from the web port. The reply arrives in SuccessResponse with request code 13.
                if (dvrModel.getIsPanelIP().equalsIgnoreCase("Yes")) {
                    String url;
                    if (!TextUtils.isEmpty(dvrModel.nvrPanelIp)) {
                        url = dvrModel.nvrPanelIp;
                    } else {
                        url = dvrModel.getIp();
                    }
                    WebCallGetNvrSDKPort portCall = new WebCallGetNvrSDKPort(this, requestCode, videoViewActivity, dvrModel);
                    portCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl("http://" + url + ":" + dvrModel.getPort() + "/server.js", null));
                } else if (dvrModel.getIsPanelIP().equalsIgnoreCase("No")) {
                    String url = dvrModel.getIp();
                    WebCallGetNvrSDKPort portCall = new WebCallGetNvrSDKPort(this, requestCode, videoViewActivity, dvrModel);
                    portCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl("http://" + url + ":" + dvrModel.getPort() + "/server.js", null));
                } else {
                    if (!TextUtils.isEmpty(bundle.getString("username")) && !TextUtils.isEmpty(bundle.getString("password"))
                            && !TextUtils.isEmpty(bundle.getString("deviceSN"))) {
                        videoViewActivity.loginToNVR(bundle.getString("address"), Integer.valueOf(bundle.getString("port")),
                                bundle.getString("deviceSN"), bundle.getString("username"), bundle.getString("password"), this, 0,
                                dvrModel.getIsPanelIP());
                    } else {
                        videoViewActivity.dismissProgress();
                        showErrorDialog(getActivity().getString(R.string.failed_to_connect_to_the_DVR));
                        changeStatus(dvrModel);
                    }
                }
            } else {
                videoViewActivity.dismissProgress();
                showErrorDialog(getActivity().getString(R.string.failed_to_connect_to_the_DVR));
                changeStatus(dvrModel);
            }
        }
    }

    @Override
    public void ErrorResponse(String response, int requestCode, DvrList dvrModel) {
        videoViewActivity.dismissProgress();
        showErrorMessage();
    }

    @Override
    public void SuccessResponse(final String data, int responseCode, int requestCode, DvrList dvrModel) {
        // Only request code 13, the port lookup, is handled.
        switch (requestCode) {
            case 13:
                if (getActivity() != null) {
                    if (responseCode == 200) {
                        try {
                            String netPort = "";
                            if (!TextUtils.isEmpty(data)) {
                                // Spaces are removed and the text lowercased, then split on ";"
                                // and "=". For example, "netPort = 9000; webPort = 80" gives
                                // "9000".
                                String response = data.replaceAll(" ", "").toLowerCase();
                                if (response.contains("netport")) {
                                    String[] responseSplit = response.split(";");
                                    if (responseSplit.length > 0) {
                                        for (int i = 0; i < responseSplit.length; i++) {
                                            String[] resp = responseSplit[i].split("=");
                                            if (resp.length > 1) {
                                                if (resp[0].equalsIgnoreCase("netport")) {
                                                    netPort = resp[1];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The found port replaces the bundle port, and the NVR login starts on
                            // it.
                            if (!TextUtils.isEmpty(netPort)) {
                                dvrModel.netPort = netPort;
                                bundle.putString("port", netPort);
                                videoViewActivity.loginToNVR(bundle.getString("address"), Integer.valueOf(dvrModel.netPort),
                                        "", bundle.getString("username"), bundle.getString("password"), this, 0, dvrModel.getIsPanelIP());
                            } else {
                                showErrorMessage();
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                showErrorMessage();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorMessage();
                            }
                        }
                    } else {
                        showErrorMessage();
                    }
                }
                break;
        }
    }

    private void showErrorMessage() {
        // With cells on screen, the error is shown in cell 0; with none, a dialog is shown.
        if (isAdded()) {
            videoViewActivity.dismissProgress();
            if (cameraModels != null && cameraModels.size() > 0) {
                stopProgressTask(0, 0, true, getString(R.string.failed_to_connect_to_the_DVR));
            } else {
                showErrorDialog(getActivity().getString(R.string.failed_to_connect_to_the_DVR));
            }
        }
    }

    @Override
    public void NoNetwork(String response, int requestCode, DvrList dvrModel) {
        // Same handling as showErrorMessage, but only while attached.
        if (getActivity() != null && isAdded()) {
            videoViewActivity.dismissProgress();
            if (cameraModels != null && cameraModels.size() > 0) {
                stopProgressTask(0, 0, true, getString(R.string.failed_to_connect_to_the_DVR));
            } else {
                showErrorDialog(getActivity().getString(R.string.failed_to_connect_to_the_DVR));
            }
        }
    }

    public void hideChannelOnDoubleTap(int selectedChannelIndex) {
        // Takes a view id, index + 400. The chosen cell gets the whole area, minus 4 px of width;
        // every other cell shrinks to 1x1 and is marked hidden.
        selectedChannelIndex = selectedChannelIndex - 400;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (GeneralUtils.SCREEN_HEIGHT < GeneralUtils.SCREEN_WIDTH) {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_HEIGHT;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
            } else {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            }
            GeneralUtils.DVR_HEIGHT = GeneralUtils.DVR_HEIGHT * 2 / 3;
        } else {
            if (GeneralUtils.SCREEN_HEIGHT < GeneralUtils.SCREEN_WIDTH) {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
            } else {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_HEIGHT;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            }
        }
        int width = (GeneralUtils.DVR_WIDTH - 4) / 1;
        int height = GeneralUtils.DVR_HEIGHT / 1;
        for (int i = 0; i < cameraModels.size(); i++) {
            CameraModel model = cameraModels.get(i);
            restoreVideoSize(model.mVideoViewLive);
            if (i == selectedChannelIndex) {
                model.isHideView = false;
                model.rlNvrBackground.getLayoutParams().width = width;
                model.rlNvrBackground.getLayoutParams().height = height;
                if (model.rlPtzParentView != null) {
                    model.rlPtzParentView.getLayoutParams().width = width;
                    model.rlPtzParentView.getLayoutParams().height = height;
                }
                model.mVideoViewLive.getLayoutParams().width = width;
                model.mVideoViewLive.getLayoutParams().height = height;
                model.rlNvrBackground.setPadding(2, 2, 2, 2);
                if (model.textView != null) {
                    model.textView.setWidth(width);
                    model.textView.setHeight(height);
                }
            } else {
                // The fragment-wide flag turns on as soon as one cell is hidden.
                isHideView = true;
                model.rlNvrBackground.getLayoutParams().width = 1;
                model.rlNvrBackground.getLayoutParams().height = 1;
                if (model.rlPtzParentView != null) {
                    model.rlPtzParentView.getLayoutParams().width = 1;
                    model.rlPtzParentView.getLayoutParams().height = 1;
                }
                model.mVideoViewLive.getLayoutParams().width = 1;
                model.mVideoViewLive.getLayoutParams().height = 1;
                model.rlNvrBackground.setPadding(2, 2, 2, 2);
                if (model.textView != null) {
                    model.textView.setWidth(1);
                    model.textView.setHeight(1);
                }
                model.isHideView = true;
            }
        }
        // PTZ is offered only for the cell left visible.
        for (int i = 0; i < cameraModels.size(); i++) {
            if (!cameraModels.get(i).isHideView) {
                isPtzSupportedChannel(cameraModels.get(i).nvrChannelId);
            }
        }
    }

    public void showChannelOnDoubleTap() {
        // Hides the PTZ button and resizes all four cells back to the rowColCount grid, for
        // example 536 by 360 each for 2 tiles on 1080 by 720.
        hideShowPtzOption(false);
        isHideView = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (GeneralUtils.SCREEN_HEIGHT < GeneralUtils.SCREEN_WIDTH) {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_HEIGHT;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
            } else {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            }
            GeneralUtils.DVR_HEIGHT = GeneralUtils.DVR_HEIGHT * 2 / 3;
        } else {
            if (GeneralUtils.SCREEN_HEIGHT < GeneralUtils.SCREEN_WIDTH) {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
            } else {
                GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_HEIGHT;
                GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            }
        }
        int width = (GeneralUtils.DVR_WIDTH - (4 * rowColCount)) / rowColCount;
        int height = GeneralUtils.DVR_HEIGHT / rowColCount;
        for (int i = 0; i < cameraModels.size(); i++) {
            CameraModel model = cameraModels.get(i);
            model.isHideView = false;
            model.rlNvrBackground.setVisibility(View.VISIBLE);
            restoreVideoSize(model.mVideoViewLive);
            model.rlNvrBackground.getLayoutParams().width = width;
            model.rlNvrBackground.getLayoutParams().height = height;
            if (model.rlPtzParentView != null) {
                model.rlPtzParentView.getLayoutParams().width = width;
                model.rlPtzParentView.getLayoutParams().height = height;
            }
            model.mVideoViewLive.getLayoutParams().width = width;
            model.mVideoViewLive.getLayoutParams().height = height;
            model.rlNvrBackground.setPadding(2, 2, 2, 2);
            if (model.textView != null) {
                model.textView.setWidth(width);
                model.textView.setHeight(height);
            }
        }
    }

    public void scrollToTime(String replayTime, int scanType) {
        // Returns without moving when the time does not have three parts, or when a part is not a
        // number.
        String[] replayTimeArray = replayTime.split(":");
        if (replayTimeArray.length < 3) return;
        try {
            int hours = Integer.parseInt(replayTimeArray[0]);
            int minutes = Integer.parseInt(replayTimeArray[1]);
            int seconds = Integer.parseInt(replayTimeArray[2]);
            // For "01:30:00" with day 29, the total is 172800 + 5400 = 178200.
            int totalSeconds = 0;
            // scan type selects a day offset on the time ruler
            if (scanType == 29)
                totalSeconds += 2 * 24 * 3600;
            else if (scanType > 0 && scanType < 29) {
                totalSeconds += 24 * 3600;
            }
            totalSeconds += hours * 60 * 60 + minutes * 60 + seconds;
            timeRuleView.setCurrentTime(totalSeconds, scanType);
        } catch (Exception e) {

        }
    }

    private void showMenu() {
        // The menu is shown before the items animate, so they are visible while flying out.
        menuLayout.setVisibility(View.VISIBLE);

        List<Animator> animList = new ArrayList<>();
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animSet = new AnimatorSet();
        // Items fly out together over 400 ms, spinning twice and overshooting.
        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.start();
    }

    private void hideMenu() {
        // Items fly back in reverse order; the menu hides when the set ends.
        List<Animator> animList = new ArrayList<>();
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuLayout.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    private Animator createShowItemAnimator(View item) {
        // Each item starts at the option button's screen position and moves to its own place.
        int[] location = new int[2];
        imgMultiChannelOption.getLocationOnScreen(location);
        float dx = location[0] - item.getX();
        float dy = location[1] - item.getY();
        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);
        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(0f, 720f),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f)
        );
        return anim;
    }

    private Animator createHideItemAnimator(final View item) {
        int[] location = new int[2];
        imgMultiChannelOption.getLocationOnScreen(location);
        float dx = location[0] - item.getX();
        float dy = location[1] - item.getY();
        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(720f, 0f),
                AnimatorUtils.translationX(0f, dx),
                AnimatorUtils.translationY(0f, dy)
        );
        // Offsets are reset after the hide, so the next show starts from the item's real place.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });
        return anim;
    }

    private boolean isAllowChannelToLoad(int channelId) {
        String channelID = String.valueOf(channelId);
        if (dataHolder != null) {
            if (TextUtils.isEmpty(dataHolder.getAllowChannels()))
                return true;
            else {
                if (dataHolder.getAllowChannels().equalsIgnoreCase(GeneralUtils.ALL)) {
                    return false;
                }
                List<String> items = Arrays.asList(dataHolder.getAllowChannels().split(","));
                if (items.contains(channelID)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initAlarmStatusView() {
        // Finds the list panel views; the clear and cruise buttons share onClick.
        rvAlarmStatus = rootView.findViewById(R.id.rvAlarmStatus);
        progressAlarmStatus = rootView.findViewById(R.id.progressAlarmStatus);
        txtClearAlarmStatus = rootView.findViewById(R.id.txtClearAlarmStatus);
        imgCruiseRunStop = rootView.findViewById(R.id.imgCruiseRunStop);
        txtNoAlarmStatus = rootView.findViewById(R.id.txtNoAlarmStatus);

        txtClearAlarmStatus.setOnClickListener(this);
        imgCruiseRunStop.setOnClickListener(this);

        rvAlarmStatus.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void hideShowAlarmStatusList() {
        // Opening the list hides the clear and cruise buttons until data arrives.
        if (videoViewActivity.rlAlarmStatus.getVisibility() == View.VISIBLE) {
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
        } else {
            videoViewActivity.rlAlarmStatus.setVisibility(View.VISIBLE);
            txtClearAlarmStatus.setVisibility(View.GONE);
            imgCruiseRunStop.setVisibility(View.GONE);
        }
    }

    private void setAlarmStatusList() {
        // A row tap flips that output: status 0 is sent as on. Taps are ignored while any request
        // is pending.
        if (alarmStatusAdapter == null) {
            alarmStatusAdapter = new AlarmStatusAdapter(new RecyclerViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (isCallTriggerAndClearAlarmStatus()) {
                        boolean selectedStatus = alarmStatusModelArrayList.get(position).status == 0 ? true : false;
                        alarmStatusModelArrayList.get(position).isShowProgress = true;
                        alarmStatusAdapter.notifyDataSetChanged();
                        setDeviceManualAlarmAsync(position, selectedStatus, false);
                    }
                }
            });
        }
        alarmStatusAdapter.updateData(alarmStatusModelArrayList);
        rvAlarmStatus.setAdapter(alarmStatusAdapter);
        txtClearAlarmStatus.setVisibility(View.VISIBLE);
    }

    private boolean isCallTriggerAndClearAlarmStatus() {
        // Blocks new alarm requests while any entry is still waiting for its answer.
        if (alarmStatusModelArrayList != null && alarmStatusModelArrayList.size() > 0) {
            for (AlarmStatusModel model : alarmStatusModelArrayList) {
                if (model.isShowProgress) {
                    return false;
                }
            }
        }
        return true;
    }

    private void createAlarmStatusModel() {
        // Builds one "off" entry per alarm output, taking the count from BaseApp when dataHolder
        // lacks it.
        if (alarmStatusModelArrayList == null) {
            alarmStatusModelArrayList = new ArrayList<>();
        } else {
            alarmStatusModelArrayList.clear();
        }
        if (TextUtils.isEmpty(dataHolder.sensorOutputNum)) {
            dataHolder.sensorOutputNum = BaseApp.getSensorOutputNum(dataHolder);
        }
        int alarmOutputCount = Integer.valueOf(dataHolder.sensorOutputNum);
        for (int i = 0; i < alarmOutputCount; i++) {
            AlarmStatusModel model = new AlarmStatusModel();
            model.name = getString(R.string.output) + " " + (i + 1);
            model.status = 0;
            alarmStatusModelArrayList.add(model);
        }
    }

    private void getAllAlarmStatus() {
        hideShowAlarmStatusList();
        createAlarmStatusModel();
        alarmStatusResponse = null;
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressAlarmStatus.setVisibility(View.VISIBLE);
                rvAlarmStatus.setVisibility(View.GONE);
                txtNoAlarmStatus.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Runs on a worker thread; a missing login or an empty reply gives false.
                alarmStatusResponse = getAlarmStatusData();
                if (alarmStatusResponse == null) return false;
                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                progressAlarmStatus.setVisibility(View.GONE);
                if (status) {
                    txtNoAlarmStatus.setVisibility(View.GONE);
                    rvAlarmStatus.setVisibility(View.VISIBLE);
                    // The reply is split into fixed-size records; each entry of the matching alarm
                    // type marks its output on, when that output is in the list.
                    if (alarmStatusResponse != null && Integer.valueOf(dataHolder.sensorOutputNum) > 0) {
                        int remaining = alarmStatusResponse.length;
                        int offset = 0;
                        int size = SDKDefs.DD_ALARM_STATUS_INFO.GetStructSize();
                        int iterations = remaining / size;
                        if (iterations > 0) {
                            try {
                                for (int i = 0; i < iterations; i++) {
                                    offset = i * size;
                                    SDKDefs.DD_ALARM_STATUS_INFO alarm_status_info = SDKDefs.DD_ALARM_STATUS_INFO.deserialize(alarmStatusResponse, offset);
                                    Log.e("alarmType", alarm_status_info.chanl + " " + alarm_status_info.alarmType + " " + alarm_status_info.iSize);
                                    if (alarm_status_info.alarmType == 81) {
                                        Log.e("alarmType", "true");
                                        if (alarm_status_info.chanl < alarmStatusModelArrayList.size()) {
                                            alarmStatusModelArrayList.get(alarm_status_info.chanl).status = 1;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With no outputs, the empty text is shown instead of the list.
                    if (alarmStatusModelArrayList.size() > 0) {
                        setAlarmStatusList();
                    } else {
                        showNoDataAlarmStatusList();
                    }
                } else {
                    showNoDataAlarmStatusList();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showNoDataAlarmStatusList() {
        // Clears the entries so the list and clear button have nothing to act on.
        if (alarmStatusModelArrayList != null)
            alarmStatusModelArrayList.clear();
        rvAlarmStatus.setVisibility(View.GONE);
        txtNoAlarmStatus.setVisibility(View.VISIBLE);
        txtClearAlarmStatus.setVisibility(View.GONE);
    }

    private byte[] getAlarmStatusData() {
        // Without a login there is nothing to ask, so null is returned, which shows as no data.
        if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1")) {
            return null;
        }
        return videoViewActivity.getNVR().GetAlarmstatus(Integer.valueOf(dataHolder.getNvrUserId()));
    }

    private void setDeviceManualAlarmAsync(final int index, final boolean open, final boolean isClear) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Sends the full state of every output. Clear sends all zeros; a single change
                // copies the current states and sets only index.
                int outputCount = alarmStatusModelArrayList.size();
                if (outputCount > 0) {
                    int[] alarmStatus = new int[alarmStatusModelArrayList.size()];
                    for (int i = 0; i < alarmStatusModelArrayList.size(); i++) {
                        if (!isClear)
                            alarmStatus[i] = alarmStatusModelArrayList.get(i).status;
                        else
                            alarmStatus[i] = 0;
                    }
                    if (!isClear)
                        alarmStatus[index] = open ? 1 : 0;

                    if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1")) {
                        return false;
                    }
                    if (TextUtils.isEmpty(dataHolder.sensorOutputNum)) {
                        dataHolder.sensorOutputNum = BaseApp.getSensorOutputNum(dataHolder);
                    }

                    // Sends one entry per output as the device reports the count, with channels 0
                    // to count - 1.
                    int arraySize = Integer.valueOf(dataHolder.sensorOutputNum);
                    int outputChannels[] = new int[arraySize];
                    int outputStatus[] = new int[arraySize];

                    for (int i = 0; i < arraySize; i++) {
                        outputChannels[i] = i;
                        outputStatus[i] = alarmStatus[i];
                    }
                    return videoViewActivity.getNVR().SetDeviceManualAlarm(
                            Integer.valueOf(dataHolder.getNvrUserId()),
                            outputChannels,
                            outputStatus,
                            arraySize
                    );
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                // Ends the wait on index (0 for clear) whatever the result; the list changes only
                // on success.
                alarmStatusModelArrayList.get(index).isShowProgress = false;
                if (status) {
                    if (isClear) {
                        for (AlarmStatusModel model : alarmStatusModelArrayList) {
                            model.status = 0;
                            model.isShowProgress = false;
                        }
                    } else {
                        alarmStatusModelArrayList.get(index).status = open ? 1 : 0;
                    }
                    alarmStatusAdapter.notifyDataSetChanged();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //----------------Set Device Manual Alarm-----------------

    private void setDeviceManualAlarmMainThread(final int position, final boolean isAlarmOpen, final boolean isClearAll) {

        // Same state building as setDeviceManualAlarmAsync, but the SDK call runs on the calling
        // thread.
        if (alarmStatusModelArrayList.size() > 0) {

            final int olderNum[] = new int[alarmStatusModelArrayList.size()];
            for (int i = 0; i < alarmStatusModelArrayList.size(); i++) {
                if (!isClearAll) {
                    olderNum[i] = alarmStatusModelArrayList.get(i).status;
                } else {
                    olderNum[i] = 0;
                }
            }
            if (!isClearAll) {
                olderNum[position] = isAlarmOpen ? 1 : 0;
            }
            if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1")) {
                return;
            }
            if (TextUtils.isEmpty(dataHolder.sensorOutputNum)) {
                dataHolder.sensorOutputNum = BaseApp.getSensorOutputNum(dataHolder);
            }
            int sensorOutputNum = Integer.valueOf(dataHolder.sensorOutputNum);
            Log.e("setDeviceManualAlarm", "isAlarmOpen = " + isAlarmOpen);
            int pNumber[] = new int[sensorOutputNum];
            int pValue[] = new int[sensorOutputNum];
            for (int i = 0; i < sensorOutputNum; i++) {
                pNumber[i] = i;
                pValue[i] = olderNum[i];
                Log.e("pValue", "" + pValue[i]);
            }

            // One call sets every output at once.
            final boolean result = videoViewActivity.getNVR().SetDeviceManualAlarm(Integer.valueOf(dataHolder.getNvrUserId()), pNumber, pValue, sensorOutputNum);
            Log.e("result", "" + result);
            alarmStatusModelArrayList.get(position).isShowProgress = false;
            if (result) {
                // Clear-all reset every output on the device, so every entry shows it.
                if (isClearAll) {
                    for (AlarmStatusModel model : alarmStatusModelArrayList)
                        model.status = 0;
                } else {
                    alarmStatusModelArrayList.get(position).status = isAlarmOpen ? 1 : 0;
                }
                alarmStatusAdapter.notifyDataSetChanged();
                Log.e("result", isAlarmOpen + " notifyDataSetChanged");
            }
        }
    }


    //----------------SUPPORTED PTZ CHANNEL-----------------
    private void getSupportedPTZChannel() {
        // Starts empty, so later checks find a list even without a login.
        if(dataHolder.supportedPtzChannelList == null){
            dataHolder.supportedPtzChannelList = new ArrayList<>();
        }

        if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1"))
            return;

        byte[] pstPtzCfgList = videoViewActivity.getNVR().GetSupportPtzList(Integer.valueOf(dataHolder.getNvrUserId()));
        if (pstPtzCfgList != null && pstPtzCfgList.length > 0) {
            try {
                dataHolder.supportedPtzChannelList.clear();
                int count = 0;
                // The reply is a run of fixed-size records; each adds its zero-based channel
                // number as text.
                count = pstPtzCfgList.length / SDKDefs.NET_SDK_CHANNEL_PTZ.GetStructSize();
                SDKDefs.NET_SDK_CHANNEL_PTZ ptzChannel;
                for (int iIndex = 0; iIndex < count; iIndex++) {
                    ptzChannel = SDKDefs.NET_SDK_CHANNEL_PTZ.deserialize(pstPtzCfgList,
                            SDKDefs.NET_SDK_CHANNEL_PTZ.GetStructSize() * iIndex);
                    dataHolder.supportedPtzChannelList.add(String.valueOf(ptzChannel.dwChannel));
                }
                // The list is stored in BaseApp so getSupportedPtzChannelFromHashMap can reuse it.
                BaseApp.setSupportedPTZChannelList(dataHolder,dataHolder.supportedPtzChannelList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void getSupportedPtzChannelFromHashMap() {
        // Falls back to asking the device when BaseApp has no list for this device.
        dataHolder.supportedPtzChannelList = BaseApp.getSupportedPTZChannelList(dataHolder);
        if(dataHolder.supportedPtzChannelList==null){
            getSupportedPTZChannel();
        }
    }

    private void isPtzSupportedChannel(int channelId) {
        // The list holds zero-based channels, so the 1-based id is lowered by one first.
        channelId = channelId - 1;
        if(dataHolder.supportedPtzChannelList==null){
            getSupportedPtzChannelFromHashMap();
        }
        // PTZ is offered only in single view or with a cell expanded, and only for a listed
        // channel. This method only shows the button; other methods hide it.
        if (dataHolder.supportedPtzChannelList != null && dataHolder.supportedPtzChannelList.size() > 0 && (channelCount == 1 || !isAllVisible())) {
            for (int i = 0; i < dataHolder.supportedPtzChannelList.size(); i++) {
                if (channelId == Integer.valueOf(dataHolder.supportedPtzChannelList.get(i))) {
                    hideShowPtzOption(true);
                }
            }
        }

    }

    private void showPopupWindow(boolean isShowing) {
        // Built once. Later calls only show or hide it, and the audio and alarm buttons keep their
        // listeners.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_camera_option, null);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            imgAudio = view.findViewById(R.id.imgAudio);
            imgAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCloseAudio();
                }
            });
            imgIo = view.findViewById(R.id.imgIo);
            // The alarm button closes the popup and the channel list, then loads the output
            // states.
            imgIo.findViewById(R.id.imgIo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                    getAllAlarmStatus();
                }
            });
        }
        // Opens below the option button, or upward when the button sits lower than two thirds of
        // the screen. For example, on a 1920 px screen a button at 1500 is past 1280, so the popup
        // is shifted up by three bar heights.
        if (isShowing) {
            int[] location = new int[2];
            imgOption.getLocationInWindow(location);

            //Initialize the Y position where the popup window will come
            int positionY = location[1];
            System.out.println("Position Y:" + positionY);

            //Decide the height of the screen where the popup will open upwards
            int heighDecide = (getResources().getDisplayMetrics().heightPixels * 2) / 3;
            System.out.println("Height:" + heighDecide);

            //The popup will open upward if the y position of the anchor view is
            //bigger than 2/3 of screen height
            if (positionY > heighDecide) {
                int height = llChannelView.getHeight();
                popupWindow.showAsDropDown(imgOption, 0, -(height * 3));
            } else {
                popupWindow.showAsDropDown(imgOption, 0, 0);
            }
        } else {
            hidePopUpWindow();
        }

    }

    public void hidePopUpWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    private void setPresetList() {
        // Builds 128 preset entries, all unselected.
        presetList = new ArrayList<>();
        for (int i = 0; i < 128; i++) {
            PresetModel presetModel = new PresetModel();
            presetModel.name = getString(R.string.preset) + " " + String.valueOf(i + 1);
            presetModel.status = 0;
            presetList.add(presetModel);
        }
    }

    private void setCruiseList() {
        cruiseList = new ArrayList<>();
        // Builds 32 cruise entries, with the first selected so run and stop have a target.
        for (int i = 0; i < 32; i++) {
            PresetModel presetModel = new PresetModel();
            presetModel.name = getString(R.string.cruise) + " " + String.valueOf(i + 1);
            if (i == 0)
                presetModel.status = 1;
            cruiseList.add(presetModel);
        }
    }

    private void setPresetCruiseAdapter(ArrayList<PresetModel> arrayList) {
        // Shows the shared list with presets or cruises; presets clear their selection and cruises
        // show the run and stop button.
        progressAlarmStatus.setVisibility(View.GONE);
        txtNoAlarmStatus.setVisibility(View.GONE);
        rvAlarmStatus.setVisibility(View.VISIBLE);
        if (imgPtzPreset.isSelected()) {
            txtClearAlarmStatus.setVisibility(View.GONE);
            imgCruiseRunStop.setVisibility(View.GONE);
            for (PresetModel presetModel : presetList) {
                presetModel.status = 0;
            }
        } else {
            txtClearAlarmStatus.setVisibility(View.GONE);
            imgCruiseRunStop.setVisibility(View.VISIBLE);
        }
        if (presetAdapter == null) {
            // Tapping a preset moves the camera to it; tapping a cruise only selects it.
            presetAdapter = new PresetAdapter(new RecyclerViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (imgPtzPreset.isSelected()) {
                        callPTZResponse(16, position);
                    }
                    setSelectedPresetCruisePoint(position);
                }
            });
        }

        presetAdapter.updateData(arrayList);
        rvAlarmStatus.setAdapter(presetAdapter);

    }

    private void setSelectedPresetCruisePoint(int selectedPosition) {
        ArrayList<PresetModel> list;
        if (imgPtzPreset.isSelected()) {
            list = presetList;
        } else {
            list = cruiseList;
        }

        list.get(selectedPosition).status = (list.get(selectedPosition).status == 0 ? 1 : 0);
        // Leaves exactly the tapped entry selected.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).status = 0;
            if (i == selectedPosition) {
                list.get(i).status = 1;
            }
        }
        presetAdapter.notifyDataSetChanged();
    }

    private void onCruiseRunStopClicked() {
        // Starts or stops the selected cruise; the button's selected state means running.
        int selectedPoint = 0;
        for (int i = 0; i < cruiseList.size(); i++) {
            if (cruiseList.get(i).status == 1) {
                selectedPoint = i;
                if (imgCruiseRunStop.isSelected()) {
                    //to stop cruise
                    imgCruiseRunStop.setSelected(false);
                    callPTZResponse(23, selectedPoint);
                } else {
                    //to run cruise
                    imgCruiseRunStop.setSelected(true);
                    callPTZResponse(22, selectedPoint);

                }
            }
        }
    }


    public void setLayoutBelow(Configuration config, int moreColCount) {
        // NVR mode in portrait aligns the grid to the bottom with a margin of 40 percent of the
        // screen height, for example 768 px on a 1920 px screen; VLC mode centres it.
        if (moreColCount == 1) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams model = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                model.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                model.setMargins(0, 0, 0, (int) (GeneralUtils.SCREEN_HEIGHT * 0.4));
                tableLayout.setLayoutParams(model);
            } else {
                RelativeLayout.LayoutParams model = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                model.setMargins(0, 0, 0, 0);
                model.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tableLayout.setLayoutParams(model);
            }
        } else {
            RelativeLayout.LayoutParams model = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            model.addRule(RelativeLayout.CENTER_IN_PARENT);
            tableLayout.setLayoutParams(model);
        }
    }

    private void setPtzSpeedList() {
        // Fills the labels "1" to "8" for the speed dialog.
        for (int i = 0; i < 8; i++) {
            ptzSpeedList[i] = String.valueOf(i + 1);
        }
    }

    // Maps an event index to the SDK event type; -1 when there is none
    private int getEventType(int type) {
        // Picker order All, Manual, Sensor, Motion, Schedule, Intelligence gives -1, 1, 8, 4, 2
        // and 0x1f00, the same codes getEventColor colours.
        int eventType = -1;
        switch (type) {
            case 0:
                eventType = -1;
                break;


            case 1:
                eventType = 1;
                break;

            case 2:
                eventType = 8;
                break;

            case 3:
                eventType = 4;
                break;

            case 4:
                eventType = 2;
                break;

            case 5:
                eventType = 0x1f00;
                break;
        }
        return eventType;
    }

    /**
     * VLC output callbacks need no handling here.
     */
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * SDK callbacks this screen does not use.
     */
    @Override
    public void onRequestSingleFrameData() {

    }

    @Override
    public void onTalkData(int len, int dataType, byte[] buffer) {

    }


    public void printMessage( String msg) {
    }

    /**
     * Gets the live start and stop results for one cell. position indexes cameraModels, and row
     * and col locate the cell's views.
     */
    public class NvrPlayerListener implements IPlayNVRStreamListener {
        public int position;
        public int row;
        public int col;
        private WeakReference<Activity> mOwner;


        public NvrPlayerListener(Activity activity, int position) {
            mOwner = new WeakReference<>(activity);
            this.position = position;
        }

        /**
         * Set on each grid build, so the messages land in the cell this model occupies.
         */
        public void setPosition(int row, int col) {
            this.row = row;
            this.col = col;
        }

        @Override
        public void onLiveNVRCallback(String action, long currentPlayHandleId, long responseCode, int channelNum) {
            try {
                if (getActivity() != null) {
                    videoViewActivity.dismissProgress();
                    // Results for a cell beyond the current list are ignored.
                    if (position < cameraModels.size()) {
                        CameraModel cameraModel = cameraModels.get(position);
                        if ("start_liveplay".equalsIgnoreCase(action)) {
                            // Any start result stores the handle; only code 0 attaches it to the
                            // player.
                            cameraModel.currentPlayHandleId = currentPlayHandleId;
                            if(responseCode==0){
                                restoreVideoSize(cameraModel.mVideoViewLive);
                                cameraModel.mVideoViewLive.setLiveHandle(currentPlayHandleId);
                                cameraModel.mVideoViewLive.start();
                                cameraModel.mVideoViewLive.setChannelID(channelNum);
                                cameraModel.mVideoViewLive.setPermissionDenied(false);
                                if (cameraModel.currentPlayHandleId == -1) {
                                    stopProgressTask(row,col,true,getActivity().getString(R.string.channel_nt_available));

                                }
                            }else if(responseCode == 20&&rowColCount == 1){
                                // Code 20 in single view starts the port lookup and login again.
                                if(bundle != null&& isAdded()) {
                                    videoViewActivity.showProgress(getString(R.string.connecting_to_DVR_device));
                                    checkNvrSdkPort(dataHolder,13);
                                }
                            }
                            else if(responseCode == 12) {
                                // timeout while receiving data

                                stopProgressTask(row,col,true,getString(R.string.timeout_when_receiving_the_data_from_the_DVR));
                                // Timeout and connect failures also clear the last frame from the
                                // cell.
                                cameraModel.mVideoViewLive.ClearFrame();
                            }else if(responseCode == 8) {
                                // failed to connect to the device
                                stopProgressTask(row,col,true,getString(R.string.failed_to_connect_to_the_DVR));
                                cameraModel.mVideoViewLive.ClearFrame();
                            }else{
                                stopProgressTask(row,col,true,getString(R.string.failed_to_receive_the_data_from_the_DVR));
                            }

                            changeStatus(dataHolder);

                        } else if ("stop_liveplay".equalsIgnoreCase(action)) {
                            // A stopped stream clears and hides the player; onVideoData shows it
                            // again when frames return.
                            if(cameraModel.mVideoViewLive!=null) {
                                cameraModel.mVideoViewLive.ClearFrame();
                                cameraModel.mVideoViewLive.stop();
                                restoreVideoSize(cameraModel.mVideoViewLive);
                                cameraModel.mVideoViewLive.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets one VLC cell's events: it retries once on end and on error, and hides the spinner when
     * video output appears.
     */
    public class MyPlayerListener implements MediaPlayer.EventListener {
        int position;
        int row;
        int col;
        /**
         * Error retries are counted per listener, unlike the shared end count.
         */
        private int errorCount = 0;

        public MyPlayerListener(Activity activity, int position) {
            this.position = position;
        }

        public void setPosition(int row, int col) {
            this.row = row;
            this.col = col;
        }


        @Override
        public void onEvent(MediaPlayer.Event event) {
            try {
                switch (event.type) {
                    case MediaPlayer.Event.MediaChanged:
                        break;
                    case MediaPlayer.Event.Opening:
                        break;
                    case MediaPlayer.Event.Playing: {
                        // Playback started; nothing else changes here.
                        isPlaying = true;
                        Log.e("MediaPlayerPlaying", "MediaPlayerPlaying");
                        break;
                    }
                    case MediaPlayer.Event.Paused:
                        Log.e("MediaPlayerPaused", "MediaPlayerPaused");
                        break;
                    case MediaPlayer.Event.Stopped:
                        // Stop and end mark the stream for a restart on the next onStart.
                        isStartAgain = true;
                        Log.e("MediaPlayerStopped", "MediaPlayerStopped");
                        break;
                    case MediaPlayer.Event.EndReached:
                        isStartAgain = true;
                        Log.e("MediaPlayerEndReached", "MediaPlayerEndReached");
                        // The first end replays the stream; after that the cell shows the channel
                        // error.
                        if (count < 1) {
                            count = count + 1;
                            reStartDvr();
                        } else {
                            isPlaying = true;
                            stopProgressTask(row,col,true, getActivity().getString(R.string.channel_nt_available));
                        }
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        Log.e("EncounteredError", "MediaPlayerEncounteredError - ");
                        if (errorCount < 1) {
                            errorCount = errorCount + 1;
                            reStartDvr();
                        } else {
                            isPlaying = true;
                            stopProgressTask(row,col,true, getActivity().getString(R.string.channel_nt_available));
                        }
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        break;
                    case MediaPlayer.Event.PositionChanged:
                        break;
                    case MediaPlayer.Event.Vout:
                        Log.e("MediaPlayerVout", "MediaPlayerVout");
                        // The spinner hides after the activity's delay, which is then set to 0 so
                        // later outputs hide it at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopProgressTask(row,col,false, "");
                                VideoViewActivity.VOUT_DELAY_TIMER = 0;

                            }
                        }, VideoViewActivity.VOUT_DELAY_TIMER);

                        break;
                    case MediaPlayer.Event.ESAdded:
                        Log.e("MediaPlayerESAdded", "MediaPlayerESAdded");
                        break;
                    case MediaPlayer.Event.ESDeleted:
                        Log.e("MediaPlayerESDeleted", "MediaPlayerESDeleted");

                        break;
                    case MediaPlayer.Event.SeekableChanged:

                        break;
                    case MediaPlayer.Event.PausableChanged:

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
