package com.sdk.interfance;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.Utils.view.SegmentedGroup;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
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
import com.sdk.network.CFrameData;
import com.sdk.network.VideoPlayer;
import com.sdk.network.VideoViewCallback;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.IVLCVout;

/**
 * Hosts the 2x2 grid of live NVR cells and receives the SDK's login, frame and format callbacks,
 * routing each frame to the cell whose live handle matches.
 */
public class CameraViewFragment extends BaseFragment
        implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback,
        ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener,
        PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {

    private boolean isDoubleTapDone;
    public int rowColCount = 1;
    public DvrList dataHolder;
    private DataBaseHelper dataBaseHelper;
    TableLayout tableLayout;
    int channelCount = 1;

    //Audio,Ptz buttons
    private ImageView imgAudio;
    public ImageView imgPtz;
    public ImageView imgMultiChannelOption;
    private AppCompatImageView imgAudioPlayback;
    CameraModel cameraModelSelected;
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();

    //row col selection
    private SegmentedGroup segmentGroup;
    private ChannelViewAdapter channelViewAdapter;
    private List<String> selectedChannel;
    private VideoViewActivity videoViewActivity;

    //region*********************video live start block*********************
    private void loadNvrChannel(CameraModel cameraModel) {
        // nvrChannelId is 1-based and the SDK takes a 0-based channel; 0 or below falls back to
        // channel 0 (nvrChannelId 3 gives channelID 2). The logs add 1 back.
        int channelID = cameraModel.nvrChannelId > 0 ? cameraModel.nvrChannelId - 1 : 0;
        long errCode = 0;

        hideShowPtzOption(false);
        if (dataHolder != null) {
            if (TextUtils.isEmpty(this.dataHolder.deviceProduct)) {
                this.dataHolder.deviceProduct = BaseApp.getDeviceProductModel(this.dataHolder);
            }

            // Checked again after the cached lookup, because the product model may still be
            // unknown.
            if (TextUtils.isEmpty(this.dataHolder.deviceProduct)) {
                videoViewActivity.dismissProgress();
                showErrorDialog(getActivity().getString(R.string.device_not_supported));
                return;
            }

            if (!GeneralUtils.isValidNvrModel(this.dataHolder.deviceProduct)) {
                if (GeneralUtils.isValidFullNvrModel(this.dataHolder.deviceProduct)) {
                    showErrorDialog(getActivity().getString(R.string.device_not_supported_by_the_lite_app_please_use_the_e_Connect_app_available_in_the_store));
                } else {
                    videoViewActivity.dismissProgress();
                    showErrorDialog(getActivity().getString(R.string.device_not_supported));
                }
                return;
            }

        }

        if (isAllowChannelToLoad(channelID)) {
            // LivePlay returns -1 on failure; only then is the SDK's last error read.
            cameraModel.currentPlayHandleId = videoViewActivity.getNVR().LivePlay(cameraModel.userId, channelID, cameraModel.channelType);
            if (cameraModel.currentPlayHandleId == -1) {
                errCode = videoViewActivity.getNVR().GetLastError();
            }
        } else {
            cameraModel.currentPlayHandleId = -1;
            // 555 is a local marker for a channel that is not allowed to load; the switch maps it
            // to an empty message, so the cell is only cleared.
            errCode = 555;
        }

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
            // Cell views are touched here, so the update is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cameraModel.textView != null) {
                        cameraModel.textView.setText("");
                        cameraModel.textView.setBackgroundColor(Color.TRANSPARENT);
                        //show an error message only if there is one
                        if (!TextUtils.isEmpty(message)) {
                            // Error text is shown only in the single view; smaller multi-view
                            // cells get a black background without text.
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
            videoViewActivity.dismissProgress();
            System.out.println("liveplay success " + cameraModel.currentPlayHandleId + ",channel = " + (channelID + 1));
            cameraModel.mVideoViewLive.setLiveHandle(cameraModel.currentPlayHandleId);
            cameraModel.mVideoViewLive.start();
            cameraModel.mVideoViewLive.setChannelID(channelID);
        }

        // Status is refreshed whether the live play succeeded or failed.
        if (this.dataHolder != null) {
            changeStatus(this.dataHolder);
        }

    }

    private void hideShowPtzOption(boolean isShow) {
        if (isShow) {
            imgPtz.setVisibility(View.VISIBLE);
        } else {
            imgPtz.setVisibility(View.GONE);
        }

    }

    private void changeTableLayout(final int newLayoutCount, boolean isCallingFromOption) {

        // Any multi-cell layout marks the double tap as done; the single layout leaves the flag
        // unchanged.
        if (newLayoutCount != 1) {
            isDoubleTapDone = true;
        }

        // When called from the option menu, the option button's own click handler is replayed.
        if (isCallingFromOption) {
            imgMultiChannelOption.performClick();
        }
        if (newLayoutCount == 1) {
            segmentGroup.setVisibility(View.VISIBLE);
        } else {
            segmentGroup.setVisibility(View.INVISIBLE);
        }
        // Same layout as now: nothing is resized or restarted. A 2x2 layout with a hidden cell
        // only brings the channels back into view.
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
            // Portrait uses a square of the shorter side, then two thirds of it as height; a 1080
            // px side gives 1080 x 720.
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
        // 4 px per column is taken off before dividing. With a width of 1080 and a layout of 2,
        // each cell is (1080 - 8) / 2 = 536 wide and 720 / 2 = 360 high.
        int newWidth = (GeneralUtils.DVR_WIDTH - (newLayoutCount * 4)) / newLayoutCount;
        int newHeight = GeneralUtils.DVR_HEIGHT / newLayoutCount;

        // Copied before selectedChannel is cleared and replaced below; the copy later becomes the
        // queue of channels to assign.
        List<String> previouslySelectedChannelForOneView = new ArrayList<>(selectedChannel);

        channelCount = newLayoutCount * newLayoutCount;
        this.rowColCount = newLayoutCount;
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
                TableRow row = (TableRow) this.tableLayout.getChildAt(i);
                // The id is the row digit followed by the column digit; "01" gives progress bar id
                // 1 and text view id 301, and "11" gives 11 and 311.
                String id = String.valueOf(i) + String.valueOf(j);

                RelativeLayout parentView = (RelativeLayout) row.getChildAt(j);
                ProgressBar progressBar = parentView.findViewById(Integer.valueOf(id));
                textView = parentView.findViewById(Integer.valueOf(id) + 300);

                // Every grid id must have a matching CameraModel, since cameraModel is
                // dereferenced right after the search.
                CameraModel cameraModel = null;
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

                    if (cameraModel.currentPlayHandleId != -1) {
                        removedChannelFromPlay.add(String.valueOf(cameraModel.nvrChannelId));

                        // stop live play of the hidden cell
                        long playHandle1 = cameraModel.currentPlayHandleId;
                        // Channel 0 marks the cell as free; its old channel was already added to
                        // removedChannelFromPlay.
                        cameraModel.nvrChannelId = 0;
                        cameraModel.currentPlayHandleId = -1;
                        cameraModel.isStarted = false;

                        if (cameraModel.mVideoViewLive != null) {
                            restoreVideoSize(cameraModel.mVideoViewLive);//must call restoreVideoSize to clear enlarged state
                            cameraModel.mVideoViewLive.stopAudio();
                            cameraModel.mVideoViewLive.stopRecord();
                        }

                        if (videoViewActivity.getNVR() != null && playHandle1 != -1) {
                            boolean res = videoViewActivity.getNVR().StopLivePlay(playHandle1);
                            System.out.println("---1---StopLivePlay res= " + res + ",playHandle1 = " + playHandle1);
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


                    if (newLayoutCount == 1) {
                        selectNVR(cameraModel.mVideoViewLive.getId());
                        isPtzSupportedChannel(cameraModel.nvrChannelId);
                    }


                    //Only assign the channel if not started
                    if (cameraModel.currentPlayHandleId == -1 && !cameraModel.isStarted) {
                        //Assign new selected channel
                        if (channelIndex < previouslySelectedChannelForOneView.size()) {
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
        // Channels of hidden cells leave the selection. If that empties it, the selection is
        // rebuilt from cells still started with a positive channel.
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
        loadNvrChannels();
    }

    private boolean isAllVisible() {
        for (int k = 0; k < cameraModels.size(); k++) {
            if (cameraModels.get(k).isHideView) {
                return false;
            }
        }
        return true;
    }


    public void selectNVR(int id) {
        // View ids start at 400, so id 402 selects cameraModels index 2. The matching cell is
        // highlighted, and every other cell is un-highlighted.
        int track = id - 400;
        if (cameraModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < cameraModels.size(); i++) {
                CameraModel cameraModel = cameraModels.get(i);
                if (i == track) {
                    cameraModelSelected = cameraModel;
                    cameraModel.rlNvrBackground.setSelected(true);

                    if (cameraModel.mVideoViewLive != null) {

                        // While the playback panel is visible, the playback audio icon mirrors the
                        // cell's audio state; otherwise the live audio icon does.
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
    public void onNVRLoginCallback(final long iResult, final int iUserID, byte[] byInfoBuf, int iInfoLen) {

        // The SDK may call back after the fragment has left its activity; nothing is done then.
        if (getActivity() == null) {
            return;
        }

        try {
            videoViewActivity.dismissProgress();
            if (this.dataHolder != null) {
                changeStatus(this.dataHolder);
            }
            // 0 means the login succeeded; any other value is an error code mapped to a message
            // below.
            if (iResult == 0) {
                NET_SDK_DEVICEINFO deviceInfo = NET_SDK_DEVICEINFO.deserialize(byInfoBuf, 0);
                if (this.dataHolder != null) {
                    if (deviceInfo != null) {
                        String firmwareVersionEx = new String(deviceInfo.firmwareVersionEx).trim();
                        this.dataHolder.setNvrAvailableChannels(String.valueOf(deviceInfo.videoInputNum));
                        this.dataHolder.setNvrFirmwareVersion(firmwareVersionEx);
                        this.dataHolder.sensorOutputNum = String.valueOf(deviceInfo.sensorOutputNum);
                        BaseApp.setSensorOutputNum(this.dataHolder, String.valueOf(deviceInfo.sensorOutputNum));

                        refreshChannelList();
                    }

                    this.dataHolder.setNvrUserId(String.valueOf(iUserID));
                    // Only rows that already have a database id are persisted.
                    if (this.dataHolder.getId() > 0) {
                        dataBaseHelper.updateDvr(this.dataHolder);
                    }

                    String deviceProduct;
                    if (deviceInfo.deviceProduct != null) {
                        deviceProduct = new String(deviceInfo.deviceProduct).trim();
                        this.dataHolder.deviceProduct = deviceProduct;
                        BaseApp.setDeviceProductModel(this.dataHolder, deviceProduct);
                    }

                    getSupportedPTZChannel();

                    // The NVR is initialised only for a positive user id; 0 or below is reported
                    // as channel not available.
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
                // On a failed login the stored session fields are reset before the error is shown.
                updateDvrDb();
                showErrorDialog(sError);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void validateUserID(int iUserID) {
        if (iUserID > 0) {
            initializeNVR();
        } else {
            showErrorDialog(getActivity().getString(R.string.channel_nt_available));
        }

    }

    private void updateDvrDb() {
        try {
            if (this.dataHolder != null && this.dataHolder.getId() > 0) {

                // -1 user, "0" channels and empty firmware and allowed channels mark a DVR with no
                // active session.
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

        if (getActivity() == null) {
            return;
        }

        // Exactly iFrameLen bytes are copied into the frame's own array, so it does not depend on
        // the callback buffer after return. The timestamp is divided by 1000 (5,000,000 becomes
        // 5000).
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
            // A frame goes to every cell whose live handle matches. The format head is sent once
            // per cell, before its first frame is played.
            for (int k = 0; k < cameraModels.size(); k++) {
                CameraModel cameraModel = cameraModels.get(k);
                if (cameraModel.mVideoViewLive != null) {
                    if (cameraModel.mVideoViewLive.getLiveHandle() == iPlayHandle) {
                        // The view is revealed on the first frame that arrives for it, on the UI
                        // thread.
                        if (cameraModel.mVideoViewLive.getVisibility() == View.INVISIBLE) {
                            showVideoView(cameraModel);
                        }
                        if (!cameraModel.isSetVideoFormatHead) {
                            onVideoDataFormatHead(iPlayHandle, cameraModel.iEncodeType);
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
        boolean bEnlargedState = false;
        try {
            Class<?> videoPlayerClass = videoPlayer.getClass();
            // Reads the private m_bEnlargedState field by reflection; if the field is missing or
            // cannot be read, it reports false.
            Field field = videoPlayerClass.getDeclaredField("m_bEnlargedState");
            field.setAccessible(true);
            bEnlargedState = field.getBoolean(videoPlayer);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bEnlargedState;
    }

    private void setVideoPlayerEnlargedState(VideoPlayer videoPlayer) {
        try {
            Class<?> videoPlayerClass = videoPlayer.getClass();
            // Despite the name, this always writes false into m_bEnlargedState.
            Field field = videoPlayerClass.getDeclaredField("m_bEnlargedState");
            field.setAccessible(true);
            field.setBoolean(videoPlayer, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void restoreVideoSize(com.sdk.network.VideoPlayer mVideoViewLive) {
        // The size is restored first, then the enlarged flag is forced to false as well.
        mVideoViewLive.RestoreVideoSize();
        this.setVideoPlayerEnlargedState(mVideoViewLive);
    }

    @Override
    public void onVideoDataFormatHead(final long playHandleId, int encodeType) {
        try {
            Log.e("FormatEncodeType", playHandleId + " " + encodeType);
            for (int k = 0; k < cameraModels.size(); k++) {
                final CameraModel cameraModel = cameraModels.get(k);
                // Every cell's iEncodeType is overwritten, not only the cell whose handle matches.
                cameraModel.iEncodeType = encodeType;

                if (cameraModel.mVideoViewLive != null) {
                    if (cameraModel.mVideoViewLive.getLiveHandle() == playHandleId) {

                        Log.e("onVideoDataFormatHead", playHandleId + " " + cameraModel.nvrChannelId);
                        // Set before the UI work is posted, so onVideoData does not request the
                        // format head again for this cell.
                        cameraModel.isSetVideoFormatHead = true;
                        cameraModel.mVideoViewLive.playVideoDataFormatHead(playHandleId, encodeType);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The true flag and the end-of-file text end the cell's progress with a message.
                stopProgressTask(cameraModel.row, cameraModel.column, true, getString(R.string.end_of_file));
            }
        });
    }


    /**
     * the actions after start playing video
     */
    private void showVideoView(final CameraModel cameraModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraModel.mVideoViewLive.setVisibility(View.VISIBLE);
            }
        });

    }


    //endregion*********************video live end block*********************

}
