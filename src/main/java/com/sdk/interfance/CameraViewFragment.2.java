package com.sdk.interfance;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.arc.ArcLayout;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.Utils.view.SegmentedGroup;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.ruler.TimeRuleView;
import com.sdk.network.VideoViewCallback;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * It is used to list out camera views with specified row and column count
 */
public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback,
AppNVRSDKCallback,VideoViewCallback,ILoginNVRListener,ItemClickListener, NVRSdkPortListener, IPlayBackFileListener,IPlayBackNVRStreamListener,
        PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {

    private AppCompatImageView imgAudioPlayback;
    private SegmentedGroup segmentGroup;
    private RadioButton segmentMain, segmentSub;
    private VideoViewActivity videoViewActivity;
    private ImageView btnOne, btnFour, btnNine, btnSixteen, imgPlay, imgStop, imgForward, imgRewind, imgCapture, imgCamera, imgPlayback, imgPrevious, imgNext, imgChSelection;
    private TextView txtOk, txtPlaybackTime, txtSpeed;
    private AppCompatTextView txtPtzSpeed;
    private RelativeLayout rlImageCapture;
    private LinearLayout llCapture;
    private TimeRuleView timeRuleView;
    private DataBaseHelper dataBaseHelper;
    public DvrList dataHolder;
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    private NumberPicker playbackDatePicker, eventPicker;
    TableLayout tableLayout;
    public LinearLayout llPtzView, rlMain;
    public LinearLayout llChannelView;
    public ImageView imgMultiChannelOption;
    private ArcLayout arcLayout;
    public View menuLayout;
    private ImageView imgOption, imgPlaybackEvent;
    private Bundle bundle;
    private boolean isMovingTimeRuler;
    private List<String> selectedChannel;
    public ImageView imgPtz, imgPtzZoom, imgPtzFocus, imgPtzIris, imgPtzPreset, imgPtzCruise, imgPtzClose;
    /**
     * Sized to the total channel count, which bounds the channelCount accepted by setVlcData.
     */
    private String[] channel = new String[GeneralUtils.TOTAL_CHANNEL_COUNT];
    View rootView;
    public int rowColCount = 1;
    String[] stringPlaybackEvent;
    HashMap<String, String> playbackDate = new HashMap<>();
    /**
     * The 30 entries must match the 30-day loop and the picker range 0 to 29.
     */
    String[] date = new String[30];
    /**
     * Milliseconds to wait after the last ruler or picker change before requesting playback files.
     */
    private int RULER_DELAY = 1500;
    private boolean isChangeTime = true;
    private Handler rulerUpdateHandler, rulerPlaybackHandler,eventHandler;
    private Runnable rulerRunnable, rulerPlaybackRunnable,eventRunnable;

    private int currentPlayBackDay=0;

    /**
     * Set on click listener
     */
    private void setOnClickListener() {
        // Must run after initComponent, because every view here, including the activity's
        // rlPlayBack, is assigned there.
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
        bundle = getArguments();
        // Arguments must carry a "dataModel" DvrList and a "channel" string, otherwise this method
        // throws before any path is set.
        dataHolder = (DvrList) bundle.getSerializable("dataModel");
        // A notification channel on the model replaces the "channel" argument, so initComponent
        // later builds selectedChannel from the notification value too.
        if(dataHolder.notificationChannel != null && !TextUtils.isEmpty(dataHolder.notificationChannel)) {
            bundle.putString("channel",dataHolder.notificationChannel);
        }
        String channel = bundle.getString("channel");
        // Only the first id of a comma list is used as the numeric channel, e.g. "3,5,7" gives 3.
        // It must parse as an integer or Integer.valueOf throws.
        if(channel.contains(","))
            channel = bundle.getString("channel").split(",")[0];
        // The whole comma list is still passed on as the channel string next to the first id.
        setDvrPath(0,Integer.valueOf(channel), bundle.getString("channelUrl"), bundle.getString("address"), bundle.getString("port"), bundle.getString("channel"), bundle.getString("username"), bundle.getString("password"), bundle.getString("startdate"), bundle.getString("stopdate"), bundle.getString("stream"));
    }

    /**
     * Init component
     */
    private void initComponent() {
        dataBaseHelper = new DataBaseHelper(getActivity());
        llChannelView = (LinearLayout) rootView.findViewById(R.id.llChannelView);
        llPtzView = (LinearLayout) rootView.findViewById(R.id.llPtzView);
        btnOne = (ImageView) rootView.findViewById(R.id.btnOne);
        btnFour = (ImageView) rootView.findViewById(R.id.btnFour);
        btnNine = (ImageView) rootView.findViewById(R.id.btnNine);
        btnSixteen = (ImageView) rootView.findViewById(R.id.btnSixteen);
        tableLayout = (TableLayout) rootView.findViewById(R.id.tableLayout);
        txtOk = (TextView) rootView.findViewById(R.id.txtOk);
        videoViewActivity.rlAllChannels = (RelativeLayout) rootView.findViewById(R.id.rlAllChannels);
        videoViewActivity.rlAlarmStatus = (RelativeLayout) rootView.findViewById(R.id.rlAlarmStatus);
        rlMain = (LinearLayout) rootView.findViewById(R.id.rlMain);
        if(videoViewActivity != null) {
            videoViewActivity.rlPlayBack = (LinearLayout) rootView.findViewById(R.id.rlPlayBack);
        }
        playbackDatePicker = (NumberPicker) rootView.findViewById(R.id.datePicker);
        // Blocking descendant focus keeps the picker's text field from taking focus, so it is
        // scroll-only.
        playbackDatePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        eventPicker = (NumberPicker) rootView.findViewById(R.id.eventPicker);
        eventPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        imgPlay = (ImageView) rootView.findViewById(R.id.imgPlay);
        imgStop = (ImageView) rootView.findViewById(R.id.imgStop);
        imgForward = (ImageView) rootView.findViewById(R.id.imgForward);
        imgRewind = (ImageView) rootView.findViewById(R.id.imgRewind);
        txtSpeed = (TextView) rootView.findViewById(R.id.txtSpeed);
        initAlarmStatusView();
        showPopupWindow(false);
        selectedChannel = new ArrayList<>();
        // Reads the same "channel" value that getBundleData may have overwritten, so getBundleData
        // has to run before this method.
        if(bundle.getString("channel").contains(",")) {
            for (String channelId : bundle.getString("channel").split(",")) {
                selectedChannel.add(channelId);
            }
        }else{
            selectedChannel.add(bundle.getString("channel"));
        }

        rlImageCapture = (RelativeLayout) rootView.findViewById(R.id.rlImageCapture);
        llCapture = (LinearLayout) rootView.findViewById(R.id.llCapture);
        imgCapture = (ImageView) rootView.findViewById(R.id.imgCapture);
        imgCamera = (ImageView) rootView.findViewById(R.id.imgCamera);
        imgOption = (ImageView) rootView.findViewById(R.id.imgOption);
        imgMultiChannelOption = (ImageView) rootView.findViewById(R.id.imgMultiChannelOption);
        imgPlayback = (ImageView) rootView.findViewById(R.id.imgPlayback);
        imgPrevious = (ImageView) rootView.findViewById(R.id.imgPrevious);
        imgNext = (ImageView) rootView.findViewById(R.id.imgNext);
        imgChSelection = (ImageView) rootView.findViewById(R.id.imgChSelection);
        imgPlaybackEvent = (ImageView) rootView.findViewById(R.id.imgPlaybackEvent);
        menuLayout = (View) rootView.findViewById(R.id.menu_layout);
        arcLayout = (ArcLayout) rootView.findViewById(R.id.arc_layout);
        // Every arc menu child is routed to this fragment's onClick.
        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {
            arcLayout.getChildAt(i).setOnClickListener(this);
        }

        stringPlaybackEvent = new String[]{getString(R.string.event_all), getString(R.string.event_manual), getString(R.string.event_sensor), getString(R.string.event_motion), getString(R.string.event_schedule), getString(R.string.event_intelligence)};
        // In portrait the video area is square in width with two thirds of it as height, e.g.
        // width 1080 gives height 1080 * 2 / 3 = 720. Multiplying before dividing keeps integer
        // division from truncating to zero. Landscape uses the whole screen.
        if (GeneralUtils.SCREEN_HEIGHT > GeneralUtils.SCREEN_WIDTH) {
            GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
            GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_WIDTH;
            GeneralUtils.DVR_HEIGHT = GeneralUtils.DVR_HEIGHT * 2 / 3;
        } else {
            GeneralUtils.DVR_WIDTH = GeneralUtils.SCREEN_WIDTH;
            GeneralUtils.DVR_HEIGHT = GeneralUtils.SCREEN_HEIGHT;
        }

        segmentGroup = (SegmentedGroup) rootView.findViewById(R.id.segmentGroup);
        segmentMain = (RadioButton) rootView.findViewById(R.id.segmentMain);
        segmentSub = (RadioButton) rootView.findViewById(R.id.segmentSub);

        imgPtz = (ImageView) rootView.findViewById(R.id.imgPtz);
        imgPtzZoom = (ImageView) rootView.findViewById(R.id.imgPtzZoom);
        imgPtzFocus = (ImageView) rootView.findViewById(R.id.imgPtzFocus);
        imgPtzIris = (ImageView) rootView.findViewById(R.id.imgPtzIris);
        imgPtzPreset = (ImageView) rootView.findViewById(R.id.imgPtzPreset);
        imgPtzCruise = (ImageView) rootView.findViewById(R.id.imgPtzCruise);
        imgPtzClose = (ImageView) rootView.findViewById(R.id.imgPtzClose);
        imgAudioPlayback = (AppCompatImageView) rootView.findViewById(R.id.imgAudioPlayback);
        txtPtzSpeed = (AppCompatTextView) rootView.findViewById(R.id.txtPtzSpeed);
        setPtzSpeedList();

        videoViewActivity.llPlaybackDate = (LinearLayout) rootView.findViewById(R.id.llPlaybackDate);
        videoViewActivity.llPlayBackControl = (LinearLayout) rootView.findViewById(R.id.llPlayBack);
        txtPlaybackTime = (TextView) rootView.findViewById(R.id.txtPlaybackTime);

        // Only DVR model "4" gets the stream segment, date and event pickers and the time ruler.
        // Every other model takes the VLC path in the second branch below.
        if (dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            if (dataHolder.getChannelType().trim().equalsIgnoreCase("main"))
                segmentMain.setChecked(true);
            else
                segmentSub.setChecked(true);

            timeRuleView = (TimeRuleView) rootView.findViewById(R.id.ruler_value_picker);

            Calendar now = Calendar.getInstance();
            // This pattern must match the date part parsed in postDelayPlayBackVideo, because the
            // playback text is built from these strings.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");

            // Fill the last 30 days, oldest first
            for (int i = 0; i < 30; i++) {
                String maxDate = String.valueOf(simpledateformat.format(now.getTime()));
                date[30 - i - 1] = maxDate;
                playbackDate.put("" + (30 - i - 1), maxDate);
                now.add(Calendar.DATE, -1);
            }


            playbackDatePicker.setMinValue(0);
            playbackDatePicker.setMaxValue(date.length - 1);
            playbackDatePicker.setDisplayedValues(date);
            // With wrapping off, scrolling past today does not jump back to the oldest day.
            playbackDatePicker.setWrapSelectorWheel(false);
            // Opens on today, the last index.
            playbackDatePicker.setValue(29);


            eventPicker.setMinValue(0);
            eventPicker.setMaxValue(stringPlaybackEvent.length - 1);
            eventPicker.setDisplayedValues(stringPlaybackEvent);
            eventPicker.setWrapSelectorWheel(false);
            eventPicker.setValue(0);

            playbackDatePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker paramNumberPicker, int paramInt1, int paramInt2) {
                    // The third argument is the new value, which is the day index 0 to 29.
                    postDelayRuler(paramInt2);
                }
            });
            eventPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker paramNumberPicker, int paramInt1, int paramInt2) {
                    // Changing the event keeps the current date index and only restarts the
                    // playback request.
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
            setChannelData(GeneralUtils.TOTAL_CHANNEL_COUNT);
            playHandler();
        } else {
            showHideSingleChannel(false);
            llChannelView.setVisibility(View.GONE);
            videoViewActivity.txtChannel.setVisibility(View.VISIBLE);
            setVlcData(1);
            // rowColCount starts at 1, so non-model-4 devices begin with a 1x1 grid.
            createTableLayout(rowColCount, rowColCount);
        }
        setPresetList();
        setCruiseList();
    }

    /**
     * Set ruler value change listener
     */
    private void setRulerValueChangeListener() {
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int selectedTime, int scrollValue) {
                convertToDateTime(selectedTime, scrollValue);
            }

            @Override
            public void onMove(boolean isMoving) {
                // True while the ruler is being dragged.
                isMovingTimeRuler = isMoving;
            }
        });
    }

    /**
     * Convert to DateTime
     */
    private void convertToDateTime(int time, int scrollValue) {
        // scrollValue doubles as the day index, so it has to stay within 0 to 29 for the map
        // lookup to find a date.
        playbackDatePicker.setValue(scrollValue);
        String str = TimeRuleView.formatTimeHHmmss(time);
        txtPlaybackTime.setText(playbackDate.get("" + (scrollValue)) + " " + str);
        // Every ruler tick reschedules the request, so playback starts only after the ruler has
        // been still for RULER_DELAY ms.
        postDelayPlayBackVideo(scrollValue, RULER_DELAY);
    }

    /**
     * Post delay to set playback for selected date
     */
    private void postDelayRuler(final int day) {
        // Any date change resets the tracked playback day to 0.
        currentPlayBackDay=0;
        if (rulerUpdateHandler == null)
            rulerUpdateHandler = new Handler();
        // Cancelling the pending runnable debounces the picker. Rapid scrolling fires once, 1000
        // ms after the last change, and playback follows RULER_DELAY later, about 2.5 s in all.
        rulerUpdateHandler.removeCallbacks(rulerRunnable);

        rulerRunnable = new Runnable() {
            @Override
            public void run() {
                // A new date always starts from midnight.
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
        currentPlayBackDay=0;
        if (eventHandler == null)
            eventHandler = new Handler();
        // The same debounce as the date picker with a 500 ms wait, so playback starts about 2 s
        // after the last event change.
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
        // Cleared even when the text is empty and nothing gets scheduled.
        isChangeTime = false;
        Date d = null;
        final Calendar calendarStart = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The playback time text has to read "yyyy-MM-dd HH:mm:ss", since it is the only source of
        // the start time. When it is empty, no request is made.
        if(!TextUtils.isEmpty(txtPlaybackTime.getText().toString())) {
            try {
                d = formatter.parse(txtPlaybackTime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarStart.setTime(d);

            if(rulerPlaybackHandler == null)
                rulerPlaybackHandler = new Handler();
            // Only the last request within the delay window reaches getPlayBackFiles.
            rulerPlaybackHandler.removeCallbacks(rulerPlaybackRunnable);

            rulerPlaybackRunnable = new Runnable() {
                @Override
                public void run() {
                    // Zero-padded, e.g. 9:05:03 becomes "09:05:03". The time comes from the text
                    // as it was when the request was scheduled.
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
        // Skips the update when the fragment is detached, since the activity views may be gone.
        if (getActivity() == null || !isAdded())
            return;
        // On resume the channel label shows only in single-channel view. Otherwise it is always
        // shown.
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
        // Replaces all earlier models. channelCount must not exceed TOTAL_CHANNEL_COUNT, because
        // channel[i] is indexed directly.
        cameraModels.clear();
        // One LibVLC instance is shared by every player created in this loop.
        LibVLC libvlc = new LibVLC(getActivity(), getVLCOptions());
        libvlc.changeset();
        for (int i = 0; i < channelCount; i++) {
            CameraModel subscriptionModel = new CameraModel();
            subscriptionModel.DVR_TYPE = 0;
            subscriptionModel.mediaUrl = channel[i];
            subscriptionModel.libvlc = libvlc;
            subscriptionModel.mediaPlayer = new MediaPlayer(subscriptionModel.libvlc);
            // The listener takes the loop index, so events map back to the cell position.
            subscriptionModel.myPlayerListener = new MyPlayerListener(getActivity(), i);
            subscriptionModel.mediaPlayer.setEventListener(subscriptionModel.myPlayerListener);
            // An empty URL leaves media null, and the player is still created and attached without
            // anything to play.
            if (!TextUtils.isEmpty(subscriptionModel.mediaUrl))
                subscriptionModel.media = new Media(subscriptionModel.libvlc, Uri.parse(subscriptionModel.mediaUrl));
            subscriptionModel.surfaceView = new SurfaceView(getActivity());
            subscriptionModel.holder = subscriptionModel.surfaceView.getHolder();
            if (subscriptionModel.holder != null)
                subscriptionModel.holder.setKeepScreenOn(true);
            subscriptionModel.vout = subscriptionModel.mediaPlayer.getVLCVout();
            subscriptionModel.vout.setVideoView(subscriptionModel.surfaceView);
            // Views are attached before media is set, so the surface is ready when playback
            // starts.
            subscriptionModel.vout.attachViews();
            if (subscriptionModel.media != null)
                subscriptionModel.mediaPlayer.setMedia(subscriptionModel.media);
            cameraModels.add(subscriptionModel);
            // Called for every model, so the last one created stays the current camera.
            videoViewActivity.setCurrentCam(subscriptionModel);
        }
    }


}
