package com.sdk.interfance;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.Utils.view.SegmentedGroup;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.WSUtils.WebCallGetNvrSDKPort;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.models.ChannelModel;
import com.hb.econnectlite.models.RulerModel;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.videolan.libvlc.IVLCVout;

public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback,
        AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener,
        IPlayBackFileListener, IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback,
        CustomOnGestureListener.CustomGestureListener {
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    public DvrList dataHolder;
    public LinearLayout llChannelView;
    public int rowColCount = 1;
    public String currentTime;
    public String dateKey;
    public boolean isHideView;
    CameraModel cameraModelSelected;
    HashMap<String, String> playbackDate = new HashMap<>();
    String[] date = new String[30];
    int channelCount = 1;
    int[] starttime = new int[6];
    int[] endTime = new int[6];
    private NumberPicker playbackDatePicker, eventPicker;
    private ImageView imgPlay;
    private VideoViewActivity videoViewActivity;
    private TextView txtPlaybackTime;
    private TimeRuleView timeRuleView;
    private List<String> selectedChannel;
    private ChannelViewAdapter channelViewAdapter;
    private ArrayList<ChannelModel> channelModels;
    private ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files;
    private SegmentedGroup segmentGroup;
    private Bundle bundle;
    private boolean isChangeTime = true;
    private ArrayList<RulerModel> rulerModelArrayList;
    private int currentPlayBackDay = 0;
    private int dayTimeSec = 0;

    private void setPlaybackDateUi(int postion, String timestamp, boolean downloadLog) {
        resetPlaybackControl();
        playbackDatePicker.setVisibility(View.GONE);
        eventPicker.setVisibility(View.GONE);

        // The label is built as "<date for this picker position> <timestamp>" and is parsed back
        // with "yyyy-MM-dd HH:mm:ss" when playback starts, so playbackDate values and timestamp
        // must together fit that pattern or no stream is started.
        txtPlaybackTime.setText(playbackDate.get(postion + "") + " " + timestamp);

        playbackDatePicker.setValue(postion);
        if (downloadLog) {
            // The scroll is delayed 200 ms so it runs after the picker value and visibility
            // changes above are applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToTime(timestamp, postion);
                }
            }, 200);
        } else {
            // Without a log download, playback controls are stopped instead of scrolling the
            // ruler.
            stopPlaybackControl();
        }
    }

    public void playChannels() {
        isHideView = false;
        if (llChannelView.getVisibility() == View.GONE) {
            llChannelView.setVisibility(View.VISIBLE);
        }
        stopVideoPlay(cameraModels, false);
        if (selectedChannel != null) {
            selectedChannel.clear();
            selectedChannel = channelViewAdapter.getSelectedChannels();

            // A single-channel layout keeps only the first selected channel and syncs the adapter
            // to it.
            if (channelCount == 1) {
                if (selectedChannel != null && selectedChannel.size() > 1) {
                    // subList is a view of the original, so it is copied into an independent list.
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

    public void getPlayBackFiles(int pickerPos, String timestamp, boolean downloadLog, Calendar calendar, String time) {
        // These are reset before new queries. isChangeTime stays false until a stream handle
        // arrives in onPlayBackNVRCallback.
        dateKey = "";
        currentTime = "";
        isChangeTime = false;

        if (net_sdk_rec_files != null) net_sdk_rec_files.clear();
        if (rulerModelArrayList != null) rulerModelArrayList.clear();

        setPlaybackDateUi(pickerPos, timestamp, downloadLog);
        stopVideoPlay(cameraModels, false);
        llChannelView.setVisibility(View.GONE);
        if (segmentGroup != null)
            segmentGroup.setVisibility(View.VISIBLE);

        // The calendar is cloned so the caller's start calendar keeps its time. The end of the
        // query is the same day at 23:59:59.
        Calendar calendarEnd = (Calendar) calendar.clone();
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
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
                    changePlaybackNVRModel(i, cameraModels.get(i), time);
                    startProgressTaskNVR(cameraModel.row, cameraModel.column);
                    int channelID = 0;
                    // nvrChannelId is one-based and the SDK channel is zero-based. Values of 0 or
                    // below fall back to channel 0.
                    if (cameraModel.nvrChannelId > 0) {
                        channelID = cameraModel.nvrChannelId - 1;
                    }
                    // A channel that may not load gets its spinner stopped with no message, and no
                    // events are requested for it.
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
    public void onFileCallBack(long lGetFileHandle, long sFileNum, ArrayList<NET_SDK_REC_FILE> recFiles, int cameraIndex) {
        try {
            Log.e("onFileCallBack", "" + lGetFileHandle + " " + sFileNum + " " + recFiles.size());
            if (recFiles != null && !recFiles.isEmpty()) {

                // Results are used only while the playback tab is selected. Files arriving after
                // the user leaves it are ignored.
                if (videoViewActivity.txtPlayBack.isSelected()) {
                    net_sdk_rec_files = recFiles;
                    NET_SDK_REC_FILE firstFile = recFiles.get(0);
                    NET_SDK_REC_FILE lastFile = recFiles.get(recFiles.size() - 1);

                    starttime = getStartDateFromPlaybackText();
                    endTime = getStopDateFromPlaybackText();
                    // Only the first file's channel is played, even if the list holds several
                    // channels.
                    int[] channels = {firstFile.getDwChannel()};
                    boolean isMainStream = false;
                    if (dataHolder != null && dataHolder.getChannelType().trim()
                            .equalsIgnoreCase("main")) {
                        isMainStream = true;
                    }
                    // The main stream is used only when the channel type, trimmed and
                    // case-insensitive, is "main". Otherwise the sub stream is requested.
                    startPlayBack(starttime, endTime, channels, cameraIndex, isMainStream);
                }
            } else {
                // cameraIndex comes from the request, so it is bounds-checked against the current
                // camera list before use.
                if (cameraIndex < cameraModels.size() && videoViewActivity.txtPlayBack.isSelected()) {
                    if (cameraModels != null && cameraModels.size() > 0) {
                        CameraModel model = cameraModels.get(cameraIndex);
                        if (videoViewActivity != null && isAdded())
                            stopProgressTask(model.row, model.column, true, getString(R.string.no_playback_data_found));
                    }
                }
                // An empty or null result clears the ruler.
                timeRuleView.refreshTimePartList(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int[] getStartDateFromPlaybackText() {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(txtPlaybackTime.getText().toString())) {

                Date currentTimestamp = null;
                try {
                    // If parsing fails, currentTimestamp stays null and setTime throws. The outer
                    // catch then returns null, and startPlayBack skips a null range without
                    // starting anything.
                    currentTimestamp = sdf.parse(txtPlaybackTime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTimestamp);
                // The array uses year minus 1900 and a zero-based month, the layout
                // initPlayBackByTime receives. For example, 14:30:05 on the fifth day of the sixth
                // month gives {year-1900, 5, 5, 14, 30, 5}.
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
    public void onPlayBackNVRCallback(long Handle, long iDataLen, int[] channels, int cameraIndex) {
        Log.e("onPlayBackNVRCallback", "" + Handle + ", Response code : " + iDataLen);
        if (cameraModels != null && cameraModels.size() > 0 && cameraIndex < cameraModels.size()) {
            CameraModel cameraModel = cameraModels.get(cameraIndex);
            // A handle of -1 means the SDK could not open playback for this camera.
            if (Handle != -1) {
                imgPlay.setSelected(true);
                restoreVideoSize(cameraModel.mVideoViewLive);
                if (cameraModel.audioImgPtz != null) {
                    cameraModel.audioImgPtz.setVisibility(View.GONE);
                }
                cameraModel.mVideoViewLive.setLiveHandle(Handle);
                cameraModel.mVideoViewLive.start();
                if (channels.length > 0)
                    cameraModel.mVideoViewLive.setChannelID(channels[0]);
                cameraModel.mVideoViewLive.setPermissionDenied(false);
                // Marks that a stream is running, so time changes are accepted again.
                isChangeTime = true;

            } else {
                stopProgressTask(cameraModel.row, cameraModel.column, true, getString(R.string.no_playback_data_found));
            }
            // The ruler is rebuilt only when the picker day differs from the last day drawn, so
            // further callbacks for the same day (one per camera) do not redraw it.
            // currentPlayBackDay starts at 0.
            if (currentPlayBackDay != playbackDatePicker.getValue()) {
                if (net_sdk_rec_files != null) {
                    currentPlayBackDay = playbackDatePicker.getValue();
                    setEventColorOnRuler(net_sdk_rec_files);
                }
            }
        }
    }

    private void setEventColorOnRuler(ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files) {
        if (net_sdk_rec_files != null && net_sdk_rec_files.size() > 0) {

            // This sorts the caller's list in place. When called from onPlayBackNVRCallback, that
            // list is the net_sdk_rec_files field, so its order changes too.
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
            // The runnable reads rulerModelArrayList when it runs, 600 ms later, not now. A clear
            // or rebuild in the meantime is what gets drawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeRuleView.refreshTimePartList(rulerModelArrayList);
                }
            }, 600);
        }
    }

    private void createRulerModelList(ArrayList<NET_SDK_REC_FILE> net_sdk_rec_files) {
        int pickerValue = playbackDatePicker.getValue();
        rulerModelArrayList = new ArrayList<>();
        for (int i = 0; i < net_sdk_rec_files.size(); i++) {
            NET_SDK_REC_FILE file = net_sdk_rec_files.get(i);
            RulerModel rulerModel = new RulerModel();
            rulerModel.color = getEventColor(file);
            dayTimeSec = 0;
            // The ruler spans several days in seconds. Picker position 29 is offset by two days
            // (172800), positions 1 to 28 by one day (86400), and position 0 by none. For example,
            // at position 5 a file starting at 01:02:03 maps to 86400 + 3723 = 90123.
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

    /**
     * Returns seconds since midnight in the range 0 to 86399; the date fields are dropped. For
     * example, 14:30:05 gives 14*3600 + 30*60 + 5 = 52205.
     */
    public int getRulerCountValue(Calendar calendar) {
        playbackDatePicker.getValue();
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
        // Record types not listed below keep this default color.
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
            // All of these record types share the intelligent-event color.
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
        if (videoViewActivity != null && isAdded()) {
            // The dialog selection is synced only in the 1x1 layout.
            if (rowColCount == 1)
                videoViewActivity.setSelectedChannel(selectedChannelID, index);
        }
    }

    public synchronized void setSelectedChannelInAdapter(int selectedChannelID) {
        if (channelModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < channelModels.size(); i++) {
                ChannelModel channelModel = channelModels.get(i);
                channelModel.isChecked = false;
                // Channel IDs are one-based, so ID n checks adapter row n-1. Every other row is
                // unchecked, leaving exactly one checked row when the ID is in range.
                if (i == selectedChannelID - 1) {
                    channelModel.isChecked = true;
                }
            }
            channelViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        channelViewAdapter.setItemSelected(view, position, channelCount);
    }

    public void checkNvrSdkPort(DvrList dvrModel, int channelId) {
        if (getActivity() != null) {
            dvrModel.nvrBgStatus = GeneralUtils.IN_PROGRESS;
            new Bundle();
            if (!TextUtils.isEmpty(dvrModel.getDvrUserName()) && !TextUtils.isEmpty(dvrModel.getDvrPassword())) {
                // "Yes" queries the port page at the panel IP, or at the DVR IP when none is set.
                // "No" always uses the DVR IP. Any other value logs in directly with the bundle's
                // address, port and device serial.
                if (dvrModel.getIsPanelIP().equalsIgnoreCase("Yes")) {
                    String url;
                    if (!TextUtils.isEmpty(dvrModel.nvrPanelIp)) {
                        url = dvrModel.nvrPanelIp;
                    } else {
                        url = dvrModel.getIp();
                    }
                    WebCallGetNvrSDKPort t = new WebCallGetNvrSDKPort(this, channelId, videoViewActivity, dvrModel);
                    // The port page's reply is handled in SuccessResponse under request code 13.
                    t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl("http://" + url + ":" + dvrModel.getPort() + "/server.js", null));
                } else if (dvrModel.getIsPanelIP().equalsIgnoreCase("No")) {
                    String url = dvrModel.getIp();
                    WebCallGetNvrSDKPort t = new WebCallGetNvrSDKPort(this, channelId, videoViewActivity, dvrModel);
                    t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl("http://" + url + ":" + dvrModel.getPort() + "/server.js", null));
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
        switch (requestCode) {
            case 13:
                if (getActivity() != null) {
                    if (responseCode == 200) {
                        try {
                            String netPort = "";
                            if (!TextUtils.isEmpty(data)) {
                                // Spaces are removed and the text is lower-cased, then split into
                                // ";"-separated "key=value" pairs; the first netport pair wins.
                                // For example, "NetPort = 6036; x=1" yields "6036".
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
                            if (!TextUtils.isEmpty(netPort)) {
                                dvrModel.netPort = netPort;
                                // The found port is stored in the bundle as well, so later logins
                                // from it use the same port.
                                bundle.putString("port", netPort);
                                // A non-numeric port makes Integer.valueOf throw. The catch below
                                // turns that into the connection-failed message.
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
        if (isAdded()) {
            videoViewActivity.dismissProgress();
            if (cameraModels != null && cameraModels.size() > 0) {
                // Connection errors are always shown on the cell at row 0, column 0.
                stopProgressTask(0, 0, true, getString(R.string.failed_to_connect_to_the_DVR));
            } else {
                showErrorDialog(getActivity().getString(R.string.failed_to_connect_to_the_DVR));
            }
        }
    }

    @Override
    public void NoNetwork(String response, int requestCode, DvrList dvrModel) {
        if (getActivity() != null && isAdded()) {
            videoViewActivity.dismissProgress();
            if (cameraModels != null && cameraModels.size() > 0) {
                stopProgressTask(0, 0, true, getString(R.string.failed_to_connect_to_the_DVR));
            } else {
                showErrorDialog(getActivity().getString(R.string.failed_to_connect_to_the_DVR));
            }
        }
    }
}
