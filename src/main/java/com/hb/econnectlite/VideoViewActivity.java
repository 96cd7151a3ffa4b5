/*
 * Builds a DvrList either from a stored device in the intent or from portal link parameters. It
 * then refuses a device that is not imported, shows the PIN lock, or loads CameraViewFragment at
 * once; after a PIN unlock, an EventBus string event loads the video. The fragment reaches back
 * into the public views and methods here to show progress, the channel label and the playback bar.
 * credential, relativeLock and cameraViewFragment are inherited fields, not declared here.
 */
package com.hb.econnectlite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DvrList;
import com.sdk.interfance.BaseScreen;
import com.sdk.interfance.CameraModel;
import com.sdk.interfance.CameraViewFragment;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live view and playback screen of one DVR. It hosts CameraViewFragment in R.id.container and
 * holds the title bar and overlay views the fragment works on.
 */
public class VideoViewActivity extends BaseScreen {

    /**
     * Delay in ms before the first video output hides a tile's progress overlay. The fragment sets
     * it to 0 after the first hide.
     */
    public static int VOUT_DELAY_TIMER = 1000;

    /**
     * Shown only while playback is open, through showHidePlaybackView; its click closes playback.
     */
    public ImageView imgBack;
    /**
     * txtChannel starts at the device's channel, and setSelectedChannel replaces it later.
     */
    public TextView txtChannel, txtPlayBack;
    /**
     * These are views of the fragment's layout; the fragment assigns them in its initComponent.
     */
    public RelativeLayout rlAllChannels, rlAlarmStatus;
    public LinearLayout rlPlayBack, llPlaybackDate, llPlayBackControl;

    /**
     * Created on first use by showProgress, then reused.
     */
    private ProgressDialog progressDialog;
    /**
     * Set once in onCreate and read by loadCameraView.
     */
    private DvrList dvrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        GeneralUtils.changeStatusBarColor(VideoViewActivity.this, getResources().getColor(R.color.titlebar_color));
        // Must run before the branches below, which use relativeLock and txtChannel.
        initComponent();

        // Started from a notification: its system notification is removed.
        if ("1".equalsIgnoreCase(getIntent().getStringExtra("type")))
            NotificationUtils.removeNotificationByID(VideoViewActivity.this, getIntent().getStringExtra("userID"));

        // A portal link brings the device as its link parameters instead of a DvrList.
        if (getIntent().hasExtra("dvr_param"))
            dvrList = getDvrFromParams((Map<String, String>) getIntent().getSerializableExtra("dvr_param"));
        else
            dvrList = (DvrList) getIntent().getSerializableExtra("videoPath");
        ((TextView) findViewById(R.id.txtTitle)).setText(dvrList.getName());

        // Exactly one of three outcomes: a dialog that ends the screen, the PIN lock, or the video
        // at once.
        if (!dvrList.isAlreadyImportDevice) {
            String deviceNotPresent = String.format(getString(R.string.device_not_present_please_import_devices_for), dvrList.getDvrAccountUsername());
            // The dialog's button finishes the activity, so no video loads for a device that is
            // not imported.
            GeneralUtils.showDialog(VideoViewActivity.this, getString(R.string.ok), deviceNotPresent, true, getString(R.string.app_name), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else if (new StorageClass(VideoViewActivity.this).isPINEnable() && getIntent().getBooleanExtra("isShowPin", false)) {
            // The video is loaded once the PIN is entered (initViewFromLockScreen).
            try {
                // The stored PIN is kept encrypted; decrypting it with GeneralUtils.alias puts the
                // plain PIN in credential. On failure credential is left as it was, and the lock
                // is still shown.
                credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(VideoViewActivity.this).getPIN());
            } catch (Exception e) {
                e.printStackTrace();
            }
            relativeLock.setVisibility(View.VISIBLE);
            // Stored as the string "true", not as a boolean.
            new StorageClass(VideoViewActivity.this).setLockScreenOpen("true");
        } else
            loadCameraView();
    }

    private void initComponent() {
        imgBack = findViewById(R.id.imgBack);
        txtChannel = findViewById(R.id.txtChannel);
        txtPlayBack = findViewById(R.id.txtPlayback);
        // Back from playback returns to the live channels.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cameraViewFragment is not assigned in this class; the button is visible only
                // while playback is open.
                cameraViewFragment.closeLivePlay();
            }
        });
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(VideoViewActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the shared current context is this activity whenever it is
        // in front.
        GeneralUtils.setCurrentContext(VideoViewActivity.this);
    }

    @Subscribe
    public void initViewFromLockScreen(String status) {
        // Any other status string is ignored, and the check on cameraViewFragment keeps a repeated
        // event from loading the video again once that field is set.
        if (cameraViewFragment == null && status.equalsIgnoreCase("from_notification")) {
            loadCameraView();
        }
    }

    /**
     * Puts CameraViewFragment in the container with the device's stream parameters.
     */
    private void loadCameraView() {
        // All values are strings except dataModel and isFromWebView; the fragment reads them by
        // these keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataModel", dvrList);
        bundle.putString("channel", dvrList.getChannelNO());
        // May be "" when the model is not in the stored catalogue.
        bundle.putString("channelUrl", getChannelUrl(dvrList));
        bundle.putString("address", dvrList.getIp());
        bundle.putString("port", dvrList.getPort());
        bundle.putString("username", dvrList.getDvrUserName());
        bundle.putString("password", dvrList.getDvrPassword());
        // Stream "0" is the main stream, as the portal link gives it.
        bundle.putString("stream", dvrList.getChannelType().trim().equalsIgnoreCase("main") ? "0" : "1");
        bundle.putString("deviceSN", dvrList.getDeviceSN());
        bundle.putString("dvrplayback", dvrList.dvrplayback);
        bundle.putString("dvrevent", dvrList.dvrevent);
        bundle.putBoolean("isFromWebView", dvrList.isFromWebView);
        // The fragment reads these three only when present.
        if (getIntent().hasExtra("type"))
            bundle.putString("type", getIntent().getStringExtra("type"));
        // Intents without an action skip this key.
        if (getIntent().getAction() != null)
            bundle.putString("action", getIntent().getAction());
        if (getIntent().hasExtra("isFromNotificationHistory"))
            bundle.putBoolean("isFromNotificationHistory", true);
        // The same label format that setSelectedChannel writes later.
        txtChannel.setText(getString(R.string.channel) + " " + dvrList.getChannelNO());
        // Neither clearing nor the back stack: the fragment simply replaces whatever is in the
        // container, so back leaves the activity.
        replaceFragment(CameraViewFragment.getInstance(bundle), R.id.container, false, false);
    }

    /**
     * A device of a portal link: dvrid is the model, ch the channel, stream "0" the main stream.
     */
    private DvrList getDvrFromParams(Map<String, String> dvrParams) {
        DvrList dvr = new DvrList();
        // Marks the device as coming from a link; the fragment gets this as isFromWebView.
        dvr.isFromWebView = true;
        dvr.setDvrModel(dvrParams.get("dvrid"));
        dvr.setIp(dvrParams.get("ip"));
        dvr.setPort(dvrParams.get("port"));
        dvr.setChannelNO(dvrParams.get("ch"));
        // A missing stream key, or any value but "0", means the sub stream: a link with stream=1,
        // or with no stream, gives sub.
        if (dvrParams.containsKey("stream") && dvrParams.get("stream").equalsIgnoreCase("0"))
            dvr.setChannelType("main");
        else
            dvr.setChannelType("sub");
        // Keys absent from the link leave null in their fields.
        dvr.setDvrUserName(dvrParams.get("username"));
        dvr.setDvrPassword(dvrParams.get("password"));
        return dvr;
    }

    /**
     * The main or sub URL template of the device's model in the stored catalogue; "" when the
     * model is not there.
     */
    private String getChannelUrl(DvrList dvr) {
        String channelUrl = "";
        try {
            // The catalogue is stored as JSON of the form {"dvr":{"categories":[{"id", "main",
            // "sub"}]}}; a missing dvr or categories, or text that is not JSON, ends in the catch
            // and returns "".
            JSONArray categories = new JSONObject(new StorageClass(VideoViewActivity.this).getDvrModels()).getJSONObject("dvr").getJSONArray("categories");
            for (int k = 0; k < categories.length(); k++) {
                JSONObject category = categories.getJSONObject(k);
                // There is no break: when two categories share an id, the last one wins.
                if (dvr.getDvrModel().equalsIgnoreCase(category.getString("id"))) {
                    // optString gives "" when the category lacks that key, the same result as no
                    // match.
                    channelUrl = category.optString(dvr.getChannelType().trim().equalsIgnoreCase("main") ? "main" : "sub");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelUrl;
    }

    /**
     * isCancel drops the fragments on the back stack first; canBack puts this one on it.
     */
    public void replaceFragment(Fragment fragment, int containerId, boolean isCancel, boolean canBack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isCancel)
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (canBack)
            transaction.addToBackStack(null);
        // commit runs the transaction later on the main thread, after any pop queued above.
        transaction.commit();
    }

    /**
     * One dialog is kept, so repeated calls change its message instead of stacking dialogs.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            // setCancelable(false) keeps back and outside taps from closing it, so only
            // dismissProgress does.
            progressDialog = new ProgressDialog(VideoViewActivity.this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog was built or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public boolean isShowProgressDialog() {
        // False before the first showProgress.
        return progressDialog != null && progressDialog.isShowing();
    }

    public void setCurrentCam(CameraModel cameraModel) {
    }

    public void showHidePlaybackView(boolean isShow) {
        // rlPlayBack is a view of the fragment, so this must not be called before the fragment's
        // initComponent has assigned it.
        imgBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlPlayBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setSelectedChannel(int channelCount, int channelNo) {
        // Writes the same label as loadCameraView, for the number given.
        txtChannel.setText(getString(R.string.channel) + " " + channelNo);
    }

    @Override
    public void onBackPressed() {
        // While the PIN lock shows, back closes every activity of this task, so it never reveals
        // the video or the screens behind it.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(VideoViewActivity.this);
            return;
        }
        // Opened from a notification, the screen goes back to the DVR list.
        if ("1".equalsIgnoreCase(getIntent().getStringExtra("type")) && !getIntent().hasExtra("isFromNotificationHistory"))
            startActivity(new Intent(VideoViewActivity.this, WellComeActivity.class));
        super.onBackPressed();
    }
}
