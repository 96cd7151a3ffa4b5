package com.sdk.interfance;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.models.MediaReleaseModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.ruler.TimeRuleView;
import com.sdk.network.VideoViewCallback;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;

public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback,
        AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener,
        ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener,
        PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {

    public ArrayList<CameraModel> cameraModels = new ArrayList<CameraModel>();
    CameraModel cameraModelSelected;
    private VideoViewActivity videoViewActivity;
    private Bundle bundle;
    private TimeRuleView timeRuleView;
    private NumberPicker eventPicker;
    TableLayout tableLayout;
    private String[] channel = new String[GeneralUtils.TOTAL_CHANNEL_COUNT];
    int counter = 0;
    public int rowColCount = 1;
    public DvrList dataHolder;
    HashMap<String, String> playbackDate = new HashMap<>();
    public Map<String, ArrayList<DD_ENCODE_CONFIG_N9000_Ex>> m_EncodeInfoListHashMap = new
            HashMap<>();
    private String playbackHours = "00";
    private String playbackMinutes = "00";
    private String playbackSeconds = "00";
    private boolean isPlaying = true;
    int channelCount = 1;
    //保存分辨率对应的参数
    private HashMap<Integer, String> m_ResolutionMap = new HashMap<>();
    String path;
    private int currentPlayBackDay = 0;

    /**
     * Lays out a row-by-column grid of cells and starts every cell that has a media URL. Cells
     * take cameraModels in order through counter, so the list needs at least row * colmn entries
     * or get() throws.
     */
    private synchronized TableLayout createTableLayout(int row, int colmn) {
        setLayoutBelow(getActivity().getResources().getConfiguration(), 0);
        isPlaying = false;
        int width, height;
        // counter restarts at 0 so each rebuild maps cell (0,0) to cameraModels[0] again.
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
            for (int j = 0; j < colmn; j++) {
                CameraModel cameraModel = cameraModels.get(counter);
                cameraModel.myPlayerListener.setPosition(i, j);
                cameraModel.row = i;
                cameraModel.column = j;
                // VLCVideo Size
                width = (GeneralUtils.DVR_WIDTH - (row * 4)) / colmn;
                height = GeneralUtils.DVR_HEIGHT / colmn;
                cameraModel.vout.setWindowSize(width, height);

                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                // The child view ids come from the row and column digits joined together. For row
                // 1, column 2 that gives 12 for the progress bar, 212 for the cell layout and 312
                // for the text overlay.
                String strLayId = String.valueOf(i) + String.valueOf(j);
                relativeLayout.setId(Integer.valueOf(strLayId) + 200);
                relativeLayout.setBackgroundResource(R.drawable.backgroud_black);
                relativeLayout.setPadding(2, 2, 2, 2);
                //Progress Bar
                ProgressBar progressBar = new ProgressBar(getActivity());
                progressBar.setId(Integer.valueOf(strLayId));

                // SurfaceView Size set
                TableRow.LayoutParams params = new TableRow.LayoutParams((GeneralUtils.DVR_WIDTH - (row * 4)) / colmn,
                        GeneralUtils.DVR_HEIGHT / colmn);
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

                // The overlay text and progress bar exist only in cells with a URL. Lookups by id
                // in empty cells therefore return null.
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
    public void onRequestLive(CameraModel cameraModel) {
        loadNvrChannel(cameraModel);
    }

    @Override
    public void onGetSubStreamEncodeInfos(CameraModel cameraModel) {
        GetSubStreamEncodeInfoThreadPool(cameraModel);
        PushThreadPool.getInstance().PoolExecuteRequestLive(cameraModel, this);
    }

    @Override
    public void onGetSubStreamEncodeInfos() {
        getAllChannelsResolutions();
    }

    public void GetSubStreamEncodeInfoThreadPool(CameraModel cameraModel) {

        // nvrChannelId is 1-based here and the device call takes a 0-based channel, hence the - 1.
        cameraModel.encodeinfodata = videoViewActivity.getNVR().GetDVRConfigSubStreamEncodeInfoEx(cameraModel.userId, cameraModel.nvrChannelId - 1);
        if (cameraModel.encodeinfodata != null) {
            System.out.println("-----GetDVRConfigSubStreamEncodeInfoEx success----encodeinfodata" +
                    ".length = " + cameraModel.encodeinfodata.length);
            // Any trailing bytes shorter than one struct are ignored. With 3 full structs plus 5
            // bytes, count is 3.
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
                // Only the first list stored for a channel is kept, keyed by the channel number as
                // text. Later refreshes never replace this entry.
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

    /**
     * The loop only logs. Only the first entry after sorting is written back to the device, with
     * its minBitrate raised to bitrateRange[3]. A bitrateRange shorter than 4 throws, and the
     * inner catch handles it.
     */
    public void SetSubStreamEncodeInfoThreadPool(CameraModel cameraModel) {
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

    /**
     * Hides the cell's spinner and clears its overlay. A message is shown only in the single-cell
     * view. In a grid the cell just gets a blank black cover.
     */
    public void stopProgressTask(int row, int col, boolean isFinished, String message) {
        ProgressBar progressBar;
        TextView textView = null;
        TableRow tableRow = (TableRow) tableLayout.getChildAt(row);
        String strLayId = String.valueOf(row) + String.valueOf(col);
        RelativeLayout relativeLayout = (RelativeLayout) tableRow.getChildAt(col);
        progressBar = (ProgressBar) relativeLayout.findViewById(Integer.valueOf(strLayId));
        textView = (TextView) relativeLayout.findViewById(Integer.valueOf(strLayId) + 300);
        // Null in cells built without a URL.
        if (textView != null) {
            textView.setText("");
            textView.setBackgroundColor(Color.TRANSPARENT);
            if (isFinished && !TextUtils.isEmpty(message)) {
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

    /**
     * channelCount is the cell total, e.g. 3 for a 3x3 grid gives 9. In a grid, spinners restart
     * only on cells that are visible and already started.
     */
    public void startProgressTaskFromSwipe() {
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

    /**
     * Reports a zoomed state only when one cell fills the view, either as a 1x1 grid or with the
     * other cells hidden, and only while the selected stream is decoding.
     */
    public boolean isVideoPlayerEnlarged() {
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
        try {
            ProgressBar progressBar;
            TableRow tableRow = (TableRow) tableLayout.getChildAt(row);
            String strLayId = String.valueOf(row) + String.valueOf(col);
            RelativeLayout relativeLayout = (RelativeLayout) tableRow.getChildAt(col);
            progressBar = (ProgressBar) relativeLayout.findViewById(Integer.valueOf(strLayId));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) relativeLayout.findViewById(Integer.valueOf(strLayId) + 300);
            if (textView != null) {
                textView.setText("");
                textView.setBackgroundColor(Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DVR model "4" swaps channels inside the grid. Other models reuse cell 0's player.
     */
    public void changeChannel(String channelUrl, String channelNo, String startDate, String stopDate, int position) {
        if(dataHolder.getDvrModel().equalsIgnoreCase("4")){
            swipeToChangeChannelInMultiChannelView(position);
        }else{
            CameraModel cameraModel = cameraModels.get(0);
            Media media = null;
            Uri uri;
            isPlaying = false;

            // The player is stopped before new media is set so that two streams never overlap on
            // one surface.
            if (cameraModel.mediaPlayer != null && cameraModel.mediaPlayer.isPlaying())
                cameraModel.mediaPlayer.stop();

            // An empty URL means the address is built from the bundle's template. channelNo must
            // then be numeric or Integer.valueOf throws.
            if (TextUtils.isEmpty(channelUrl)) {
                bundle.putString("startdate", startDate);
                bundle.putString("endDate", stopDate);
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

    /**
     * Only cell (0,0) is touched. It must have been built with a URL, since there are no null
     * checks here.
     */
    public void showVlcProgressBar() {
        TextView textView;
        ProgressBar progressBar;
        TableRow tableRow = (TableRow) tableLayout.getChildAt(0);
        String strLayId = String.valueOf(0) + String.valueOf(0);
        RelativeLayout relativeLayout = (RelativeLayout) tableRow.getChildAt(0);
        progressBar = (ProgressBar) relativeLayout.findViewById(Integer.valueOf(strLayId));
        progressBar.setVisibility(View.VISIBLE);
        textView = (TextView) relativeLayout.findViewById(Integer.valueOf(strLayId) + 300);
        textView.setText("");
        textView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onDestroyView() {
        // Players are released before super.onDestroyView so that their surfaces still exist.
        if(dataHolder.getDvrModel().equalsIgnoreCase("4")){
            stopVideoPlay(cameraModels, false);
        }else{
            releasePlayer(cameraModels);
        }
        // An NVR session is closed only when the view was opened from a web view.
        if (bundle.containsKey("isFromWebView") && bundle.getBoolean("isFromWebView", false)) {
            logoutFromNVR();
        }
        super.onDestroyView();
    }

    private void logoutFromNVR() {
        // "-1" or an empty id means no session is held. Any other id must be numeric.
        if (!TextUtils.isEmpty(dataHolder.getNvrUserId()) && !dataHolder.getNvrUserId().equalsIgnoreCase("-1"))
            videoViewActivity.logoutFromNVR(Integer.valueOf(dataHolder.getNvrUserId()));
    }

    private void releasePlayer(ArrayList<CameraModel> cameraModels) {
        for (int j = 0; j < cameraModels.size(); j++) {
            new MediaReleaseModel(this.cameraModels.get(j)).start();
        }
    }


    /**
     * Fills the placeholders in the channel URL template and stores the result in
     * channel[counter]. counter must be below TOTAL_CHANNEL_COUNT.
     */
    private void setDvrPath(int counter, int index, String channelUrl, String address, String port,
                            String channel, String username, String password, String startdate, String stopdate, String stream) {
        String url = "";
        String strC;
        // A channel template starting with "0" gets two-digit channel numbers: 5 becomes "05",
        // while 12 stays "12".
        if (channel.startsWith("0")) {
            strC = new DecimalFormat("00").format(index);
        } else
            strC = String.valueOf(index);

        url = channelUrl;
        // path is reassigned from the template only here. If the template lacks <address> or
        // address is empty, the following steps act on the path left by an earlier call.
        if (channelUrl.contains("<address>"))
            if (!TextUtils.isEmpty(address)) {
                path = url.replace("<address>", address);
            }
        if (path.contains("<port>"))
            if (!TextUtils.isEmpty(port)) {
                path = path.replace("<port>", port);
            }
        if (path.contains("<channel>"))
            if (!TextUtils.isEmpty(strC)) {
                path = path.replace("<channel>", strC);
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
        this.channel[counter] = path.trim();
    }

    private void onMultiChannelOption(View view) {
        // Acts on the old state, then flips it, so the next tap does the opposite.
        if (view.isSelected())
            hideMenu();
        else
            showMenu();
        view.setSelected(!view.isSelected());
    }

    public void closeLivePlay() {
        if (videoViewActivity != null) {
            videoViewActivity.imgBack.setVisibility(View.GONE);
            videoViewActivity.rlPlayBack.setVisibility(View.GONE);
            videoViewActivity.txtPlayBack.setSelected(false);
            // Playback is stopped before the live channels restart, so that both never play
            // together.
            stopPlaybackControl();
            playChannels();
        }
    }

    private void hideAlarmStatusList() {
        if (videoViewActivity.rlAlarmStatus != null && videoViewActivity.rlAlarmStatus.getVisibility() ==
                View.VISIBLE) {
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
            // The popup is restored only when the alarm list was actually open.
            showPopupWindow(true);
        }
    }

    public void onPlaybackClick() {
        if (videoViewActivity != null) {
            // Opening playback always starts again from the first day in the picker.
            currentPlayBackDay = 0;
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
            // 29 is kept when no timestamp is given or its date is missing from playbackDate.
            // playbackDate maps a day index, as text, to a yyyy-MM-dd date.
            int selectedDay = 29;
            if (bundle.containsKey("dvrtimestamp")) {
                mCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                // dvrtimestamp holds seconds, so it is scaled to milliseconds. The hour, minute
                // and second are then read in GMT, e.g. 3600 gives 1:0:0.
                mCalendar.setTimeInMillis(Long.valueOf(bundle.getString("dvrtimestamp")) * 1000);
                selectedDate = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime()));
                for (Map.Entry<String, String> entry : playbackDate.entrySet()) {
                    if (entry.getValue().equalsIgnoreCase(selectedDate))
                        selectedDay = Integer.valueOf(entry.getKey());
                }
                // The values are not zero-padded, so 9:05:03 becomes "9:5:3".
                playbackHours = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
                playbackMinutes = String.valueOf(mCalendar.get(Calendar.MINUTE));
                playbackSeconds = String.valueOf(mCalendar.get(Calendar.SECOND));
                // The timestamp is used once. Later playback opens fall back to the default day
                // and time.
                bundle.remove("dvrtimestamp");
            } else {
                // Without a timestamp, startTime still comes from the "00" defaults. Only the
                // calendar passed along is set to 00:00:01.
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mCalendar.set(Calendar.MINUTE, 0);
                mCalendar.set(Calendar.SECOND, 1);
            }
            String startTime = playbackHours + ":" + playbackMinutes + ":" + playbackSeconds;
            // The time fields are reset after each use so that a jump from one timestamp never
            // carries into the next open.
            playbackHours = "00";
            playbackMinutes = "00";
            playbackSeconds = "00";
            getPlayBackFiles(selectedDay, startTime, true, mCalendar, "");
        }
    }
}
