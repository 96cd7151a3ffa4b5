package com.sdk.interfance;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.Utils.gesture.CustomOnGestureListener;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.fragment.BaseFragment;
import com.hb.econnectlite.interfaces.AppNVRSDKCallback;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.PushThreadPool;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.sdk.network.VideoViewCallback;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.videolan.libvlc.IVLCVout;

public class CameraViewFragment extends BaseFragment implements View.OnClickListener, IVLCVout.Callback, AppNVRSDKCallback, VideoViewCallback, ILoginNVRListener, ItemClickListener, NVRSdkPortListener, IPlayBackFileListener, IPlayBackNVRStreamListener, PushThreadPool.PushThreadPoolCallback, CustomOnGestureListener.CustomGestureListener {
    public ImageView imgPtzZoom, imgPtzIris, imgPtzFocus;
    public ArrayList<CameraModel> cameraModels = new ArrayList<>();
    CameraModel cameraModelSelected;
    public DvrList dataHolder;
    /**
     * Keys are 1-based channel numbers as strings ("1" for SDK channel 0), matching
     * CameraModel.nvrChannelId.
     */
    public Map<String, ArrayList<DD_ENCODE_CONFIG_N9000_Ex>> m_EncodeInfoListHashMap = new HashMap<>();
    /**
     * This is the last direction sent to the NVR. It is null between gestures.
     */
    private CustomOnGestureListener.Direction prevDirection;
    private VideoViewActivity videoViewActivity;

    /**
     * The rotation is applied and the animation started only when the arrow is not already
     * visible, so repeated events in the same direction do not restart it. The arrow's background
     * must be an AnimationDrawable, or the cast throws.
     */
    private void showArrow(ImageView arrow, float rotation) {
        if (arrow != null) {
            if (arrow.getVisibility() != View.VISIBLE) {
                arrow.setVisibility(View.VISIBLE);
                arrow.setRotation(rotation);
                ((AnimationDrawable) arrow.getBackground()).start();
            }
        }
    }

    /**
     * A null arrow is skipped. The animation is stopped before hiding so it does not keep running
     * on a gone view.
     */
    private void hideArrow(ImageView arrow) {
        if (arrow != null) {
            ((AnimationDrawable) arrow.getBackground()).stop();
            arrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwipeDirection(CustomOnGestureListener.Direction direction) {
        // A selected camera whose live view is not decoding ignores swipes entirely: no arrows, no
        // PTZ command, and prevDirection stays as it was.
        if (cameraModelSelected != null && !cameraModelSelected.mVideoViewLive.getDecodeState()) {
            return;
        }
        switch (direction) {
            case up:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case down:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case left:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case right:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case leftTop:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case leftDown:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case rightTop:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowRightUp);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightDown);
                }
                break;
            case rightDown:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowRightDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowLeftUp);
                    hideArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                    hideArrow(cameraModelSelected.ptzArrowRightUp);
                }
                break;
            // Zoom is shown as the four diagonal arrows together. zoomOut shows the same arrows
            // turned 180 degrees.
            case zoomIn:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftUp);
                    showArrow(cameraModelSelected.ptzArrowRightUp);
                    showArrow(cameraModelSelected.ptzArrowRightDown);
                    showArrow(cameraModelSelected.ptzArrowLeftDown);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                }
                break;
            case zoomOut:
                if (cameraModelSelected != null) {
                    showArrow(cameraModelSelected.ptzArrowLeftUp, 180);
                    showArrow(cameraModelSelected.ptzArrowRightUp, 180);
                    showArrow(cameraModelSelected.ptzArrowRightDown, 180);
                    showArrow(cameraModelSelected.ptzArrowLeftDown, 180);
                    hideArrow(cameraModelSelected.ptzArrowUp);
                    hideArrow(cameraModelSelected.ptzArrowDown);
                    hideArrow(cameraModelSelected.ptzArrowLeft);
                    hideArrow(cameraModelSelected.ptzArrowRight);
                }
                break;
        }
        // Only a change of direction reaches the NVR, so a stream of swipe events in one direction
        // sends a single start command. onActionUp resets prevDirection so the next gesture's
        // first direction always counts as a change.
        if (direction != prevDirection) {
            prevDirection = direction;
            PTZTouch(direction, true);
        }
    }

    @Override
    public void onSingleTap(float x, float y) {
        if (cameraModelSelected.rlPtzParentView != null) {
            if (cameraModelSelected.circleImgPtz == null) {
                cameraModelSelected.circleImgPtz = new ImageView(getActivity());
                // The circle is created once per camera and reused. It is 120 by 120 px, so the
                // offset of 60 centres it on the tap point.
                cameraModelSelected.circleImgPtz.setLayoutParams(new RelativeLayout.LayoutParams(120, 120));
                cameraModelSelected.circleImgPtz.setBackgroundResource(com.hb.econnectlite.R.drawable.circle);
                cameraModelSelected.rlPtzParentView.addView(cameraModelSelected.circleImgPtz);
            }
            // Resetting the scale to 1 lets every tap replay the shrink-to-zero animation over 500
            // ms.
            cameraModelSelected.circleImgPtz.setScaleX(1);
            cameraModelSelected.circleImgPtz.setScaleY(1);
            cameraModelSelected.circleImgPtz.setX(x - 60);
            cameraModelSelected.circleImgPtz.setY(y - 60);
            cameraModelSelected.circleImgPtz.animate().scaleX(0).scaleY(0).setDuration(500);
        }
    }

    @Override
    public void onActionUp(MotionEvent event) {
        // Arrows are hidden and command 0 stops any movement, whatever direction was active.
        hideAllPtzArrow(cameraModelSelected, false);
        Log.e("PTZ", "ActionUp");
        PTZTouch(null, false);
        prevDirection = null;
    }

    /**
     * Every movement command sent through PTZControlOther uses this speed.
     */
    int ptzSpeed = 1;

    // Maps a gesture direction to the NVR SDK's PTZ command code; 0 stops the movement.
    private void PTZTouch(CustomOnGestureListener.Direction direction, boolean start) {
        if (!start) {
            callPTZResponse(0, -1);
        } else {
            // direction must be non-null whenever start is true, because switching on a null enum
            // throws NullPointerException. Only the stop path is called with null.
            switch (direction) {
                case apertureAdd:
                    callPTZResponse(13, -1);
                    break;
                // The code sent depends on which toggle is selected: zoom 11, focus 10, iris 13.
                // If none is selected, no command is sent.
                case zoomIn:
                    if (imgPtzZoom.isSelected())
                        callPTZResponse(11, -1);
                    else if (imgPtzFocus.isSelected())
                        callPTZResponse(10, -1);
                    else if (imgPtzIris.isSelected())
                        callPTZResponse(13, -1);
                    break;
                case apertureSub:
                    callPTZResponse(14, -1);
                    break;
                // These codes mirror zoomIn: zoom 12, focus 9, iris 14.
                case zoomOut:
                    if (imgPtzZoom.isSelected())
                        callPTZResponse(12, -1);
                    else if (imgPtzFocus.isSelected())
                        callPTZResponse(9, -1);
                    else if (imgPtzIris.isSelected())
                        callPTZResponse(14, -1);
                    break;
                case right:
                    callPTZResponse(2, -1);
                    break;
                case rightTop:
                    callPTZResponse(7, -1);
                    break;
                case rightDown:
                    callPTZResponse(8, -1);
                    break;
                case down:
                    callPTZResponse(4, -1);
                    break;
                case left:
                    callPTZResponse(1, -1);
                    break;
                case leftTop:
                    callPTZResponse(5, -1);
                    break;
                case leftDown:
                    callPTZResponse(6, -1);
                    break;
                case up:
                    callPTZResponse(3, -1);
                    break;
            }
        }
    }

    /**
     * iIndex -1 means plain movement through PTZControlOther at ptzSpeed. iIndex above -1 routes
     * preset and cruise commands, and any other command code with an index does nothing and yields
     * false.
     */
    public void callPTZResponse(final int iPtzCommand, final int iIndex) {
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... voids) {
                boolean res = false;
                if (CameraViewFragment.this.videoViewActivity.getNVR() != null) {
                    if (cameraModelSelected != null) {
                        final int ichannelid = cameraModelSelected.mVideoViewLive.GetChannelID();
                        // A negative channel id means the view has no NVR channel, so no command
                        // is sent and the result is false.
                        if (ichannelid > -1) {
                            if (iIndex > -1) {
                                // 16: preset point, 22: start cruise, 23: stop cruise
                                switch (iPtzCommand) {
                                    case 16:
                                        // Presets are addressed by NVR user id and channel. Cruise
                                        // start and stop below use the play handle instead.
                                        // getNvrUserId must hold a decimal integer, or
                                        // Integer.valueOf throws.
                                        res = CameraViewFragment.this.videoViewActivity.getNVR().PTZPresetOther(Integer.valueOf(dataHolder.getNvrUserId()), ichannelid, 16, iIndex);
                                        System.out.println("---------PTZPresetOther res = " + res);
                                        break;
                                    case 22:
                                        res = CameraViewFragment.this.videoViewActivity.getNVR().PTZCruise(cameraModelSelected.currentPlayHandleId, 22, iIndex);
                                        System.out.println("--start--PTZCruise res = " + res);
                                        break;
                                    case 23:
                                        res = CameraViewFragment.this.videoViewActivity.getNVR().PTZCruise(cameraModelSelected.currentPlayHandleId, 23, iIndex);
                                        System.out.println("--stop--PTZCruise res = " + res);
                                        break;
                                }
                            } else {
                                res = CameraViewFragment.this.videoViewActivity.getNVR().PTZControlOther(Integer.valueOf(dataHolder.getNvrUserId()), ichannelid, iPtzCommand, ptzSpeed);
                                System.out.println("---PTZControlOther iPtzCommand = " + iPtzCommand + ",ichannelid = " + ichannelid + ",ispeed = " + ptzSpeed + ",res = " + res);
                            }
                        } else
                            res = false;
                    }
                }
                return res;
            }

            // The outcome is only logged, and a failed PTZ command is not retried or shown to the
            // user.
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                Log.e("Ptz", "Result " + success);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getAllChannelsResolutions() {
        if (dataHolder.getNvrAvailableChannels() != null) {
            for (int ichannel = 0; ichannel < Integer.valueOf(dataHolder.getNvrAvailableChannels()); ichannel++) {

                ArrayList<DD_ENCODE_CONFIG_N9000_Ex> encodeInfoList = new ArrayList<DD_ENCODE_CONFIG_N9000_Ex>();

                // Channels already cached are skipped. The SDK takes the 0-based index while the
                // map uses index + 1.
                if (!m_EncodeInfoListHashMap.containsKey(String.valueOf(ichannel + 1))) {
                    byte[] encodeinfo = videoViewActivity.getNVR().GetDVRConfigSubStreamEncodeInfoEx(Integer.valueOf(dataHolder.getNvrUserId()), ichannel);
                    if (encodeinfo != null) {
                        // The blob is a packed array of fixed-size records, and any trailing
                        // partial record is dropped. For example, a 250-byte blob with 80-byte
                        // records gives 3 entries at offsets 0, 80 and 160.
                        int encsize = encodeinfo.length / DD_ENCODE_CONFIG_N9000_Ex.GetStructSize();
                        try {

                            for (int iitem = 0; iitem < encsize; iitem++) {
                                final DD_ENCODE_CONFIG_N9000_Ex encodeinfoitem = DD_ENCODE_CONFIG_N9000_Ex.deserialize(encodeinfo, DD_ENCODE_CONFIG_N9000_Ex.GetStructSize() * iitem);
                                encodeInfoList.add(encodeinfoitem);
                                System.out.println("-----encodeinfoitem.resolution = " + encodeinfoitem.resolution + ",rate = " + (int) encodeinfoitem.rate + ",minBitrate = " + (int) encodeinfoitem.minBitrate + ",maxBitrate = " + (int) encodeinfoitem.maxBitrate + ",ichannel = " + (ichannel + 1) + ",encodeinfoitem.bitrateRange[0] = " + (int) encodeinfoitem.bitrateRange[0] + ",encodeinfoitem.bitrateRange[1] = " + (int) encodeinfoitem.bitrateRange[1]);
                            }
                            encodeInfoList = SortByResolution(encodeInfoList);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A null blob caches an empty list, so that channel is not queried again.
                    m_EncodeInfoListHashMap.put(String.valueOf(ichannel + 1), encodeInfoList);
                }
            }
        }
    }

    private void loadNvrChannels() {
        for (int pos = 0; pos < cameraModels.size(); pos++) {
            CameraModel cameraModel = cameraModels.get(pos);
            // Only started cameras with a positive channel id and no play handle (-1) are loaded.
            if (cameraModel.isStarted) {
                if (cameraModel.nvrChannelId > 0 && cameraModel.currentPlayHandleId == -1) {
                    // For channel type 1 with resolution selection on, the encode list must be
                    // known before requesting live video. The cached list is used directly when
                    // present, and otherwise it is fetched first through the pool.
                    if (cameraModel.channelType == 1 && new StorageClass(getActivity()).isResolutionEnable()) {
                        if (m_EncodeInfoListHashMap.containsKey(String.valueOf(cameraModel.nvrChannelId))) {
                            cameraModel.m_EncodeInfoList = m_EncodeInfoListHashMap.get(String.valueOf(cameraModel.nvrChannelId));
                            PushThreadPool.getInstance().PoolExecuteRequestLive(cameraModel, this);
                        } else {
                            PushThreadPool.getInstance().PoolExecuteGetSubStreamEncodeInfos(cameraModel, this);
                        }
                    } else {
                        loadNvrChannel(cameraModel);
                    }
                }
            }
        }
    }
}
