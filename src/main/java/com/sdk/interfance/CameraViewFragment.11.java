package com.sdk.interfance;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.adapter.AlarmStatusAdapter;
import com.hb.econnectlite.adapter.PresetAdapter;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.AlarmStatusModel;
import com.hb.econnectlite.models.PresetModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.nvr.IPlayNVRStreamListener;
import com.sdk.network.VideoViewCallback;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback,
        ILoginNVRListener, ItemClickListener
        , NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener,PushThreadPool.PushThreadPoolCallback,CustomOnGestureListener.CustomGestureListener {

    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    public int rowColCount = 1;
    public LinearLayout llChannelView;
    public DvrList dataHolder;
    TableLayout tableLayout;
    private VideoViewActivity videoViewActivity;
    private PopupWindow popupWindow;
    private ImageView imgOption, imgIo, imgAudio;
    public ImageView imgPtzPreset;
    private AppCompatImageView imgCruiseRunStop;
    private RecyclerView rvAlarmStatus;
    private TextView txtClearAlarmStatus, txtNoAlarmStatus;
    private PresetAdapter presetAdapter;
    private ProgressBar progressAlarmStatus;
    private ArrayList<AlarmStatusModel> alarmStatusModelArrayList;
    private AlarmStatusAdapter alarmStatusAdapter;
    private ArrayList<PresetModel> presetList = null;
    private ArrayList<PresetModel> cruiseList = null;


    private boolean isPlaying = true;
    private boolean isStartAgain;

    private Bundle bundle;
    private int count = 0;
    int channelCount = 1;

    //----------------Set Device Manual Alarm-----------------

    private void setDeviceManualAlarmMainThread(final int position, final boolean isAlarmOpen, final boolean isClearAll) {

        // An empty status list sends nothing to the device.
        if (alarmStatusModelArrayList.size() > 0) {

            // Each slot holds the state to send for that output index. Clear-all sends every
            // output as 0, while a single toggle keeps the current statuses and overrides only the
            // tapped one.
            final int olderNum[] = new int[alarmStatusModelArrayList.size()];
            for (int i = 0; i < alarmStatusModelArrayList.size(); i++) {
                if (!isClearAll) {
                    olderNum[i] = alarmStatusModelArrayList.get(i).status;
                } else {
                    olderNum[i] = 0;
                }
            }
            if (!isClearAll) {
                // For example, statuses [1,0,1,0] with position 1 opened become [1,1,1,0].
                olderNum[position] = isAlarmOpen ? 1 : 0;
            }
            // An empty user id or "-1" means there is no NVR login, so no SDK call is made.
            if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1")) {
                return;
            }
            // The output count is filled in lazily from the BaseApp cache the first time it is
            // missing.
            if (TextUtils.isEmpty(dataHolder.sensorOutputNum)) {
                dataHolder.sensorOutputNum = BaseApp.getSensorOutputNum(dataHolder);
            }
            // This throws NumberFormatException if the cached value is not numeric.
            int sensorOutputNum = Integer.valueOf(dataHolder.sensorOutputNum);
            Log.e("setDeviceManualAlarm", "isAlarmOpen = " + isAlarmOpen);
            // The arrays are sized by the device's output count but read from olderNum, so that
            // count must not exceed the status list size or the copy throws.
            int pNumber[] = new int[sensorOutputNum];
            int pValue[] = new int[sensorOutputNum];
            for (int i = 0; i < sensorOutputNum; i++) {
                pNumber[i] = i;
                pValue[i] = olderNum[i];
                Log.e("pValue", "" + pValue[i]);
            }

            final boolean result = videoViewActivity.getNVR().SetDeviceManualAlarm(Integer.valueOf(dataHolder.getNvrUserId()), pNumber, pValue, sensorOutputNum);
            Log.e("result", "" + result);
            // The progress flag is cleared whatever the result, but the stored status changes only
            // when the device accepted the request.
            alarmStatusModelArrayList.get(position).isShowProgress = false;
            if (result) {
                alarmStatusModelArrayList.get(position).status = isAlarmOpen ? 1 : 0;
                alarmStatusAdapter.notifyDataSetChanged();
                Log.e("result", isAlarmOpen + " notifyDataSetChanged");
            }
        }
    }


    //----------------SUPPORTED PTZ CHANNEL-----------------
    private void getSupportedPTZChannel() {
        if(dataHolder.supportedPtzChannelList == null){
            dataHolder.supportedPtzChannelList = new ArrayList<>();
        }

        if (TextUtils.isEmpty(dataHolder.getNvrUserId()) || dataHolder.getNvrUserId().equalsIgnoreCase("-1"))
            return;

        byte[] pstPtzCfgList = videoViewActivity.getNVR().GetSupportPtzList(Integer.valueOf(dataHolder.getNvrUserId()));
        if (pstPtzCfgList != null && pstPtzCfgList.length > 0) {
            try {
                // The list is emptied before refilling. An exception part way through leaves it
                // partially filled and skips the cache update.
                dataHolder.supportedPtzChannelList.clear();
                int count = 0;
                // This is the number of whole records in the buffer. For example, 250 bytes with a
                // 100-byte struct gives 2, and trailing bytes are ignored.
                count = pstPtzCfgList.length / SDKDefs.NET_SDK_CHANNEL_PTZ.GetStructSize();
                SDKDefs.NET_SDK_CHANNEL_PTZ saLogGroupItem;
                for (int iIndex = 0; iIndex < count; iIndex++) {
                    saLogGroupItem = SDKDefs.NET_SDK_CHANNEL_PTZ.deserialize(pstPtzCfgList,
                            SDKDefs.NET_SDK_CHANNEL_PTZ.GetStructSize() * iIndex);
                    // Channels are stored as strings of dwChannel and parsed back when matched.
                    dataHolder.supportedPtzChannelList.add(String.valueOf(saLogGroupItem.dwChannel));
                }
                BaseApp.setSupportedPTZChannelList(dataHolder,dataHolder.supportedPtzChannelList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The cached list is used first, and the device is queried only when the cache has none.
     */
    private void getSupportedPtzChannelFormHashMap() {
        dataHolder.supportedPtzChannelList = BaseApp.getSupportedPTZChannelList(dataHolder);
        if(dataHolder.supportedPtzChannelList==null){
            getSupportedPTZChannel();
        }
    }

    private void isPtzSupportedChannel(int channelId) {
        // Callers pass a 1-based channel while dwChannel values are compared 0-based, so channel 1
        // matches "0".
        channelId = channelId - 1;
        if(dataHolder.supportedPtzChannelList==null){
            getSupportedPtzChannelFormHashMap();
        }
        // PTZ controls are offered only in single-channel view or when not all channels are
        // visible. This method can only show them, never hide them.
        if (dataHolder.supportedPtzChannelList != null && dataHolder.supportedPtzChannelList.size() > 0 && (channelCount == 1 || !isAllVisible())) {
            for (int i = 0; i < dataHolder.supportedPtzChannelList.size(); i++) {
                if (channelId == Integer.valueOf(dataHolder.supportedPtzChannelList.get(i))) {
                    hideShowPtzOption(true);
                }
            }
        }

    }

    /**
     * The popup and its click listeners are built once and reused for later calls.
     */
    private void showPopupWindow(boolean isShowing) {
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
            imgAudio = (ImageView) view.findViewById(R.id.imgAudio);
            imgAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCloseAudio();
                }
            });
            imgIo = (ImageView) view.findViewById(R.id.imgIo);
            imgIo.findViewById(R.id.imgIo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                    getAllAlarmStatus();
                }
            });
        }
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
        presetList = new ArrayList<>();
        // This fills 128 preset entries, numbered from 1, none selected.
        for (int i = 0; i < 128; i++) {
            PresetModel presetModel = new PresetModel();
            presetModel.name = getString(R.string.preset) + " " + String.valueOf(i + 1);
            presetModel.status = 0;
            presetList.add(presetModel);
        }
    }

    private void setCruiseList() {
        cruiseList = new ArrayList<>();
        // This fills 32 cruise entries, and the first one starts selected.
        for (int i = 0; i < 32; i++) {
            PresetModel presetModel = new PresetModel();
            presetModel.name = getString(R.string.cruise) + " " + String.valueOf(i + 1);
            if (i == 0)
                presetModel.status = 1;
            cruiseList.add(presetModel);
        }
    }

    private void setPresetCruiseAdapter(ArrayList<PresetModel> arrayList) {
        progressAlarmStatus.setVisibility(View.GONE);
        txtNoAlarmStatus.setVisibility(View.GONE);
        rvAlarmStatus.setVisibility(View.VISIBLE);
        if (imgPtzPreset.isSelected()) {
            txtClearAlarmStatus.setVisibility(View.GONE);
            imgCruiseRunStop.setVisibility(View.GONE);
            // The preset highlight is reset every time the preset list is shown. Cruise selection
            // is kept.
            for (PresetModel presetModel : presetList) {
                presetModel.status = 0;
            }
        } else {
            txtClearAlarmStatus.setVisibility(View.GONE);
            imgCruiseRunStop.setVisibility(View.VISIBLE);
        }
        if (presetAdapter == null) {
            presetAdapter = new PresetAdapter(new RecyclerViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (imgPtzPreset.isSelected()) {
                        // PTZ command 16 is sent with the 0-based list position, and only in
                        // preset mode.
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
        // After this loop exactly one entry, the selected position, has status 1, whatever the
        // toggle above set.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).status = 0;
            if (i == selectedPosition) {
                list.get(i).status = 1;
            }
        }
        presetAdapter.notifyDataSetChanged();
    }

    /**
     * This acts on the entry with status 1. If none is selected, no command is sent.
     */
    private void onCruiseRunStopClicked() {
        int selectedPoint = 0;
        for (int i = 0; i < cruiseList.size(); i++) {
            if (cruiseList.get(i).status == 1) {
                selectedPoint = i;
                // The button's selected state tracks whether a cruise is running. Command 23 stops
                // it and 22 starts it.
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
        if (moreColCount == 1) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams model = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                model.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // In single-column portrait the grid sits above a bottom margin of 40% of screen
                // height, for example 800 px on a 2000 px screen.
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

    //--------------------PTZ SPEED-----------------
    final String[] ptzSpeedList = new String[8];

    private void setPtzSpeedList() {
        // Speeds are the labels "1" to "8".
        for (int i = 0; i < 8; i++) {
            ptzSpeedList[i] = String.valueOf(i + 1);
        }
    }

    // Maps an event index to the SDK event type; -1 when there is none
    private int getEventType(int type) {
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
        // Indices outside 0 to 5 also return -1.
        return eventType;
    }

    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void onRequestSingleFrameData() {

    }

    @Override
    public void onTalkData(int Datalen, int nDatatype, byte[] aData) {

    }


    public void printMessage( String msg) {
    }

    /**
     * This receives live-play results for one tile. position indexes cameraModels, and row/col
     * address that tile's progress overlay.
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

        public void setPosition(int row, int col) {
            this.row = row;
            this.col = col;
        }

        @Override
        public void onLiveNVRCallback(String action, long currentPlayHandleId, long responseCode, int channelNum) {
            try {
                // Callbacks arriving after the fragment is detached are ignored.
                if (getActivity() != null) {
                    videoViewActivity.dismissProgress();
                    // A callback for a tile removed from cameraModels is dropped.
                    if (position < cameraModels.size()) {
                        CameraModel cameraModel = cameraModels.get(position);
                        if ("start_liveplay".equalsIgnoreCase(action)) {
                            // The handle is stored before the response code is checked, so failed
                            // starts still record it.
                            cameraModel.currentPlayHandleId = currentPlayHandleId;
                            if(responseCode==0){
                                restoreVideoSize(cameraModel.mVideoViewLive);
                                cameraModel.mVideoViewLive.setLiveHandle(currentPlayHandleId);
                                cameraModel.mVideoViewLive.start();
                                cameraModel.mVideoViewLive.setChannelID(channelNum);
                                cameraModel.mVideoViewLive.setPermissionDenied(false);
                                // A success code with handle -1 is still shown as channel not
                                // available.
                                if (cameraModel.currentPlayHandleId == -1) {
                                    stopProgressTask(row,col,true,getActivity().getString(R.string.channel_nt_available));

                                }
                            }else if(responseCode == 20&&rowColCount == 1){
                                if(bundle != null&& isAdded()) {
                                    videoViewActivity.showProgress(getString(R.string.connecting_to_DVR_device));
                                    checkNvrSdkPort(dataHolder,13);
                                }
                            }
                            else if(responseCode == 12) {
                                // timeout while receiving data

                                stopProgressTask(row,col,true,getString(R.string.timeout_when_receiving_the_data_from_the_DVR));
                                cameraModel.mVideoViewLive.ClearFrame();
                            }else if(responseCode == 8) {
                                // failed to connect to the device
                                stopProgressTask(row,col,true,getString(R.string.failed_to_connect_to_the_DVR));
                                cameraModel.mVideoViewLive.ClearFrame();
                            }else{
                                stopProgressTask(row,col,true,getString(R.string.failed_to_receive_the_data_from_the_DVR));
                            }

                            // Device status is refreshed after every start result, success or
                            // failure.
                            changeStatus(dataHolder);

                        } else if ("stop_liveplay".equalsIgnoreCase(action)) {
                            // The stop event may arrive for a tile whose view was never created.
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
     * This handles VLC player events for one tile. The error retry counter belongs to this
     * listener, but the end-of-stream counter is the fragment-wide count, so only one end-reached
     * restart is allowed across all tiles.
     */
    public class MyPlayerListener implements MediaPlayer.EventListener {
        int position;
        int row;
        int col;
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
                        isPlaying = true;
                        Log.e("MediaPlayerPlaying", "MediaPlayerPlaying");
                        break;
                    }
                    case MediaPlayer.Event.Paused:
                        Log.e("MediaPlayerPaused", "MediaPlayerPaused");
                        break;
                    case MediaPlayer.Event.Stopped:
                        isStartAgain = true;
                        Log.e("MediaPlayerStopped", "MediaPlayerStopped");
                        break;
                    case MediaPlayer.Event.EndReached:
                        isStartAgain = true;
                        Log.e("MediaPlayerEndReached", "MediaPlayerEndReached");
                        // The first end of stream restarts the DVR stream. Later ones show channel
                        // not available.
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
                        // This retries once on error, then reports the channel as not available.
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
                        // new Handler() binds to the looper of the thread delivering the event.
                        // The progress overlay is hidden after VOUT_DELAY_TIMER ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopProgressTask(row,col,false, "");
                                // After the first delayed hide, later Vout events hide the overlay
                                // without delay.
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
