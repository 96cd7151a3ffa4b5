package com.sdk.interfance;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.models.ChannelModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.sdk.network.CFrameData;
import com.sdk.network.VideoViewCallback;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.videolan.libvlc.IVLCVout;

public class CameraViewFragment extends BaseFragment
        implements View.OnClickListener, IVLCVout.Callback,
        AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener,
        PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    View rootView;
    public int rowColCount = 1;
    public LinearLayout llChannelView;
    public boolean isHideView;
    public DvrList dataHolder;
    String[] date = new String[30];
    public Map<String, ArrayList<DD_ENCODE_CONFIG_N9000_Ex>> m_EncodeInfoListHashMap = new HashMap<>();
    int channelCount = 1;
    private ImageView btnOne;
    private ImageView btnFour;
    private ImageView btnNine;
    private ImageView btnSixteen;
    private Bundle bundle;
    private String[] channel = new String[GeneralUtils.TOTAL_CHANNEL_COUNT];
    private ArrayList<ChannelModel> channelModels;
    private ChannelViewAdapter channelViewAdapter;
    private int nvrChannelNo;
    private NumberPicker playbackDatePicker;
    private TextView txtPlaybackTime;
    private TextView txtOk;
    private VideoViewActivity videoViewActivity;
    private List<String> selectedChannel;
    private boolean isMovingTimeRuler;

    private boolean isChangeTime = true;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onAudioData(long lHandle, int iChannelId, byte[] pAudioSample, int iLen, long dwLowDateTime ,int iSampleRate ,int bBitWidth,int bMono,int encodeType) {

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
                    // Routing is by live handle, not by channel id, so audio for a stream reaches
                    // only the slots currently playing that exact handle.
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
        // Only types 0 (disconnect) and 1 (reconnect) are logged; any other type passes straight
        // through to the activity check.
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

    private String capturedPath;
    private ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_EncodeInfoList = null;
    ArrayList<DD_ENCODE_CONFIG_N9000_Ex> m_TempEncodeInfoList = null;
    private HashMap<Integer, String> m_ResolutionMap = new HashMap<Integer, String>();

    @Override
    public void onPlaybackEnd() {
        Log.e("onPlaybackEnd", "onPlaybackEnd");
        if (rowColCount == 1) {
            if (cameraModels != null && cameraModels.size() > 0) {
                showEndFileMessage(cameraModels.get(0));
            }
        }
    }

    @Override
    public void onCaptureRet(boolean res, String path) {
        // The handler gets what 1 with the file path on success and an empty what 0 on failure.
        // The path is also kept in capturedPath.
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
        // Runs only while the playback time label is visible and the playback tab is selected, so
        // live-view frames never move the time ruler.
        if (txtPlaybackTime.getVisibility() == View.VISIBLE && videoViewActivity.txtPlayBack.isSelected()) {


            if (isChangeTime) {

                Date d = new Date(time);
                final String ds = sdf.format(d);

                // sdf yields "yyyy-MM-dd HH:mm:ss", so splitting on the space gives the date and
                // then the time; arr[1] is the time part, for example "13:45:07".
                String[] arr = ds.split(" ");
                if (arr.length > 0) {
                    final String hhMM = arr[1];
                    // The ruler is not auto-scrolled while the user is dragging it
                    // (isMovingTimeRuler), so the decoder does not fight the gesture.
                    if (!TextUtils.isEmpty(hhMM) && !isMovingTimeRuler) {
                        // Both updates are posted with runOnUiThread so the views change on the
                        // main thread, whatever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollToTime(hhMM, playbackDatePicker.getValue());
                            }
                        });
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        txtPlaybackTime.setText(ds);
                    }
                });
            }
        }
    }

    public void setDVRConfigSubStreamEncodeInfo(CameraModel model) {

        final CameraModel camModel = model;

        // Runs on the shared thread pool so the SDK round trip does not block the caller. The
        // Boolean result is not used.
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

    /**
     * Reads the channel's sub-stream encode options, sorts them by resolution area and writes back
     * the smallest one with minBitrate raised to bitrateRange[3]. Returns true only when the SDK
     * accepts that write; a null reply, an empty list or any exception gives false.
     */
    public boolean GetSubStreamEncodeInfo(CameraModel model) {
        try {
            // Model channel ids start at 1, while the SDK call takes a 0-based index.
            byte[] encodeinfodata = videoViewActivity.getNVR().GetDVRConfigSubStreamEncodeInfoEx(model.userId, model.nvrChannelId - 1);
            if (encodeinfodata != null) {

                System.out.println("---------encodeinfodata.length = " + encodeinfodata.length);
                // Whole structs only: with a struct size of 40, a 130-byte reply gives 3 items and
                // the last 10 bytes are ignored.
                int itemLen = encodeinfodata.length / DD_ENCODE_CONFIG_N9000_Ex.GetStructSize();
                // The list is reused across calls, so its contents always belong to the most
                // recent channel queried.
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
                            DD_ENCODE_CONFIG_N9000_Ex encdeitem = m_EncodeInfoList.get(i);
                            String value = m_ResolutionMap.get(encdeitem.resolution);
                            System.out.println("----resolution = " + value + ",channel = " + model.nvrChannelId);

                        }
                        try {

                            // Index 0 is the smallest area after sorting.
                            DD_ENCODE_CONFIG_N9000_Ex item = m_EncodeInfoList.get(0);
                            item.minBitrate = item.bitrateRange[3];
                            boolean res = videoViewActivity.getNVR().SetDVRConfigSubStreamEncodeInfo(model.userId, model.nvrChannelId - 1, item.serialize());
                            return res;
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
     * untouched; any exception returns null.
     */
    public ArrayList<DD_ENCODE_CONFIG_N9000_Ex> SortByResolution(ArrayList<DD_ENCODE_CONFIG_N9000_Ex> encodeinfolist) {
        try {
            if (encodeinfolist != null && encodeinfolist.size() > 1) {
                if (m_TempEncodeInfoList == null) {
                    m_TempEncodeInfoList = new ArrayList<DD_ENCODE_CONFIG_N9000_Ex>();
                } else {
                    m_TempEncodeInfoList.clear();
                }


                int[] resoArr = new int[encodeinfolist.size()];
                for (int i = 0; i < encodeinfolist.size(); i++) {
                    DD_ENCODE_CONFIG_N9000_Ex encdeitem = encodeinfolist.get(i);
                    String value = m_ResolutionMap.get(encdeitem.resolution);
                    // A resolution with no map entry keeps area 0, so it sorts to the front.
                    int area = 0;
                    if (value != null) {
                        int width = Integer.valueOf(value.substring(0, value.indexOf("x"))).intValue();
                        int height = Integer.valueOf(value.substring(value.indexOf("x") + 1, value.length())).intValue();
                        area = width * height;
                        resoArr[i] = area;
                    }


                }


                Arrays.sort(resoArr);

                // The snapshot keeps the original order while encodeinfolist is overwritten slot
                // by slot.
                m_TempEncodeInfoList.addAll(encodeinfolist);
                for (int i = 0; i < resoArr.length; i++) {
                    for (int j = 0; j < m_TempEncodeInfoList.size(); j++) {
                        DD_ENCODE_CONFIG_N9000_Ex encdeitem = m_TempEncodeInfoList.get(j);
                        String value = m_ResolutionMap.get(encdeitem.resolution);
                        int area = 0;
                        if (value != null) {
                            int width = Integer.valueOf(value.substring(0, value.indexOf("x"))).intValue();
                            int height = Integer.valueOf(value.substring(value.indexOf("x") + 1, value.length())).intValue();
                            area = width * height;
                            // Every entry whose area matches is written to slot i, so when two
                            // entries share an area, both slots end up holding the last of them in
                            // the original order. Slots whose sorted area is 0 are never written
                            // and keep their old entry.
                            if (area == resoArr[i]) {
                                encodeinfolist.set(i, encdeitem);
                            }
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
        if (list != null) {
            BaseApp.changeStatusNvrFromHashMap(list, GeneralUtils.COMPLETED);
        }
    }

    /**
     * Replaces the slot's model with a fresh one that reuses the same views, listener and play
     * handle, and marks it for playback (DVR_TYPE 1). A non-empty channelno overrides the channel;
     * it must be numeric or parsing throws.
     */
    private void changePlaybackNVRModel(int position, CameraModel model, String channelno) {

        if (getActivity() != null) {
            CameraModel model1 = new CameraModel();
            model1.userId = model.userId;
            model1.DVR_TYPE = 1;
            if (!TextUtils.isEmpty(channelno)) {
                nvrChannelNo = Integer.valueOf(channelno);
                model1.nvrChannelId = nvrChannelNo;
            } else {
                model1.nvrChannelId = model.nvrChannelId;
            }
            model1.currentPlayHandleId = model.currentPlayHandleId;
            // "main" in any case, with surrounding spaces ignored, selects the main stream (0);
            // anything else selects the sub-stream (1).
            if (dataHolder.getChannelType().trim().equalsIgnoreCase("main"))
                model1.channelType = 0;
            else
                model1.channelType = 1;

            model1.activity = (VideoViewActivity) getActivity();
            model1.rlNvrBackground = model.rlNvrBackground;
            model1.mVideoViewLive = model.mVideoViewLive;
            model1.nvrPlayerListener = model.nvrPlayerListener;
            model1.textView = model.textView;
            model1.row = model.row;
            model1.column = model.column;
            model1.progressBar = model.progressBar;
            model1.isStarted = model.isStarted;
            model1.isHideView = model.isHideView;
            model1.id = model.id;
            model1.audioImgPtz = model.audioImgPtz;

            // Removing and re-inserting at the same index keeps the grid order.
            cameraModels.remove(position);
            cameraModels.add(position, model1);

            videoViewActivity.setCurrentCam(model1);

            // With an explicit channel, the selection is narrowed to that single channel.
            if (!TextUtils.isEmpty(channelno)) {
                setSelectedChannelInAdapter(nvrChannelNo);
                if (selectedChannel != null) {

                    selectedChannel.clear();
                    selectedChannel.add(String.valueOf(nvrChannelNo));
                }
            }
        }
    }


    /**
     * Channels with index below the parsed available count are enabled; for example "4" enables
     * indexes 0 to 3. An empty count leaves every channel disabled, because each flag is cleared
     * first.
     */
    private void refreshChannelList() {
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
                // Channel numbers shown to the user start at 1.
                model.channel = i + 1;

                // "channel" holds either one number or a comma-separated list, for example "1,3",
                // which checks channels 1 and 3.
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


            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            int column = 5;

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column));
            channelViewAdapter = new ChannelViewAdapter(getActivity(), channelModels, this);

            channelViewAdapter.setClickListener(this);
            recyclerView.setAdapter(channelViewAdapter);


            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // At least one channel must be selected before the grid is rebuilt.
                    if (channelViewAdapter.getSelectedChannels().size() > 0) {
                        if (videoViewActivity != null && videoViewActivity.rlAllChannels != null)
                            videoViewActivity.rlAllChannels.setVisibility(View.GONE);
                        setSeletedButton();
                        onOkClick();

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.no_channel_selected, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void onOkClick() {
        isHideView = false;
        if (llChannelView.getVisibility() == View.GONE) {
            llChannelView.setVisibility(View.VISIBLE);
        }

        // Snapshot taken before selectedChannel is cleared, so the old selection can be diffed
        // against the new one.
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

            // Channels that were deselected release their slot: nvrChannelId 0 with handle -1
            // marks the slot as free for the add pass below. Only the first slot showing that
            // channel is released.
            if (delList.size() > 0) {
                for (int i = 0; i < delList.size(); i++) {
                    String value = delList.get(i);
                    for (int j = 0; j < cameraModels.size(); j++) {
                        CameraModel model = cameraModels.get(j);
                        if (model.nvrChannelId == Integer.valueOf(value).intValue()) {
                            if (model.currentPlayHandleId != -1L) {
                                long playHandle1 = model.currentPlayHandleId;
                                model.nvrChannelId = 0;
                                // The handle is cleared before StopLivePlay, so the slot already
                                // reads as idle while the stream is being torn down.
                                model.currentPlayHandleId = -1L;
                                model.isStarted = false;
                                if (model.mVideoViewLive != null) {
                                    restoreVideoSize(model.mVideoViewLive);
                                    model.mVideoViewLive.stopAudio();
                                    model.mVideoViewLive.stopRecord();
                                }
                                if (videoViewActivity.getNVR() != null && playHandle1 != -1L) {
                                    boolean res = videoViewActivity.getNVR().StopLivePlay(playHandle1);
                                    System.out.println("---1---StopLivePlay res= " + res + ",playHandle1 = " + playHandle1);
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
                        // Each added channel takes the first free slot; when every slot is in use,
                        // the channel is not shown.
                        if (model.nvrChannelId == 0 && !model.isStarted) {
                            model.nvrChannelId = Integer.valueOf(value).intValue();
                            model.progressBar.setVisibility(View.VISIBLE);
                            model.textView.setText("");
                            model.textView.setBackgroundColor(Color.BLACK);
                            model.isStarted = true;
                            // On the sub-stream with resolution switching enabled, cached encode
                            // options (keyed by the channel number as a string) let live play
                            // start at once. Otherwise the options are fetched first through the
                            // pool.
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

    /**
     * Only 1, 4, 9 and 16 map to a button; any other count leaves the buttons as they are.
     */
    private void setSeletedButton() {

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



    /**
     * A full stop hands the handle and channel to the activity. Otherwise the stream is stopped on
     * the SDK directly and the view is stopped and resized here.
     */
    private void stopVideoPlay(ArrayList<CameraModel> model, boolean isFullStop) {
        if (getActivity() != null) {
            hidePtzUi();
            closeAllChannelAudio(false);
            for (int i = 0; i < model.size(); i++) {
                CameraModel cam = model.get(i);
                if (cam.mVideoViewLive != null) {
                    restoreVideoSize(cam.mVideoViewLive);
                }

                if (cam.currentPlayHandleId != -1L) {
                    long playHandle1 = cam.currentPlayHandleId;
                    // -1 marks a slot with no stream. It is set before stopping, so a repeated
                    // call skips this slot.
                    cam.currentPlayHandleId = -1L;
                    if (cam.mVideoViewLive != null) {
                        cam.mVideoViewLive.stopAudio();
                        cam.mVideoViewLive.stopRecord();
                    }

                    if (isFullStop) {
                        videoViewActivity.stopLivePlay(playHandle1, cam.nvrChannelId);
                    } else {
                        if (videoViewActivity.getNVR() != null && playHandle1 != -1L) {
                            boolean res = videoViewActivity.getNVR().StopLivePlay(playHandle1);
                            System.out.println("---1---StopLivePlay res= " + res + ",playHandle1 = " + playHandle1);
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

}
