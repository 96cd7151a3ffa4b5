package com.sdk.interfance;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.filechooser.FileUtils;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.models.PresetModel;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.sdk.network.VideoViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.IVLCVout;

/**
 * Live view and playback screen for a DVR. It handles grid layout, PTZ, audio, capture and
 * playback controls, and reads overlay views owned by VideoViewActivity.
 */
public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {

    public ImageView imgMultiChannelOption;
    public ImageView imgPtz;
    private ImageView imgOption, imgPlay, imgForward, imgRewind, imgStop,
            imgAudio, imgCamera, imgPlaybackEvent, imgPlayback, btnOne, btnFour
            , btnNine, btnSixteen, imgChSelection;
    private ImageView imgNext, imgPrevious;
    private AppCompatImageView imgCruiseRunStop, imgAudioPlayback;

    public ImageView imgPtzClose,
            imgPtzZoom, imgPtzFocus, imgPtzIris, imgPtzPreset, imgPtzCruise;

    private RadioButton segmentMain, segmentSub;
    public LinearLayout rlMain,
            llChannelView;
    private LinearLayout llCapture;
    private TextView txtSpeed, txtPlaybackTime;

    private RelativeLayout rlImageCapture;
    CameraModel cameraModelSelected;
    private VideoViewActivity videoViewActivity;
    public DvrList dataHolder;
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    private ChannelViewAdapter channelViewAdapter;
    /**
     * Grid side length; the tile count is rowColCount * rowColCount, e.g. 3 gives 9.
     */
    public int rowColCount = 1;
    /**
     * Starts null and is passed as-is to setPresetCruiseAdapter, so the adapter may receive null.
     */
    private ArrayList<PresetModel> presetList = null;
    private ArrayList<PresetModel> cruiseList = null;
    int channelCount = 1;
    private String capturedPath;
    // alarm status
    private ProgressBar progressAlarmStatus;
    private TextView txtClearAlarmStatus;
    //playback date
    private NumberPicker playbackDatePicker;

    //playback filter event
    private NumberPicker eventPicker;

    //select channel
    private List<String> selectedChannel;


    final String[] ptzSpeedList = new String[8];
    /**
     * Index of the last chosen entry in ptzSpeedList; 0 picks the first on first open.
     */
    int pos = 0;
    int ptzSpeed = 1;
    private AppCompatTextView txtPtzSpeed;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOne:
                // The argument is the grid side, not the tile count: 1, 2, 3 and 4 give 1, 4, 9
                // and 16 tiles, matching the button names.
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
                // Sets channelCount to the current grid size, so the equality test in
                // hideShowChannelView holds on this path and the stored selectedChannel is
                // restored instead of a new selection being built.
                channelCount = rowColCount * rowColCount;
                hideShowChannelView();
                break;

            case R.id.menu_layout:
                // Routes through the same handler as imgMultiChannelOption, so both close the same
                // overlays first.
                imgMultiChannelOption.performClick();
                break;
            case R.id.rlPlayBack:
                // An open date or event picker is closed first. Only otherwise, and only in
                // landscape with the playback tab selected, does the tap toggle the date row and
                // the playback controls together.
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
                // Taps on the video area close overlays in this order: channel list, then alarm
                // status panel (which reopens the popup), then, in landscape only, the channel
                // strip is toggled.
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
                // The channel list and alarm status panel are closed before the multi-channel
                // option runs.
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
                // An empty path, as set when rlImageCapture is dismissed, makes this tap do
                // nothing.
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
                // The event picker and date picker are never open together; showing one hides the
                // other.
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
                // The speed label doubles as state: when it already reads ">> 8X", a second tap
                // calls forward(false) to leave fast forward. The string must match the one
                // forward() sets, ignoring case, or the toggle stops working.
                if (txtSpeed.getText().toString().equalsIgnoreCase(">> 8X"))
                    forward(false);
                else
                    forward(true);
                break;
            case R.id.imgRewind:
                // Same toggle as forward: the text must match "<< 8X" as set in rewind().
                if (txtSpeed.getText().toString().equalsIgnoreCase("<< 8X"))
                    rewind(false);
                else
                    rewind(true);
                break;
            case R.id.imgStop:
                // The play button is cleared before stop so the UI does not show playback while
                // the stream is being torn down.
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
                GeneralUtils.showSelectDialog(getActivity(), getActivity().getString(R.string.ptz_speed), ptzSpeedList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pos = which;
                        // Each entry of ptzSpeedList must be a decimal integer string, or
                        // Integer.valueOf throws. pos is kept so the dialog reopens with the last
                        // choice checked.
                        ptzSpeed = Integer.valueOf(ptzSpeedList[which]);
                        txtPtzSpeed.setText(ptzSpeed + "X");
                    }
                }, pos);
                break;

            case R.id.imgCruiseRunStop:
                onCruiseRunStopClicked();
                break;

            case R.id.segmentMain:
                // Streams restart only when the type actually changes. The stored value is trimmed
                // and compared ignoring case, so " Main" counts as already main.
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

    /**
     * When the playback panel is visible, playback restarts from the date picker's value;
     * otherwise the live channels are replayed with the new stream type.
     */
    private void onSegmentClicked() {
        //check playback is on, then change playback start
        if (videoViewActivity.rlPlayBack != null && videoViewActivity.rlPlayBack.getVisibility() == View.VISIBLE) {
            postDelayPlayBackVideo(playbackDatePicker.getValue(), 0);
        } else
            playChannels();
    }

    /**
     * Keeps exactly one PTZ option selected. The rlAlarmStatus panel is shown only for preset and
     * cruise, which fill it through setPresetCruiseAdapter.
     */
    private void selectPtzOption(ImageView imageView) {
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

    /**
     * Returns without change when the view is not decoding. Icons and the button are reset only if
     * audio was actually on; forPlayback picks the playback button or the live one.
     */
    private void closeAudio(CameraModel cameraModel, boolean forPlayback) {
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

    /**
     * All channel audio is closed first, so at most one channel plays sound. Nothing starts unless
     * the selected view is decoding.
     */
    private void openAudio(boolean forPlayback) {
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
        if (cameraModels != null && cameraModels.size() > 0) {
            for (int i = 0; i < cameraModels.size(); i++)
                closeAudio(cameraModels.get(i), forPlayback);
        }

    }


    private void resetPlaybackControl() {
        imgPlay.setSelected(false);
        imgForward.setSelected(false);
        imgRewind.setSelected(false);
        txtSpeed.setText("1X");
    }


    /**
     * Capture runs only while the selected view is decoding.
     */
    private void captureScreenShot() {
        if (cameraModelSelected != null && cameraModelSelected.mVideoViewLive != null) {
            if (!cameraModelSelected.mVideoViewLive.getDecodeState()) {
                return;
            }

            String dir = "test";
            String fileName = "test_capture";
            cameraModelSelected.mVideoViewLive.onCapture(FileUtils.getFileName(getActivity(), false, dir, fileName));
        }
    }


    /**
     * The authority is the package name plus ".provider" and must match the FileProvider declared
     * for the app. The read grant lets the receiving app open the content URI.
     */
    private void shareImage(String filePath) {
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
     * With ismain false, code 3 is sent (the same code resume uses) and the label drops back to
     * "1X".
     */
    public void forward(boolean ismain) {
        if (cameraModels != null && cameraModels.size() > 0) {
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    if (ismain) {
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

            t(res ? "Forward Success" : "Not able to forward");
            if (res) {
                imgRewind.setSelected(false);
                imgPlay.setSelected(true);
                if (ismain) {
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
     * Mirrors forward(), with the same channel filter and last-result-wins res. ismain true sends
     * code 2 and shows "<< 8X"; false sends code 3 and resets the label to "1X".
     */
    public void rewind(boolean ismain) {
        if (cameraModels != null && cameraModels.size() > 0) {
            boolean res = false;
            CameraModel cameraModel;
            for (int j = 0; j < cameraModels.size(); j++) {
                cameraModel = cameraModels.get(j);
                if (cameraModel.mVideoViewLive != null && !cameraModel.isHideView && cameraModel.mVideoViewLive.getLiveHandle() != -1) {
                    if (ismain) {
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

            t(res ? "Rewind Success" : "Not able to rewind");
            if (res) {
                imgForward.setSelected(false);
                imgPlay.setSelected(true);
                if (ismain) {
                    imgRewind.setSelected(true);
                    txtSpeed.setText("<< 8X");
                } else {
                    imgRewind.setSelected(false);
                    txtSpeed.setText("1X");
                }
            }

        }

    }

    /**
     * On success every speed button is cleared and the label goes back to "1X". On failure the
     * play button stays selected, so the UI still shows playback as running.
     */
    private void pause() {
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

            t(res ? "Pause Success" : "Not able to pause");
        }
    }

    /**
     * On failure the play button is left unselected, the opposite of pause().
     */
    private void resume() {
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
            t(res ? "Resume Success" : "Not able to resume");
        }
    }

    /**
     * Playback audio is closed first. Audio icons are hidden on every channel, hidden ones
     * included, but a view is stopped and resized only when StopPlayBack succeeds for its handle.
     */
    public void stopPlaybackControl() {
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

    /**
     * Acts only on the first channel, the single-channel view. The view is stopped and resized
     * even when it has no handle (-1), in which case no stop request is made.
     */
    private void stop() {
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

    /**
     * Opening the channel list hides the alarm status panel, since both use the same area.
     */
    private void hideShowChannelView() {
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



}
