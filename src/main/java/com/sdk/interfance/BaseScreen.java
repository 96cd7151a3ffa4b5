/*
 * Android activity base that binds to NVRService in onStart and, once connected, registers itself
 * as the SDK callback. It then offers thin wrappers for NVR login, live play, playback search and
 * video effects, and these do nothing while the service is not connected. It also runs a
 * one-at-a-time background login over saved devices: loginNextNvr takes the next DvrList from
 * BaseApp, checkNvrSdkPort picks a route, an optional panel sign-in (request 8) finds the panel
 * address, a server.js query (request 13) finds the SDK port, and loginToNVR reports to
 * onNVRLoginCallback. Every outcome, success or removeNvr, saves the device record, marks it
 * COMPLETED and calls loginNextNvr, so the queue keeps moving. Stream, audio and exception
 * callbacks are forwarded to the attached CameraViewFragment.
 */
package com.sdk.interfance;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hb.econnectlite.BaseActivity;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.IConstants;
import com.hb.econnectlite.Utils.SharedPreferenceUtil;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.WebCallCheckUserIp;
import com.hb.econnectlite.WSUtils.WebCallGetNvrSDKPort;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;
import com.hb.econnectlite.interfaces.NVRipListener;
import com.hb.econnectlite.models.NvrBgModels;
import com.hb.econnectlite.nvr.ILoginNVRListener;
import com.hb.econnectlite.nvr.IPlayBackFileListener;
import com.hb.econnectlite.nvr.IPlayBackNVRStreamListener;
import com.hb.econnectlite.nvr.IPlayNVRStreamListener;
import com.hb.econnectlite.nvr.IVideoEffectListener;
import com.hb.econnectlite.nvr.NVRService;
import com.sdk.interfance.bean.N900AlarmFaceIPCContainer;
import com.sdk.interfance.bean.N900AlarmVFDContainer;
import com.sdk.interfance.bean.NET_SDK_IVE_AVD_T;
import com.sdk.interfance.bean.NET_SDK_IVE_FACE_MATCH_T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login, stream, effect, IP and port listener interfaces itself, so every web call
 * and service request started here reports back into this same instance.
 */
public class BaseScreen extends BaseActivity implements IConstants, ILoginNVRListener, IPlayNVRStreamListener, IVideoEffectListener, NVRipListener, NVRSdkPortListener, NVRSDKCallback {

    /**
     * Null until onServiceConnected runs; every wrapper reads it through getNvrService and skips
     * its call while it is null.
     */
    private NVRService nvrService;
    /**
     * Set true on connection and checked by onStop before unbinding.
     */
    public boolean isServiceBound = false;
    /**
     * Receives the decoded video, audio, talk and exception callbacks, but only while it is
     * non-null and visible; it is set through setFragmentContext.
     */
    public CameraViewFragment cameraViewFragment;
    /**
     * Carries the panel password read in checkUserAuthIp over to the redirect retry in
     * SuccessResponse, because the DvrList passed along does not hold it.
     */
    String passwordForNVRPanelIP;
    /**
     * Holds only the most recently started port lookup, which is the only one
     * cancelWebCallGetNvrSDKPort can reach.
     */
    WebCallGetNvrSDKPort webCallGetNvrSDKPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setFragmentContext(CameraViewFragment fragment) {
        cameraViewFragment = fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below Lollipop no binding happens, so nvrService stays null and the wrapper methods
        // never reach the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            Intent intent = new Intent(this, NVRService.class);
            // BIND_AUTO_CREATE starts the service if needed, but the binder arrives asynchronously
            // in mNVRServiceConnection, so wrappers called right after onStart still see a null
            // service.
            bindService(intent, mNVRServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Results come only through the listener passed in; nothing is returned, and the request is
     * dropped if the service is not connected yet.
     */
    public void initLivePlay(int channelId, int streamType, int userId, IPlayNVRStreamListener listener) {
        if (getNvrService() != null)
            getNvrService().livePlay(channelId, streamType, userId, listener);
    }

    /**
     * The startTime and endTime arrays go to the service unchanged; getTimeCalendar reads the same
     * six-element layout.
     */
    public void initPlayBackByTime(int userNvrId, int[] channels, int channelCount, int[] startTime, int[] endTime, int cameraIndex, boolean mainStream, IPlayBackNVRStreamListener listener) {
        if (getNvrService() != null)
            getNvrService().playBackByTime(userNvrId, channels, channelCount, startTime, endTime, cameraIndex, mainStream, listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bindService made in onStart.
        if (isServiceBound)
            unbindService(mNVRServiceConnection);
    }

    //-------------------------------------NVR related functions start--------------------------------

    public nvrsdk getNVR() {
        // Reaches the SDK object through the bound service's manager, so it must only be called
        // after onServiceConnected has stored the service.
        return getNvrService().getNVRManager().getNVRSDK();
    }

    /**
     * Runs once the service connects: it sets the SDK id and registers this activity as the SDK
     * callback, so SDK events reach the overrides below.
     */
    private void initNVR() {
        getNVR().SetID(111);
        getNVR().SetCallback(this);
    }

    //-------------------------------------NVR related functions end-----------------------------------
    //-------------------------------------Service for live and playback start-------------------------------

    public ServiceConnection mNVRServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            // The cast holds because this connection is only used to bind NVRService in onStart.
            NVRService.NVRBinder binder = (NVRService.NVRBinder) iBinder;
            nvrService = binder.getNVRService();
            isServiceBound = true;
            // initNVR goes through getNVR, which needs nvrService, so it must run after the
            // assignment above.
            initNVR();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * Passes this as the listener, so the result lands in onNVRLoginCallback and advances the
     * background login queue.
     */
    public void loginToNVR(String ipAddress, int port, String deviceSN, String user, String pass, int nvrId, String isPanelIp) {
        if (getNvrService() != null)
            getNvrService().login(ipAddress, port, deviceSN, user, pass, this, nvrId, isPanelIp);
    }

    /**
     * Same login, but the caller's listener receives the result, so onNVRLoginCallback here does
     * not run and does not call loginNextNvr unless the listener given is this activity.
     */
    public void loginToNVR(String ipAddress, int port, String deviceSN, String user, String pass, ILoginNVRListener loginNVRListener, int nvrId, String isPanelIp) {
        if (getNvrService() != null)
            getNvrService().login(ipAddress, port, deviceSN, user, pass, loginNVRListener, nvrId, isPanelIp);
    }

    /**
     * Results come back through the IPlayBackFileListener; the argument order differs from
     * getPlayBackEvents, where recordType comes before the times.
     */
    public void getPlayBackFiles(int userNvrId, int channel, Calendar startTime, Calendar endTime, int recordType, IPlayBackFileListener listener) {
        if (getNvrService() != null)
            getNvrService().playBackFiles(userNvrId, channel, startTime, endTime, recordType, listener);
    }

    public void getPlayBackEvents(int userNvrId, int channel, int recordType, Calendar startTime, Calendar endTime, int cameraIndex, IPlayBackFileListener listener) {
        if (getNvrService() != null)
            getNvrService().playBackEvents(userNvrId, channel, recordType, startTime, endTime, cameraIndex, listener);
    }

    public void logoutFromNVR(int userNvrId) {
        if (getNvrService() != null)
            getNvrService().logout(userNvrId);
    }

    /**
     * Passes this as the stream listener, so any answer goes to onLiveNVRCallback, which takes no
     * action here.
     */
    public void stopLivePlay(long handle, int channel) {
        if (getNvrService() != null)
            getNvrService().stopLivePlay(handle, channel, this);
    }

    /**
     * Reads the device from BaseApp's cache first; on a miss it loads the row from the database,
     * adds it to the cache and reads the cache again, and callers below still check the result for
     * null.
     */
    public DvrList getNvrFromID(int nvrId) {
        DvrList nvr = BaseApp.getNvrFromID(nvrId);
        if (nvr == null) {
            DataBaseHelper dh = new DataBaseHelper(BaseScreen.this);
            DvrList nvrList = dh.getAllDvr(nvrId);
            BaseApp.addNvrInHashMap(this, nvrList, false);
            nvr = BaseApp.getNvrFromID(nvrId);
        }
        return nvr;
    }

    public NVRService getNvrService() {
        return nvrService;
    }

    @Override
    public void onNVRLoginCallback(long loginResponseCode, int userNvrId, byte[] deviceInfo, int nvrId) {
        // Created up front because every branch below writes the updated device back through
        // updateDvr.
        DataBaseHelper dh = new DataBaseHelper(BaseScreen.this);
        DvrList nvrMSelectedLocal = getNvrFromID(nvrId);
        if (loginResponseCode == 0) {
            try {
                // Parses the raw SDK buffer from offset 0; a malformed buffer throws into the
                // catch below, which still resets the record and advances the queue.
                NET_SDK_DEVICEINFO devinfo = NET_SDK_DEVICEINFO.deserialize(deviceInfo, 0);
                NvrBgModels models = new NvrBgModels();
                models.dvrId = nvrId;
                models.loginResponseCode = loginResponseCode;
                // A positive id is saved as the device's NVR user id, the userNvrId later passed
                // to playback and effect calls; zero or less is handled like a failed login even
                // though the code was 0.
                if (userNvrId > 0) {
                    models.userId = userNvrId;
                    models.availableChannels = devinfo.videoInputNum;
                    // String.trim drops every char at or below a space, so the padding left in the
                    // fixed-size byte array is removed along with spaces.
                    models.firmwareVersion = new String(devinfo.firmwareVersionEx).trim();
                    models.sensorOutputNum = String.valueOf(devinfo.sensorOutputNum);
                    if (nvrMSelectedLocal != null)
                        BaseApp.setSensorOutputNum(nvrMSelectedLocal, String.valueOf(devinfo.sensorOutputNum));
                    if (devinfo.deviceProduct != null && nvrMSelectedLocal != null)
                        nvrMSelectedLocal.deviceProduct = new String(devinfo.deviceProduct).trim();
                    if (nvrMSelectedLocal != null) {
                        nvrMSelectedLocal.setNvrUserId(String.valueOf(userNvrId));
                        nvrMSelectedLocal.setNvrAvailableChannels(String.valueOf(models.availableChannels));
                        nvrMSelectedLocal.setNvrFirmwareVersion(models.firmwareVersion);
                        nvrMSelectedLocal.setAllowChannels(models.allowChannels);
                        dh.updateDvr(nvrMSelectedLocal);
                    }
                    // The success model carries dvrId, code 0, the user id, channel count,
                    // firmware and sensor output count to EventBus subscribers.
                    EventBus.getDefault().post(models);
                } else {
                    models.userId = -1;
                    models.availableChannels = 0;
                    models.firmwareVersion = "";
                    models.allowChannels = "";
                    models.sensorOutputNum = "";
                    if (nvrMSelectedLocal != null) {
                        nvrMSelectedLocal.setNvrUserId(String.valueOf(models.userId));
                        nvrMSelectedLocal.setNvrAvailableChannels(String.valueOf(models.availableChannels));
                        nvrMSelectedLocal.setNvrFirmwareVersion(models.firmwareVersion);
                        nvrMSelectedLocal.setAllowChannels(models.allowChannels);
                        dh.updateDvr(nvrMSelectedLocal);
                    }
                    EventBus.getDefault().post(models);
                }
                // Marks the device done in BaseApp's map before asking BaseApp for the next
                // device.
                if (nvrMSelectedLocal != null)
                    BaseApp.changeStatusNvrFromHashMap(nvrMSelectedLocal, GeneralUtils.COMPLETED);
                loginNextNvr();

            } catch (Exception e) {
                e.printStackTrace();
                if (nvrMSelectedLocal != null) {
                    nvrMSelectedLocal.setNvrUserId("-1");
                    nvrMSelectedLocal.setNvrAvailableChannels("0");
                    nvrMSelectedLocal.setNvrFirmwareVersion("");
                    nvrMSelectedLocal.setAllowChannels("");
                    dh.updateDvr(nvrMSelectedLocal);
                    BaseApp.changeStatusNvrFromHashMap(nvrMSelectedLocal, GeneralUtils.COMPLETED);
                }
                loginNextNvr();
            }

        } else {
            // Posts the same empty model as the zero-user-id case, with the SDK's non-zero code
            // kept in loginResponseCode.
            NvrBgModels models = new NvrBgModels();
            models.dvrId = nvrId;
            models.loginResponseCode = loginResponseCode;
            models.userId = -1;
            models.availableChannels = 0;
            models.firmwareVersion = "";
            models.allowChannels = "";
            models.sensorOutputNum = "";
            if (nvrMSelectedLocal != null) {
                nvrMSelectedLocal.setNvrUserId(String.valueOf(models.userId));
                nvrMSelectedLocal.setNvrAvailableChannels(String.valueOf(models.availableChannels));
                nvrMSelectedLocal.setNvrFirmwareVersion(models.firmwareVersion);
                nvrMSelectedLocal.setAllowChannels(models.allowChannels);
                dh.updateDvr(nvrMSelectedLocal);
            }
            EventBus.getDefault().post(models);
            if (nvrMSelectedLocal != null)
                BaseApp.changeStatusNvrFromHashMap(nvrMSelectedLocal, GeneralUtils.COMPLETED);
            loginNextNvr();

        }

    }

    /**
     * Returns a comma-joined list of channel numbers for IPC entries that have a non-empty
     * szServer and a productModel rejected by GeneralUtils.isValidIPCamModel. For example, such
     * entries on channels 2 and 5 give "2,5", and a null buffer or no match gives "". It calls
     * getNVR, so the service must be connected.
     */
    public String getDeviceIPCInfo(int userNvrId) {
        ArrayList<String> camIps = new ArrayList<>();
        Integer iIPCCount = new Integer(0);
        byte[] data = getNVR().GetDeviceIPCInfo(userNvrId, iIPCCount);
        if (data == null) {
            System.out.println("----GetDeviceIPCInfo data is null " + "");
        } else {
            // The SDK can't change the Integer it is given, so the count is taken from the data.
            iIPCCount = data.length / SDKDefs.NET_SDK_IPC_DEVICE_INFO.GetStructSize();
            System.out.println("----GetDeviceIPCInfo data.length = " + data.length + ",iIPCCount = " + iIPCCount);

            SDKDefs.NET_SDK_IPC_DEVICE_INFO[] info = null;
            try {
                info = new SDKDefs.NET_SDK_IPC_DEVICE_INFO[iIPCCount];
                int size = 0;
                for (int i = 0; i < iIPCCount; i++) {
                    // Each entry is read at offset size, which then advances by one struct size,
                    // so entries are packed back to back.
                    info[i] = SDKDefs.NET_SDK_IPC_DEVICE_INFO.deserialize(data, size);

                    size += SDKDefs.NET_SDK_IPC_DEVICE_INFO.GetStructSize();
                    String channel = String.valueOf(info[i].channel);
                    String model = new String(info[i].szServer).trim();
                    String camProduct = new String(info[i].productModel).trim();
                    // Entries with an empty szServer are skipped, so inside this block only the
                    // product-model check decides.
                    if (!TextUtils.isEmpty(model)) {
                        if (TextUtils.isEmpty(model) || !GeneralUtils.isValidIPCamModel(camProduct)) {
                            camIps.add(channel);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return TextUtils.join(",", camIps);
    }


    /**
     * Advances the background queue; when BaseApp has no next device the chain ends here.
     */
    private void loginNextNvr() {
        DvrList nextNvr = BaseApp.getNextNVR();
        if (nextNvr != null) {
            // Every queued device goes through checkNvrSdkPort with request code 13.
            checkNvrSdkPort(nextNvr, 13);
        }
    }


    @Override
    public void onLiveNVRCallback(String action, long playHandle, long responseCode, int channel) {
    }

    /**
     * The read values come back through OnEffectCallback.
     */
    public void getVideoEffect(int userNvrId, int channel) {
        if (getNvrService() != null)
            getNvrService().getVideoEffect(userNvrId, channel, this);

    }

    /**
     * The JSON form passes ID through to the service; results return through the effect callbacks.
     */
    public void setVideoEffect(int userNvrId, int channel, String jsonString, int ID) {
        if (getNvrService() != null)
            getNvrService().setVideoEffect(userNvrId, channel, jsonString, ID, this);

    }

    public void setVideoEffect(int userNvrId, int channel, int brightness, int contrast, int saturation, int grayScale) {
        if (getNvrService() != null)
            getNvrService().setVideoEffect(userNvrId, channel, brightness, contrast, saturation, grayScale, this);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnEffectCallback(long lRet, int contrast, int brightness, int saturation, int grayScale) {
        if (lRet == 0) {
            SharedPreferenceUtil.setPrefrence(this, "brightness_nvr", brightness);
            SharedPreferenceUtil.setPrefrence(this, "contrast_nvr", contrast);
            SharedPreferenceUtil.setPrefrence(this, "saturation_nvr", saturation);
            SharedPreferenceUtil.setPrefrence(this, "gray_scale_nvr", grayScale);
            Log.e("OnEffectCallback", "brightness > " + brightness);
            Log.e("OnEffectCallback", "contrast > " + contrast);
            Log.e("OnEffectCallback", "saturation > " + saturation);
            Log.e("OnEffectCallback", "grayScale > " + grayScale);
        }
    }

    @Override
    public void OnEffectChangeCallback(long lRet, int brightness, int contrast, int saturation, int grayScale) {

        if (lRet == 0) {
            SharedPreferenceUtil.setPrefrence(this, "brightness_nvr", brightness);
            SharedPreferenceUtil.setPrefrence(this, "contrast_nvr", contrast);
            SharedPreferenceUtil.setPrefrence(this, "saturation_nvr", saturation);
            SharedPreferenceUtil.setPrefrence(this, "gray_scale_nvr", grayScale);
            Log.e("OnEffectChangeCallback", "brightness > " + brightness);
            Log.e("OnEffectChangeCallback", "contrast > " + contrast);
            Log.e("OnEffectChangeCallback", "saturation > " + saturation);
            Log.e("OnEffectChangeCallback", "grayScale > " + grayScale);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Signs in to the default server with the device's domain, its ip sent as the username and the
     * first stored password for it. The answer comes back to SuccessResponse case 8, or to
     * ErrorResponse.
     */
    public void checkUserAuthIp(DvrList list) {

        DataBaseHelper dh = new DataBaseHelper(this);
        List<UserList> userLists = dh.getUserPassword(list.getIp(), list.getDomain());
        // Without a stored account for the panel there is nothing to log in with.
        if (userLists.isEmpty()) {
            removeNvr(list);
            return;
        }
        passwordForNVRPanelIP = userLists.get(0).getPassword();

        Bundle params = new Bundle();
        params.putString("domain", list.getDomain());
        params.putString("username", list.getIp());
        params.putString("password", passwordForNVRPanelIP.trim());
        // The path is appended directly, so getDefaultServer has to end with a slash.
        String loginUrl = new StorageClass(this).getDefaultServer() + "api/login?";
        // The parameters, password among them, go in the POST body rather than the URL.
        new WebCallCheckUserIp(this, 8, this, false, list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginUrl, Webservice.encodeUrl("", params));
    }

    @Override
    public void ErrorResponse(String message, int requestCode, DvrList dvrList) {
        removeNvr(dvrList);
    }

    @Override
    public void SuccessResponse(String result, int responseCode, int requestCode, DvrList dvrList) {
        switch (requestCode) {
            case 8:
                if (responseCode == 200) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject panel = new JSONObject();
                        // Without a Panel object an empty one is used, so the SourceIP test fails
                        // and the redirect branch runs.
                        if (object.has("Panel"))
                            panel = object.getJSONObject("Panel");

                        if (panel.has("SourceIP")) {
                            sourceIP = panel.getString("SourceIP");

                            if (!TextUtils.isEmpty(sourceIP)) {
                                // With nvrPanelIp filled, re-entering checkNvrSdkPort skips
                                // checkUserAuthIp and queries server.js on the panel address.
                                dvrList.nvrPanelIp = sourceIP;
                                checkNvrSdkPort(dvrList, 13);
                            } else {
                                removeNvr(dvrList);
                            }
                        } else {

                            // getString throws JSONException when Redirect is missing, which the
                            // catch below turns into removeNvr.
                            String redirected = object.getString("Redirect");

                            if (redirected.equalsIgnoreCase("true")) {

                                if (!TextUtils.isEmpty(object.getString("RedirectTo"))) {
                                    Bundle params = new Bundle();
                                    params.putString("domain", dvrList.getDomain());
                                    params.putString("username", dvrList.getIp());
                                    params.putString("password", passwordForNVRPanelIP.trim());
                                    // The redirect target is given "/api/login?" with a leading
                                    // slash, and the retry reports back to this same case 8, so
                                    // one redirect can lead to another.
                                    String loginUrl = object.getString("RedirectTo") + "/api/login?";
                                    new WebCallCheckUserIp(this, 8, this, false, dvrList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginUrl, Webservice.encodeUrl("", params));
                                } else {
                                    removeNvr(dvrList);
                                }

                            } else {
                                removeNvr(dvrList);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        removeNvr(dvrList);
                    }
                } else {
                    removeNvr(dvrList);
                }
                break;
            case 13:
                if (responseCode == 200) {
                    try {
                        String port = "";
                        // server.js answers with "key=value;" pairs, the SDK port is under "netport"
                        if (!TextUtils.isEmpty(result)) {
                            // Example: a body "NetPort = 9000;Other=1;" becomes
                            // "netport=9000;other=1;", splits on ";" into key=value pairs, and the
                            // first pair keyed netport gives port "9000".
                            result = result.replaceAll(" ", "").toLowerCase();
                            if (result.contains("netport")) {
                                String[] nvrRes = result.split(";");
                                if (nvrRes.length > 0) {
                                    for (int i = 0; i < nvrRes.length; i++) {
                                        String[] nvrValue = nvrRes[i].split("=");
                                        if (nvrValue.length > 1) {
                                            if (nvrValue[0].equalsIgnoreCase("netport")) {
                                                port = nvrValue[1];
                                                // Only the first netport pair is used.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        try {
                            if (!TextUtils.isEmpty(port)) {
                                // Stored on the DvrList so the login below reads the same value.
                                dvrList.netPort = port;
                                // Panel devices use the address found in case 8 when one is known,
                                // otherwise the device ip; Integer.valueOf throws on a non-numeric
                                // port, which the catch below turns into removeNvr.
                                loginToNVR(dvrList.getIsPanelIP().equalsIgnoreCase("Yes") && !TextUtils.isEmpty(dvrList.nvrPanelIp) ? dvrList.nvrPanelIp : dvrList.getIp(), Integer.valueOf(dvrList.netPort), dvrList.getDeviceSN(), dvrList.getDvrUserName(), dvrList.getDvrPassword(), dvrList.getId(), dvrList.getIsPanelIP());

                            } else {
                                removeNvr(dvrList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeNvr(dvrList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        removeNvr(dvrList);
                    }
                } else {
                    removeNvr(dvrList);
                }
                break;
        }
    }

    @Override
    public void NoNetwork(String errorMessage, int requestCode, DvrList dvrList) {
    }

    /**
     * Set from the Panel SourceIP in SuccessResponse and read right after being set.
     */
    String sourceIP = "";

    /**
     * Sends a device whose model GeneralUtils.isValidNvrModel accepts to the port lookup, and
     * removes it otherwise, an empty model included.
     */
    private void checkModel(DvrList list, String model) {

        if (!TextUtils.isEmpty(model)) {
            if (GeneralUtils.isValidNvrModel(model)) {
                checkNvrSdkPort(list, 13);
            } else {
                removeNvr(list);
            }
        } else {
            removeNvr(list);
        }
    }

    /**
     * Cancels only the task held in webCallGetNvrSDKPort; cancel(true) may interrupt its thread,
     * and earlier tasks are not tracked.
     */
    public void cancelWebCallGetNvrSDKPort() {
        if (webCallGetNvrSDKPort != null && !webCallGetNvrSDKPort.isCancelled()) {
            webCallGetNvrSDKPort.cancel(true);
        }
    }

    /**
     * Chooses how a saved device logs in. A call made while BaseApp.isCallLogin is false starts
     * nothing, but the flag is then set true so later calls go through. The device needs auto
     * login "1", a user name and a password; isPanelIP "Yes" goes through the panel sign-in or the
     * panel's server.js, "No" queries the device's own server.js, and any other value logs in
     * directly on the saved port when a serial number exists.
     */
    public void checkNvrSdkPort(DvrList dvrList, int requestCode) {
        if (BaseApp.isCallLogin) {
            if (!TextUtils.isEmpty(dvrList.getAutoLogin()) && dvrList.getAutoLogin().equalsIgnoreCase("1")) {
                // Marked in progress before any request starts; removeNvr or the login callback
                // later sets COMPLETED.
                dvrList.nvrBgStatus = GeneralUtils.IN_PROGRESS;
                if (!TextUtils.isEmpty(dvrList.getDvrUserName()) && !TextUtils.isEmpty(dvrList.getDvrPassword())) {
                    if (dvrList.getIsPanelIP().equalsIgnoreCase("Yes")) {
                        // bg nvr login
                        if (TextUtils.isEmpty(dvrList.nvrPanelIp)) {
                            checkUserAuthIp(dvrList);
                        } else {
                            webCallGetNvrSDKPort = new WebCallGetNvrSDKPort(this, requestCode, this, dvrList);
                            webCallGetNvrSDKPort.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl("http://".concat(dvrList.nvrPanelIp).concat(":").concat(dvrList.getPort()).concat("/server.js"), null));
                        }
                    } else if (dvrList.getIsPanelIP().equalsIgnoreCase("No")) {
                        //bg nvr login
                        webCallGetNvrSDKPort = new WebCallGetNvrSDKPort(this, requestCode, this, dvrList);
                        webCallGetNvrSDKPort.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl("http://".concat(dvrList.getIp()).concat(":").concat(dvrList.getPort()).concat("/server.js"), null));
                    } else {
                        if (!TextUtils.isEmpty(dvrList.getDeviceSN())) {
                            // bg nvr login
                            loginToNVR(dvrList.getIp(), Integer.valueOf(dvrList.getPort()), dvrList.getDeviceSN(), dvrList.getDvrUserName(), dvrList.getDvrPassword(), dvrList.getId(), dvrList.getIsPanelIP());
                        } else {
                            removeNvr(dvrList);
                        }
                    }
                } else {
                    removeNvr(dvrList);
                }
            } else {
                removeNvr(dvrList);
            }
        }
        // Set after the checks, so it gates only a call that finds it false.
        BaseApp.isCallLogin = true;
    }

    /**
     * Marks a device as failed: posts an NvrBgModels with userId -1, status ERROR and code 8,
     * clears the stored user id, channels, firmware and allowed channels, then marks it COMPLETED.
     * A null device skips all that but still advances the queue.
     */
    public void removeNvr(DvrList dvrList) {
        if (dvrList != null) {
            NvrBgModels models = new NvrBgModels();
            models.dvrId = dvrList.getId();
            models.userId = -1;
            models.status = GeneralUtils.ERROR;
            models.loginResponseCode = 8;
            dvrList.setNvrUserId("-1");
            dvrList.setNvrAvailableChannels("0");
            dvrList.setNvrFirmwareVersion("");
            dvrList.setAllowChannels("");
            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.updateDvr(dvrList);
            EventBus.getDefault().post(models);
            BaseApp.changeStatusNvrFromHashMap(dvrList, GeneralUtils.COMPLETED);
        }
        loginNextNvr();

    }

    /**
     * Builds a Calendar from a six-element time array: index 0 is years since 1900, then month,
     * day, hour, minute and second. For example, 120 at index 0 gives YEAR 2020, and the month
     * value is set as given, where Calendar counts January as 0. Milliseconds keep the current
     * time's value; a null array gives null.
     */
    public static Calendar getTimeCalendar(int[] startTime) {
        if (startTime == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, startTime[5]);
        calendar.set(Calendar.MINUTE, startTime[4]);
        calendar.set(Calendar.HOUR_OF_DAY, startTime[3]);
        calendar.set(Calendar.DATE, startTime[2]);
        calendar.set(Calendar.MONTH, startTime[1]);
        calendar.set(Calendar.YEAR, startTime[0] + 1900);
        return calendar;
    }


    @Override
    public void onVideoData(long handle, int channel, byte[] buffer, int len, long timeStamp, boolean keyFrame, int width, int height, int frameIndex, int encodeType, int videoChannel) {
        if (cameraViewFragment != null && cameraViewFragment.isVisible())
            cameraViewFragment.onVideoData(handle, channel, buffer, len, timeStamp, keyFrame, width, height, frameIndex, encodeType, videoChannel);
    }

    @Override
    public void onVideoDataFormatHead(long handle, int encodeType) {
        if (cameraViewFragment != null && cameraViewFragment.isVisible())
            cameraViewFragment.onVideoDataFormatHead(handle, encodeType);
    }

    @Override
    public void onAudioData(long handle, int channel, byte[] buffer, int len, long timeStamp, int sampleRate, int bitWidth, int mono, int encodeType) {
        if (cameraViewFragment != null && cameraViewFragment.isVisible())
            cameraViewFragment.onAudioData(handle, channel, buffer, len, timeStamp, sampleRate, bitWidth, mono, encodeType);
    }

    @Override
    public void onTalkData(int len, int dataType, byte[] buffer) {
        if (cameraViewFragment != null && cameraViewFragment.isVisible())
            cameraViewFragment.onTalkData(len, dataType, buffer);
    }

    @Override
    public void ExceptionCallback(int type, int userId, int handle) {

        if (cameraViewFragment != null && cameraViewFragment.isVisible())
            cameraViewFragment.ExceptionCallback(type, userId, handle);
        else if (type == 0) {
            System.out.println("BaseScreen-------------disconnect-----------" + type + " lUserID = " + userId + " lHandle = " + handle);
        } else if (type == 1) {
            System.out.println("BaseScreen-------------reconnect------------" + type + " lUserID = " + userId + " lHandle = " + handle);
        }
    }

    @Override
    public void onPlaybackEnd() {
        if (cameraViewFragment != null)
            cameraViewFragment.onPlaybackEnd();
    }

    /**
     * Alarm events from the SDK are received but not acted on in this class.
     */
    @Override
    public void onAlarmTypeFaceMatch(NET_SDK_IVE_FACE_MATCH_T face_match_t) {

    }

    @Override
    public void onAlarmTypeAVD(NET_SDK_IVE_AVD_T avd_t) {

    }

    @Override
    public void onAlarmTypeVFD(N900AlarmVFDContainer n900AlarmVFDContainer) {

    }

    @Override
    public void onAlarmTypeFaceMatchForIPC(N900AlarmFaceIPCContainer n900AlarmFaceIPCContainer) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
//-------------------------------------Service for live and playback end-------------------------------
}
