package com.sdk.interfance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.arc.AnimatorUtils;
import com.hb.econnectlite.Utils.arc.ArcLayout;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.adapter.AlarmStatusAdapter;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.AlarmStatusModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.ruler.TimeRuleView;
import com.sdk.network.VideoViewCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.videolan.libvlc.IVLCVout;

/**
 * This fragment lays out the grid of live channel tiles. It handles single-tile zoom on double
 * tap, the arc menu, the playback time ruler, and the alarm output panel backed by the NVR
 * connection.
 */
public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback
                        , ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {

    View rootView;
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    /**
     * The grid is rowColCount by rowColCount tiles. The value is used as a divisor when sizing
     * tiles.
     */
    public int rowColCount = 1;
    public DvrList dataHolder;
    public ImageView imgMultiChannelOption;
    public View menuLayout;
    public boolean isHideView;

    private ArcLayout arcLayout;
    private VideoViewActivity videoViewActivity;

    private TimeRuleView timeRuleView;
    private RecyclerView rvAlarmStatus;
    private AlarmStatusAdapter alarmStatusAdapter;
    private ArrayList<AlarmStatusModel> alarmStatusModelArrayList;
    private byte[] alarmStatusResponse;
    private ProgressBar progressAlarmStatus;
    private TextView txtClearAlarmStatus, txtNoAlarmStatus;
    private AppCompatImageView imgCruiseRunStop;

    public void hideChannelOnDoubleTap(int selectedChannelIndex) {
        // The incoming value is offset by 400, and what remains is compared against the index into
        // cameraModels. Any value that matches no index shrinks every tile.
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
        // Only one tile is shown, so the divisor is 1 and a single 4 px margin is taken off. On a
        // 1080x2340 portrait screen this gives 1076 x 720, because the height is 1080 * 2 / 3.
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
                // This is set only when at least one tile is hidden, so a single-camera grid
                // leaves the flag as it was.
                isHideView = true;
                // Other tiles are shrunk to 1x1 instead of being set GONE, so they stay in the
                // layout. showChannelOnDoubleTap resizes them back.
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
        // The PTZ check runs only after every tile is sized, and only for the tile left visible.
        for (int i = 0; i < cameraModels.size(); i++) {
            if (!cameraModels.get(i).isHideView) {
                isPtzSupportedChannel(cameraModels.get(i).nvrChannelId);
            }
        }
    }

    public void showChannelOnDoubleTap() {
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
        // Each row holds rowColCount tiles with 4 px of margin per tile, so rowColCount must be at
        // least 1. With 2 and a DVR area of 1080x720, each tile is 536 x 360.
        int width = (GeneralUtils.DVR_WIDTH - (4 * rowColCount)) / rowColCount;
        int height = GeneralUtils.DVR_HEIGHT / rowColCount;
        for (int i = 0; i < cameraModels.size(); i++) {
            CameraModel model = cameraModels.get(i);
            model.isHideView = false;
            // This also restores tiles that were set GONE elsewhere, not only those shrunk to 1x1.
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
        String[] replayTimeArray = replayTime.split(":");
        if (replayTimeArray.length < 3) return;
        try {
            int hours = Integer.parseInt(replayTimeArray[0]);
            int minutes = Integer.parseInt(replayTimeArray[1]);
            int seconds = Integer.parseInt(replayTimeArray[2]);
            int totalSeconds = 0;
            // scan type selects a day offset on the time ruler
            if (scanType == 29)
                totalSeconds += 2 * 24 * 3600;
            else if (scanType > 0 && scanType < 29) {
                totalSeconds += 24 * 3600;
            }
            // "13:05:30" gives 47130 seconds. The total is 133530 for scan types 1 to 28 and
            // 219930 for 29. Zero and negative types add no offset. Parts after the third are
            // ignored, and a part that is not a number leaves the ruler unchanged.
            totalSeconds += hours * 60 * 60 + minutes * 60 + seconds;
            timeRuleView.setCurrentTime(totalSeconds, scanType);
        } catch (Exception e) {

        }
    }

    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);

        List<Animator> animList = new ArrayList<>();
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.start();
    }

    private void hideMenu() {
        List<Animator> animList = new ArrayList<>();
        // Children are added in reverse order, mirroring showMenu.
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
                // The menu is hidden only after the whole set ends, so the items stay visible
                // while they collapse.
                menuLayout.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    private Animator createShowItemAnimator(View item) {
        int[] location = new int[2];
        imgMultiChannelOption.getLocationOnScreen(location);
        // The item starts at the button's screen position and travels back to its laid-out place
        // while making two full turns.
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
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // getX includes translation, so resetting it here keeps the next show's dx based
                // on the laid-out position rather than on the button.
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
        if (videoViewActivity.rlAlarmStatus.getVisibility() == View.VISIBLE) {
            videoViewActivity.rlAlarmStatus.setVisibility(View.GONE);
        } else {
            // When the panel opens, the clear and cruise buttons are hidden. setAlarmStatusList
            // shows the clear button again once rows are loaded.
            videoViewActivity.rlAlarmStatus.setVisibility(View.VISIBLE);
            txtClearAlarmStatus.setVisibility(View.GONE);
            imgCruiseRunStop.setVisibility(View.GONE);
        }
    }

    private void setAlarmStatusList() {
        // The adapter is created once and reused. Later loads only swap in the refreshed list.
        if (alarmStatusAdapter == null) {
            alarmStatusAdapter = new AlarmStatusAdapter(new RecyclerViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A new toggle is refused while any row is still waiting for a device reply.
                    // This keeps two requests from sending conflicting snapshots of the output
                    // states.
                    if (isCallTriggerAndClearAlarmStatus()) {
                        // A tap flips the output: an output that is off now asks to be switched
                        // on, and one that is on asks to be switched off.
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
        // A null or empty list counts as idle.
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
        if (alarmStatusModelArrayList == null) {
            alarmStatusModelArrayList = new ArrayList<>();
        } else {
            alarmStatusModelArrayList.clear();
        }
        // The output count is looked up once and cached on dataHolder. Integer.valueOf throws if
        // the cached text is not a whole number.
        if (TextUtils.isEmpty(dataHolder.sensorOutputNum)) {
            dataHolder.sensorOutputNum = BaseApp.getSensorOutputNum(dataHolder);
        }
        int alarmOutputCount = Integer.valueOf(dataHolder.sensorOutputNum);
        // There is one row per alarm output, named from 1. Every row starts off until the device
        // response marks it on.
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
        // The previous response is dropped so a failed fetch cannot show stale states.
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
                // This runs off the UI thread. A null result means there was no session or no
                // reply, and the panel then shows the empty state.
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
                    if (alarmStatusResponse != null && Integer.valueOf(dataHolder.sensorOutputNum) > 0) {
                        int remaining = alarmStatusResponse.length;
                        int offset = 0;
                        int size = SDKDefs.DD_ALARM_STATUS_INFO.GetStructSize();
                        int iterations = remaining / size;
                        if (iterations > 0) {
                            try {
                                for (int i = 0; i < iterations; i++) {
                                    offset = i * size;
                                    // The response holds fixed-size records back to back, so
                                    // record i starts at i * size. With 100 bytes and a size of 24
                                    // there are 4 records at offsets 0, 24, 48 and 72, and the 4
                                    // trailing bytes are never read. If a record fails to parse,
                                    // the loop stops, but outputs already marked stay marked.
                                    SDKDefs.DD_ALARM_STATUS_INFO alarm_status_info = SDKDefs.DD_ALARM_STATUS_INFO.deserialize(alarmStatusResponse, offset);
                                    Log.e("alarmType", alarm_status_info.chanl + " " + alarm_status_info.alarmType + " " + alarm_status_info.iSize);
                                    // Only records with alarm type 81 switch an output on. A
                                    // channel number outside the list is skipped, and every other
                                    // output keeps the 0 set in createAlarmStatusModel.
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
                    // A device reporting zero outputs ends up here with an empty list and shows
                    // the empty-state text.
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
        // The list is emptied so that later taps or clears see no outputs.
        if (alarmStatusModelArrayList != null)
            alarmStatusModelArrayList.clear();
        rvAlarmStatus.setVisibility(View.GONE);
        txtNoAlarmStatus.setVisibility(View.VISIBLE);
        txtClearAlarmStatus.setVisibility(View.GONE);
    }

    private byte[] getAlarmStatusData() {
        // An empty user id or "-1" means there is no NVR login, so no device call is made.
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
                int outputCount = alarmStatusModelArrayList.size();
                if (outputCount > 0) {
                    // The request always carries the state of every output, not only the one
                    // tapped. When clearing, all entries are 0 and the tapped index is not used.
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
                // The spinner on the tapped row is cleared whether or not the device accepted the
                // change. Status values are only changed after a successful call, so a failure
                // leaves the list as it was.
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
}
