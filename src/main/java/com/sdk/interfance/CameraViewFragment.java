package com.sdk.interfance;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.arc.ArcLayout;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.Utils.view.SegmentedGroup;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.WellComeActivity;
import com.hb.econnectlite.adapter.AlarmStatusAdapter;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
import com.hb.econnectlite.adapter.PresetAdapter;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.models.AlarmStatusModel;
import com.hb.econnectlite.models.ChannelModel;
import com.hb.econnectlite.models.NvrBgModels;
import com.hb.econnectlite.models.PresetModel;
import com.hb.econnectlite.models.RulerModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.ruler.TimeRuleView;
import com.sdk.network.VideoViewCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;

public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    private Handler splashHandler = new Handler();
    private Handler ptzIconHandler = new Handler();
    public String dateKey;
    private AppCompatImageView imgCruiseRunStop;
    public DvrList dataHolder;
    private TextView txtNoAlarmStatus;
    private AppCompatImageView imgAudioPlayback;
    private AppCompatTextView txtPtzSpeed;
    private ProgressBar progressAlarmStatus;
    private TextView txtClearAlarmStatus;
    private RecyclerView rvAlarmStatus;
    public ImageView imgPtzFocus;
    public ImageView imgPtzIris;
    public ImageView imgPtzZoom;
    public ImageView imgPtzPreset;
    public ImageView imgPtzCruise;
    public ImageView imgPtzClose;
    private RelativeLayout rlImageCapture;
    private LinearLayout llCapture;
    public LinearLayout llPtzView;

    private NumberPicker eventPicker;

    private PresetAdapter presetAdapter;
    private AlarmStatusAdapter alarmStatusAdapter;
    private byte[] alarmStatusResponse;
    private ArrayList<PresetModel> cruiseList = null;
    private boolean isPlaying = true;

    private ArrayList<AlarmStatusModel> alarmStatusModelArrayList;
    private ArcLayout arcLayout;
    private ImageView btnFour;
    private ImageView btnNine;
    private ImageView btnOne;
    private ImageView btnSixteen;
    private Bundle bundle;
    CameraModel cameraModelSelected;
    private String capturedPath;
    private ArrayList<ChannelModel> channelModels;
    private ChannelViewAdapter channelViewAdapter;
    public String currentTime;
    private DataBaseHelper dataBaseHelper;
    private Handler eventHandler;
    private Runnable eventRunnable;
    private ImageView imgAudio;
    private ImageView imgCamera;
    private ImageView imgCapture;
    private ImageView imgChSelection;
    private ImageView imgForward;
    private ImageView imgIo;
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
    private boolean isDoubleTapDone;
    public boolean isHideView;
    private boolean isMovingTimeRuler;
    public LinearLayout llChannelView;
    public View menuLayout;
    private ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files;
    private int nvrChannelNo;
    String path;
    private NumberPicker playbackDatePicker;
    private PopupWindow popupWindow;
    private CustomOnGestureListener.Direction prevDirection;
    public LinearLayout rlMain;
    View rootView;
    private ArrayList<RulerModel> rulerModelArrayList;
    private Handler rulerPlaybackHandler;
    private Runnable rulerPlaybackRunnable;
    private Runnable rulerRunnable;
    private Handler rulerUpdateHandler;
    private SegmentedGroup segmentGroup;
    private RadioButton segmentMain;
    private RadioButton segmentSub;
    private List<String> selectedChannel;
    String[] stringPlaybackEvent;
    TableLayout tableLayout;
    private TimeRuleView timeRuleView;
    private TextView txtOk;
    private TextView txtPlaybackTime;
    private TextView txtSpeed;
    private VideoViewActivity videoViewActivity;
    /**
     * One slot per channel, sized by GeneralUtils.TOTAL_CHANNEL_COUNT.
     */
    private String[] channel = new String[GeneralUtils.TOTAL_CHANNEL_COUNT];
    int counter = 0;
    public int rowColCount = 1;
    HashMap<String, String> playbackDate = new HashMap<>();
    String[] date = new String[30];
    public Map<String, ArrayList<DD_ENCODE_CONFIG_N9000_Ex>> m_EncodeInfoListHashMap = new HashMap<>();
    /**
     * The playback time parts are kept as two-digit strings and start at "00".
     */
    private String playbackHours = "00";
    private String playbackMinutes = "00";
    private String playbackSeconds = "00";
    private int RULER_DELAY = 1500;
    private boolean isChangeTime = true;
    private ArrayList<PresetModel> presetList = null;
    private int count = 0;
    int channelCount = 1;
    private List<String> tempList = new ArrayList<>();
    int prevX = 0;
    int prevY = 0;

    // Handles taps on a channel cell: single tap toggles overlays, double tap expands or restores the grid
    public View.OnTouchListener tableRowClickListener = new View.OnTouchListener() {
        View view;
        // This counter belongs to the listener and shadows the fragment's own count field. It
        // counts ACTION_CANCEL events since the last ACTION_UP, and every ACTION_UP resets it to
        // 0.
        int count = 0;
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Every confirmed single tap drops the pending capture and hides its preview, even
                // when the tap only closes a picker.
                capturedPath = "";
                rlImageCapture.setVisibility(View.GONE);
                // An open date or event picker takes the tap. The tap closes both pickers and
                // toggles nothing else.
                if (playbackDatePicker.getVisibility() != View.VISIBLE && eventPicker.getVisibility() != View.VISIBLE) {
                    boolean isLandscape;
                    // Playback mode is checked first. In playback, only landscape toggles the date
                    // bar and controls together, and a portrait tap does nothing more.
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
                        // Closing the alarm status panel reopens the popup window.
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
                // A double tap is ignored during playback and after isDoubleTapDone is set.
                // Otherwise it expands the touched cell or restores the grid, the same as the
                // cancel-count path in onTouch.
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
            // The detector callbacks read this field, so it must be set before any event is passed
            // to gestureDetector; onDoubleTap uses its id.
            this.view = view;
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                count++;
            }
            if (rowColCount == 1) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectNVR(view.getId());
                    // In the single-channel layout, two or more cancels before the finger lifts
                    // are treated like a double tap and switch to the 2x2 grid. This is skipped in
                    // playback or once isDoubleTapDone is set.
                    if (count >= 2 && !isDoubleTapDone && !videoViewActivity.txtPlayBack.isSelected()) {
                        changeTableLayout(2, false);
                    }
                    count = 0;
                }
                return gestureDetector.onTouchEvent(event);
            }
            // With more than one pointer down, the event is handled and the detector is skipped,
            // unless the overlays are hidden (isHideView). The detector never sees these events,
            // so they cannot end up as a tap or double tap.
            if (event.getPointerCount() > 1) {
                if (isHideView) {
                    return gestureDetector.onTouchEvent(event);
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selectNVR(view.getId());
                // In a multi-channel grid the same cancel count stands in for a double tap. It
                // expands the touched cell if every cell is visible, and restores the grid
                // otherwise.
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
            // The old bitmap is cleared first, so a previous capture is not shown while Glide
            // loads the new file.
            imgCapture.setImageBitmap(null);
            final String path = (String) message.obj;
            Glide.with(imgCapture).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imgCapture.setImageBitmap(bitmap);
                    // The loaded bitmap is written to a new file, and capturedPath points at that
                    // copy. The file at the original path is then deleted, so it must not be used
                    // after this message.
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
            // The preview becomes visible right away, before the bitmap arrives.
            rlImageCapture.setVisibility(View.VISIBLE);
        }
    };
    private ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_EncodeInfoList = null;
    ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_TempEncodeInfoList = null;
    private HashMap<Integer, String> m_ResolutionMap = new HashMap<>();
    int[] starttime = new int[6];
    int[] endTime = new int[6];
    private int currentPlayBackDay = 0;
    private int dayTimeSec = 0;
    /**
     * Eight PTZ speed entries, and ptzSpeed starts at 1.
     */
    final String[] ptzSpeedList = new String[8];
    int pos = 0;
    int ptzSpeed = 1;

    public static CameraViewFragment getInstance(Bundle bundle) {
        CameraViewFragment fragment = new CameraViewFragment();
        // Arguments passed through setArguments are restored by the framework when the fragment is
        // recreated.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean isStartAgain;

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because registering the same subscriber twice makes EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Model "4" devices are handled through the background NVR events below. Other models have
        // their stream restarted only on a start that follows an onStop, and isStartAgain stays
        // false on the first start.
        if (dataHolder != null && !dataHolder.getDvrModel().equalsIgnoreCase("4") && isStartAgain) {
            reStartDvr();
        }
    }

    private void reStartDvr() {
        // Only the first camera model is restarted.
        if (cameraModels != null && cameraModels.size() > 0) {
            CameraModel cameraModel = cameraModels.get(0);
            // If the video views were detached while stopped, the vout is taken again from the
            // player and re-bound to the surface before play.
            if (!cameraModel.vout.areViewsAttached()) {
                if (cameraModel.mediaPlayer != null) {
                    cameraModel.vout = cameraModel.mediaPlayer.getVLCVout();
                }
                if (cameraModel.surfaceView != null) {
                    cameraModel.vout.setVideoView(cameraModel.surfaceView);
                }
                cameraModel.vout.attachViews();
            }
            // The running stream is stopped before a new Media from mediaUrl replaces it.
            if (cameraModel.mediaPlayer != null && cameraModel.mediaPlayer.isPlaying()) {
                cameraModel.mediaPlayer.stop();
            }
            Media media = new Media(cameraModel.libvlc, Uri.parse(cameraModel.mediaUrl));
            cameraModel.mediaPlayer.setMedia(media);
            cameraModel.mediaPlayer.play();
            showVlcProgressBar();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This marks every later onStart as a return from the background, so the stream gets
        // restarted there.
        isStartAgain = true;
        if (videoViewActivity.isShowProgressDialog()) {
            videoViewActivity.dismissProgress();
        }
        // Unregistering here means no progress or login events reach a fragment that is not
        // visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void showProgressDialog(Boolean isShowProgressDialog) {
        // This only acts on a true event for a model "4" device whose background login status is
        // still IN_PROGRESS. Any existing dialog is dismissed first so that only one is shown.
        if (dataHolder != null && dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            if (isShowProgressDialog && getActivity() != null && BaseApp.nvrHashMap != null) {
                DvrList dvrList = videoViewActivity.getNvrFromID(dataHolder.getId());
                if (dvrList != null && dataHolder.getId() == dvrList.getId() && !TextUtils.isEmpty(dvrList.nvrBgStatus) && dvrList.nvrBgStatus.equalsIgnoreCase(GeneralUtils.IN_PROGRESS)) {
                    // getString needs the fragment to be attached.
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
            // Events for another device, or with dvrId of 0 or less, are ignored.
            if (nvrBgModels.dvrId > 0 && dataHolder.getId() == nvrBgModels.dvrId) {
                // A positive userId means the background login succeeded. The login results are
                // stored on dataHolder before the channel list, PTZ channels and NVR are set up.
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
                    // A failed login shows an error only if there is no usable user id ("-1" or
                    // empty) or no camera has been set up yet. A failure while cameras are already
                    // set up only dismisses the progress dialog.
                    if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1") || !(cameraModels != null && cameraModels.size() > 0)) {
                        String msg = "";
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

                            // Any response code not listed gets the generic receive-failure
                            // message.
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

    private void showErrorDialog(String s) {
        // getString throws when the fragment is detached, so nothing is shown in that case.
        if (!isAdded() || getActivity()==null){
            return;
        }
        GeneralUtils.showDialog(getActivity(), getString(com.hb.econnectlite.R.string.ok), s, true, getString(com.hb.econnectlite.R.string.app_name), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened with type "1" and not from notification history, the welcome screen
                // is started before this activity finishes.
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
        // With a null parent, the root layout_* attributes in the XML are not applied.
        rootView = inflater.inflate(com.hb.econnectlite.R.layout.fragment_camera_view, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The cast throws ClassCastException unless the host is VideoViewActivity. Everything
            // below runs only while an activity is attached.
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

            // Bundle data is read before the components are set up, and click listeners are set
            // last.
            getBundleData();
            initComponent();
            setOnClickListener();

        }
    }


}
