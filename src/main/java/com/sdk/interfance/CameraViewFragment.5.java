package com.sdk.interfance;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.Utils.gesture.CustomGestureDetector;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.Utils.view.SegmentedGroup;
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
import com.sdk.network.StoragePath;
import com.sdk.network.VideoPlayer;
import com.sdk.network.VideoViewCallback;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.IVLCVout;

/**
 * Fragment that shows live camera tiles in a grid. Devices whose DVR model is "4" use the NVR
 * path, which always builds four tiles in a 2x2 table.
 */
public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback,
        VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener,
        IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {

    CameraModel cameraModelSelected;
    public LinearLayout llChannelView;
    public LinearLayout llPtzView;
    private SegmentedGroup segmentGroup;
    public DvrList dataHolder;
    private VideoViewActivity videoViewActivity;
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    TableLayout tableLayout;
    /**
     * Index into cameraModels while the grid is built. It is reset to 0 at the start of every
     * build.
     */
    int counter = 0;
    private Bundle bundle;
    private ArrayList<ChannelModel> channelModels;
    private List<String> selectedChannel;

    private Handler splashHandler = new Handler();
    private Handler ptzIconHandler = new Handler();

    /**
     * Side length of the visible grid, so the number of tiles shown is its square.
     */
    public int rowColCount = 1;
    int channelCount = 1;

    /**
     * The same list instance is handed to the adapter on every call and cleared before refilling.
     */
    private List<String> tempList = new ArrayList<>();
    private ChannelViewAdapter channelViewAdapter;
    public ImageView imgPtz;
    public ImageView imgPtzZoom;

    /**
     * Builds channelCount consecutive channels starting at the first selected one, wrapping to 1
     * past maxChannels. With first = 15, max = 16 and count = 4 the result is 15, 16, 1, 2.
     * Repeats are skipped, so the list never holds more than maxChannels entries.
     */
    private void selectChannelForMultiChannelView() {
        if (selectedChannel != null && selectedChannel.size() > 0) {
            int nextChannelNumber = Integer.valueOf(selectedChannel.get(0));

            tempList.clear();
            int maxChannels = GeneralUtils.TOTAL_CHANNEL_COUNT;

            // A non-empty count from the device overrides the default. A non-numeric value makes
            // parseInt throw NumberFormatException.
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
            // A 2x2 grid pages four channels at a time.
            channelCount = rowColCount * rowColCount;
            // Forward paging starts after the last selected channel and backward paging starts
            // before the first. With 1..4 selected and max 16, forward gives 5..8 and backward
            // gives 16, 15, 14, 13.
            if (directionType == 4) {
                currentChannel = Integer.valueOf(selectedChannel.get(selectedChannel.size() - 1));
            } else {
                currentChannel = Integer.valueOf(selectedChannel.get(0));
            }

            // When only one tile is visible, page by a single channel from the tile in view.
            if (!isAllVisible()) {
                channelCount = 1;
                if (cameraModelSelected != null) {
                    currentChannel = cameraModelSelected.nvrChannelId;
                } else {
                    // There is no break, so the last non-hidden model wins. If every model is
                    // hidden, the start stays at the selected channel.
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

            // The start channel is stepped before it is added, so it is never part of the new
            // page.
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

    /**
     * selectedIndex is a tile count: 1, 4, 9 or 16 maps to a grid side of 1 to 4. Any other value
     * leaves rowColCount unchanged.
     */
    private void playVideo(int selectedIndex) {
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
        if (dataHolder.getDvrModel().equalsIgnoreCase("4")) {
            int mChannelId;
            for (int index = 0; index < selectedChannel.size(); index++) {
                mChannelId = Integer.valueOf(selectedChannel.get(index));
                setSelectedChannelInDialog(channelModels.size(), mChannelId);
            }
            // The segment control is shown only in single-tile view.
            if (segmentGroup != null) {
                if (rowColCount == 1) {
                    segmentGroup.setVisibility(View.VISIBLE);
                } else {
                    segmentGroup.setVisibility(View.INVISIBLE);
                }
            }
            // The NVR path always creates four models, because createNvrTableLayout reads indices
            // 0 to 3.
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
        Runnable splashRunnable = new Runnable() {
            @Override
            public void run() {
                checkNVRConnection();
            }
        };
        // Runs the connection check 800 ms later on the handler's looper.
        splashHandler.postDelayed(splashRunnable, 800);
    }

    /**
     * With no NVR map, the NVR is initialised directly. If this device's background status is
     * IN_PROGRESS, only the progress message is shown, so a second port check is not started.
     */
    private void checkNVRConnection() {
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
        if (dvrList != null && dvrList.getId() > 0) {
            DvrList nvrList = videoViewActivity.getNvrFromID(dvrList.getId());
            if (nvrList != null) {
                if (TextUtils.isEmpty(nvrList.nvrBgStatus)) {
                    // The status is marked before the port check starts, so later calls see it and
                    // take the in-progress branch. Any non-empty status skips the check and
                    // initialises directly.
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
        if (bundle.containsKey("action")) {
            final Handler handler = new Handler();
            // A zero delay still defers the notification handling until the current message has
            // finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performNotificationActionEvent();
                }
            }, 0);

        } else {
            videoViewActivity.dismissProgress();
            setNvrData(4);
            // More than one selected channel opens the 2x2 view. Otherwise a single tile is shown.
            if (selectedChannel.size() > 1) {
                rowColCount = 2;
            } else {
                rowColCount = 1;
            }
            if (segmentGroup != null) {
                if (segmentGroup.getVisibility() == View.GONE && rowColCount == 1) {
                    segmentGroup.setVisibility(View.VISIBLE);
                }
            }

            createNvrTableLayout(rowColCount, rowColCount);
            // Sub-stream encode info is fetched only for non-"main" streams, and only when the
            // resolution setting is enabled.
            if (!dataHolder.getChannelType().trim().equalsIgnoreCase("main")) {
                if (new StorageClass(getActivity()).isResolutionEnable()) {
                    PushThreadPool.getInstance().PoolExecuteGetSubStreamEncodeInfos(this);
                }
            }
            loadNvrChannels();
        }
    }

    private void performNotificationActionEvent() {
        String allowChannels = "";
        boolean isIpCamCheckEnable = new StorageClass(getActivity()).isIpCamCheckEnable();

        // allowChannels stays empty when the IP camera check is off or the firmware version is
        // unknown. Firmware starting with "1.1" allows all channels.
        if (isIpCamCheckEnable && !TextUtils.isEmpty(dataHolder.getNvrFirmwareVersion())) {
            if (dataHolder.getNvrFirmwareVersion().startsWith("1.1")) {
                allowChannels = GeneralUtils.ALL;
            } else {
                allowChannels = videoViewActivity.getDeviceIPCInfo(Integer.valueOf(dataHolder.getNvrUserId()));
            }
        }
        dataHolder.setAllowChannels(allowChannels);

        // Only a single channel is checked against the allowed set. A comma-separated list skips
        // the check.
        if (!bundle.getString("channel").contains(",")) {
            boolean isAllowed = isAllowChannelToLoad(Integer.valueOf(bundle.getString("channel")));
            if (!isAllowed) {
                showErrorDialog(getString(R.string.device_not_supported));
                return;
            }
        }

        String action = bundle.getString("action");
        // "action" is removed so a later initializeNVR call takes the normal live path instead of
        // replaying the notification.
        bundle.remove("action");

        // Both playback actions store their time under "dvrtimestamp" before playback starts.
        // PLAYBACK_30 takes it from "dvrplayback" and PLAYBACK from "dvrevent".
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
        // Integer.valueOf throws on an empty or non-numeric id. A non-positive id shows the
        // channel-not-available error instead of starting playback.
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
            createNvrTableLayout(rowColCount, rowColCount);
            onPlaybackClick();
        } else {
            showErrorDialog(getActivity().getString(R.string.channel_nt_available));
        }
    }

    /**
     * Replaces all models with channelCount new ones. Models past the end of selectedChannel keep
     * CameraModel's own nvrChannelId.
     */
    private void setNvrData(int channelCount) {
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
            model.mVideoViewLive = VideoPlayer.getVideoView(getActivity());
            model.mVideoViewLive.setCallback(this);
            model.mVideoViewLive.setDropState(true);

            model.nvrPlayerListener = new NvrPlayerListener(getActivity(), index);
            cameraModels.add(model);
            // Called on every pass, so the last model created ends up as the current camera.
            videoViewActivity.setCurrentCam(model);
        }
    }

    /**
     * Always builds a 2x2 table and needs at least four entries in cameraModels. Cells outside the
     * rowColCount square are shrunk to 1x1 and their spinner is hidden.
     */
    private synchronized TableLayout createNvrTableLayout(int row, int col) {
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
        // The padding uses the row argument, while which cells are visible uses the rowColCount
        // field.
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
                // The id is the row digit followed by the column digit. For r = 1, c = 0 it is
                // "10", giving ids 10, 210 and 310 for the spinner, tile and label. The video
                // view's id comes from the counter, so cell 10 gets 402.
                String id = String.valueOf(r) + String.valueOf(c);
                cameraModel.id = id;
                ProgressBar progressBar = new ProgressBar(getActivity());
                progressBar.setId(Integer.valueOf(id));

                if (r <= rowColCount - 1 && c <= rowColCount - 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    // For a 2x2 grid, width is (DVR_WIDTH - 8) / 2 and height is DVR_HEIGHT / 2.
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
                // The first cell is selected by default.
                if (counter == 0) {
                    cameraModelSelected = cameraModel;
                    cameraModel.rlNvrBackground.setSelected(true);
                }
                // With a known user id, only visible cells that have a channel are marked started.
                // Without one, any cell with a channel starts a port check unless the status is
                // IN_PROGRESS.
                if (!TextUtils.isEmpty(dataHolder.getNvrUserId()) && !dataHolder.getNvrUserId().equalsIgnoreCase("-1")) {
                    cameraModel.userId = Integer.valueOf(dataHolder.getNvrUserId());
                    if (cameraModel.nvrChannelId > 0 && r <= rowColCount - 1 && c <= rowColCount - 1) {
                        cameraModel.isStarted = true;
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {

                    if (isAdded()) {
                        if (cameraModel.nvrChannelId > 0 && dataHolder.nvrBgStatus != GeneralUtils.IN_PROGRESS) {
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
        if (cameraModelSelected == null)
            return;
        if (cameraModelSelected.mVideoViewLive == null)
            return;

        // PTZ controls open only while the selected tile is decoding video.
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
        // Acts only while the PTZ button is selected. It hides the arrows together with their
        // overlay.
        if (cameraModelSelected != null && imgPtz.isSelected() && cameraModelSelected.mVideoViewLive != null) {
            imgPtz.setSelected(false);
            hideAllPtzArrow(cameraModelSelected, true);
            llPtzView.setVisibility(View.GONE);
            llChannelView.setVisibility(View.VISIBLE);
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
        }
    }

    private void setupPtzIcons(CameraModel cameraModel) {
        // The overlay is created once per model and sized to the tile's current measured size.
        // That size is 0 before the tile has been laid out.
        if (cameraModel.rlPtzParentView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cameraModel.rlNvrBackground.getWidth(), cameraModel.rlNvrBackground.getHeight());
            cameraModel.rlPtzParentView = new RelativeLayout(getActivity());
            cameraModel.rlPtzParentView.setLayoutParams(layoutParams);
            cameraModel.rlNvrBackground.addView(cameraModel.rlPtzParentView);
        }
        cameraModel.rlPtzParentView.setVisibility(View.VISIBLE);

        // A rule of -1 adds no rule, so "up" sits at the top centre and "left up" sits at the top
        // left.
        cameraModel.ptzArrowUp = createPtzIcons(cameraModel, cameraModel.ptzArrowUp, -1, RelativeLayout.CENTER_HORIZONTAL, R.drawable.anim_ptz_arrow_up);
        cameraModel.ptzArrowDown = createPtzIcons(cameraModel, cameraModel.ptzArrowDown, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL, R.drawable.anim_ptz_arrow_down);
        cameraModel.ptzArrowLeft = createPtzIcons(cameraModel, cameraModel.ptzArrowLeft, RelativeLayout.CENTER_VERTICAL, -1, R.drawable.anim_ptz_arrow_left);
        cameraModel.ptzArrowLeftUp = createPtzIcons(cameraModel, cameraModel.ptzArrowLeftUp, -1, -1, R.drawable.anim_ptz_arrow_left_up);
        cameraModel.ptzArrowLeftDown = createPtzIcons(cameraModel, cameraModel.ptzArrowLeftDown, RelativeLayout.ALIGN_PARENT_BOTTOM, -1, R.drawable.anim_ptz_arrow_left_down);
        cameraModel.ptzArrowRight = createPtzIcons(cameraModel, cameraModel.ptzArrowRight, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL, R.drawable.anim_ptz_arrow_right);
        cameraModel.ptzArrowRightUp = createPtzIcons(cameraModel, cameraModel.ptzArrowRightUp, RelativeLayout.ALIGN_PARENT_RIGHT, -1, R.drawable.anim_ptz_arrow_right_up);
        cameraModel.ptzArrowRightDown = createPtzIcons(cameraModel, cameraModel.ptzArrowRightDown, RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.ALIGN_PARENT_BOTTOM, R.drawable.anim_ptz_arrow_right_down);
        // A new detector is created on each call and replaces the overlay's previous touch
        // listener.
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

        // Reads cameraModelSelected when it runs, not the model passed in. After 4 seconds it
        // hides only the arrows, and the overlay stays visible to receive gestures.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                hideAllPtzArrow(cameraModelSelected, false);
            }
        };

        ptzIconHandler.postDelayed(runnable, 4000);
    }

    /**
     * Reuses an existing arrow and otherwise creates it once. The background must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    private ImageView createPtzIcons(CameraModel cameraModel, ImageView imageView, int rule1, int rule2, int resId) {
        if (imageView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            // RelativeLayout rule constants are non-negative, so -1 means no rule.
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
        AnimationDrawable ptzAnim = (AnimationDrawable) imageView.getBackground();
        ptzAnim.start();
        return imageView;
    }

    /**
     * isParent also hides the overlay, which then must already exist.
     */
    private void hideAllPtzArrow(CameraModel cameraModel, boolean isParent) {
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

}
