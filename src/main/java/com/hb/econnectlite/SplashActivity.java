/*
 * Launch screen that loads stored NVRs into BaseApp, requests the DVR type list and then sends the
 * user on. initApp runs on create and again on each restart. If a PIN is enabled, it shows a
 * keypad whose text watcher compares the input with the decrypted PIN; otherwise it goes straight
 * to initHandler. initHandler waits for the given delay, then either navigates, when an install
 * source is already stored, or validates the app with the server, whose reply in SuccessResponse
 * stores the install source and navigates. Navigation opens VideoViewActivity for the default DVR
 * when online, and WellComeActivity otherwise.
 */
package com.hb.econnectlite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.IParseListener;
import com.hb.econnectlite.WSUtils.IParseListenerV2;
import com.hb.econnectlite.WSUtils.WebCallBackground;
import com.hb.econnectlite.WSUtils.WebCallWithHeader;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.models.DeviceScreenOnOffservice;
import com.sdk.interfance.BaseScreen;

import java.util.ArrayList;

public class SplashActivity extends BaseScreen implements IParseListener, IParseListenerV2 {
    /**
     * PIN decrypted from storage; stays null if decryption fails, in which case the watcher tries
     * again.
     */
    private String credential;
    private WebCallWithHeader webCallWithHeader;
    private WebCallBackground webCallBackgroundTask;
    /**
     * Set by onStop so that onStart knows the activity is returning and must rerun initApp.
     */
    private boolean isStartAgain;
    /**
     * Posts job; onStop removes job from this handler.
     */
    private Handler splashHandler = new Handler();
    /**
     * Installer package name looked up in checkValidateApp; it is stored only after the server
     * accepts the app.
     */
    private String installSource;
    private DataBaseHelper dataBaseHelper;
    /**
     * Default DVR to open after the splash; null leads to WellComeActivity.
     */
    private DvrList dvrList;
    private Runnable job;
    private PackageInfo pInfo = null;
    private TextView txtVersionName;
    private ArrayList<DvrList> dvrLists = new ArrayList<>();
    /**
     * Next NVR taken from BaseApp, probed once the service is bound and the device is online.
     */
    private DvrList nvrData;
    /**
     * Set on the first trip to WellComeActivity, so later calls don't start it again.
     */
    boolean isNavigate = false;
    /**
     * Current PIN watcher, kept so that a rerun of setLockScreenReference can remove it.
     */
    private TextWatcher pinWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initApp();
    }

    private void initApp() {

        enableDisablePopupNotification();

        GeneralUtils.changeStatusBarColor(SplashActivity.this, getResources().getColor(R.color.titlebar_color_new));

        txtVersionName = findViewById(R.id.txtVersionName);

        BaseApp.getInstance(this).updateLanguage(SplashActivity.this, new StorageClass(SplashActivity.this).getLanguage());

        BaseApp.isCallLogin = true;

        dataBaseHelper = new DataBaseHelper(this);

        dvrLists = dataBaseHelper.getAllNvrNVRData(4);

        // The NVR map is filled before getNextNVR reads from it.
        BaseApp.addAllNvrInHashMap(dvrLists);

        nvrData = BaseApp.getNextNVR();

        // Sent on a background task; nothing below waits for its reply.
        requestForDvrTypes();

        try {
            // If the package lookup fails, pInfo stays null and the version label keeps its layout
            // text.
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersionName.setText("v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With a PIN, the flow pauses at the keypad and initHandler runs only once the PIN
        // matches; the lock-open flag records that the keypad is up.
        if (new StorageClass(SplashActivity.this).isPINEnable()) {
            try {
                credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(SplashActivity.this).getPIN());
            } catch (Exception e) {
                e.printStackTrace();
            }
            relativeLock = findViewById(R.id.relativLock);
            // relativeLock must be found first, because setLockScreenReference reads its child
            // views.
            setLockScreenReference();
            new StorageClass(SplashActivity.this).setLockScreenOpen("true");
        } else {
            // Without a PIN, the default DVR is read now and the splash waits 2000 ms.
            dvrList = dataBaseHelper.getDefaultDvr();
            initHandler(2000);
        }
    }

    private void enableDisablePopupNotification() {
        // Applies only on API 29 and above, forcing the setting to "No"; on older versions the
        // stored value is left as it is.
        if (Build.VERSION.SDK_INT > 28)
            new StorageClass(SplashActivity.this).setEnablePopupNotification("No");

    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping job stops a pending navigation while the screen is hidden; onStart then reruns
        // the whole of initApp, including a new DVR-type request and the keypad.
        isStartAgain = true;
        if (splashHandler != null) {
            splashHandler.removeCallbacks(job);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // False on the first launch, since onCreate has already run initApp.
        if (isStartAgain)
            initApp();
    }

    @Override
    protected void onDestroy() {
        // Both web tasks may still be running, so each one's progress is dismissed before the
        // window goes.
        if (webCallWithHeader != null) {
            webCallWithHeader.dismissProgress();
        }
        if (webCallBackgroundTask != null) {
            webCallBackgroundTask.dismissProgress();
        }
        super.onDestroy();
    }

    private void initHandler(int delay) {
        if (dataBaseHelper != null)
            dataBaseHelper.updateDVRAccount();

        // With an install source stored, the NVR probe runs after 500 ms on its own Handler, so
        // onStop's removal of job does not cancel it. An NVR whose panel-IP flag is "Yes" (any
        // case) goes to checkUserAuthIp; any other value goes to checkNvrSdkPort.
        if (!TextUtils.isEmpty(new StorageClass(SplashActivity.this).getInstallSource())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isServiceBound && GeneralUtils.checkInternetConnection(SplashActivity.this)) {
                        if (nvrData != null) {
                            if (!nvrData.getIsPanelIP().equalsIgnoreCase("Yes")) {
                                checkNvrSdkPort(nvrData, 13);
                            } else {
                                checkUserAuthIp(nvrData);
                            }
                        }
                    }
                }
            }, 500);
        }
        job = new Runnable() {
            @Override
            public void run() {
                // The install source is read when the job fires, not when it was posted; an empty
                // one sends the app to server validation instead of navigating.
                if (!TextUtils.isEmpty(new StorageClass(SplashActivity.this).getInstallSource())) {
                    if (dvrList != null) {
                        navigateToVideoViewActivity(dvrList);
                    } else {
                        navigateToWellComeActivity();
                    }
                } else {
                    checkValidateApp();
                }
            }
        };
        splashHandler.postDelayed(job, delay);
    }

    private void navigateToWellComeActivity() {
        // Both the job and the validation reply can end up here, and the flag makes sure
        // WellComeActivity starts only once.
        if (!isNavigate) {
            isNavigate = true;
            Intent intent = new Intent(SplashActivity.this, WellComeActivity.class);
            intent.putExtra("navigateFrom", "SplashActivity");
            startActivity(intent);
            SplashActivity.this.finish();
            // The screen on/off service is started with the application context, after this
            // activity has been asked to finish.
            startServiceForScreenOnOff();
        }
    }

    private void navigateToVideoViewActivity(DvrList dvrList) {
        // When offline, the default DVR is skipped and the user goes to WellComeActivity instead.
        if (GeneralUtils.checkInternetConnection(SplashActivity.this)) {
            Intent intentToLiveActivity = new Intent(SplashActivity.this, VideoViewActivity.class);
            intentToLiveActivity.putExtra("videoPath", dvrList);
            intentToLiveActivity.putExtra("type", "1");
            startActivity(intentToLiveActivity);
            finish();
        } else {
            navigateToWellComeActivity();
        }
    }

    private void startServiceForScreenOnOff() {
        Intent intent = new Intent(getApplicationContext(), DeviceScreenOnOffservice.class);
        getApplicationContext().startService(intent);
    }

    private void setLockScreenReference() {
        // Makes the keypad visible; every digit button goes through setKey, and every edit reaches
        // the watcher below.
        relativeLock.setVisibility(View.VISIBLE);
        final TextView txtOne = relativeLock.findViewById(R.id.txtOne);
        final TextView txtTwo = relativeLock.findViewById(R.id.txtTwo);
        final TextView txtThree = relativeLock.findViewById(R.id.txtThree);
        final TextView txtFour = relativeLock.findViewById(R.id.txtFour);
        final TextView txtFive = relativeLock.findViewById(R.id.txtFive);
        final TextView txtSix = relativeLock.findViewById(R.id.txtSix);
        final TextView txtSeven = relativeLock.findViewById(R.id.txtSeven);
        final TextView txtEight = relativeLock.findViewById(R.id.txtEight);
        final TextView txtNine = relativeLock.findViewById(R.id.txtNine);
        final TextView txtZero = relativeLock.findViewById(R.id.txtZero);
        final EditText edtPassword = relativeLock.findViewById(R.id.edtPassword);
        final RelativeLayout rlBack = relativeLock.findViewById(R.id.rlBack);

        rlBack.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the release can still
                // deliver a click; on the now empty field that just sets it empty again.
                edtPassword.setText("");

                return false;
            }
        });
        // A restart calls this again: the previous watcher goes, so a match runs initHandler once.
        edtPassword.removeTextChangedListener(pinWatcher);
        edtPassword.addTextChangedListener(pinWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // If the PIN could not be decrypted in initApp, decryption is tried again on each
                // edit until it works.
                if (TextUtils.isEmpty(credential)) {
                    try {
                        credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(SplashActivity.this).getPIN());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Compared on every change, so the unlock happens as soon as the typed digits
                // equal the PIN; e.g. with PIN "1234", the fourth press unlocks, and no submit
                // button is needed.
                if (s.toString().equals(credential)) {
                    hideLockLayout(relativeLock);
                    dvrList = dataBaseHelper.getDefaultDvr();
                    initHandler(2000);
                }
            }
        });
        // Each digit button appends its own digit through setKey.
        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("1", edtPassword);
            }
        });

        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("2", edtPassword);
            }
        });
        txtThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("3", edtPassword);
            }
        });
        txtFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("4", edtPassword);
            }
        });
        txtFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("5", edtPassword);
            }
        });
        txtSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("6", edtPassword);
            }
        });
        txtSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("7", edtPassword);
            }
        });
        txtEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("8", edtPassword);
            }
        });
        txtNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("9", edtPassword);
            }
        });
        txtZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.setKey("0", edtPassword);
            }
        });

        // A tap deletes one digit; the long press set above clears them all.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClicked(edtPassword);
            }
        });
    }

    @Override
    public void setKey(String text, EditText edtPassword) {
        // Trims, then appends: "12" plus "3" gives "123", and each setText fires the PIN watcher.
        edtPassword.setText(edtPassword.getText().toString().trim() + text);
    }

    @Override
    public void backButtonClicked(EditText edtPassword) {
        // "123" becomes "12"; an empty field is set empty again, which still fires the watcher.
        if (edtPassword.getText().length() > 0) {
            String data = edtPassword.getText().toString();
            edtPassword.setText(data.substring(0, data.length() - 1));
        } else {
            edtPassword.setText("");
        }
    }

    private void hideLockLayout(RelativeLayout relativeLock) {

        // Records the lock as closed, matching the "true" written when the keypad was shown.
        new StorageClass(SplashActivity.this).setLockScreenOpen("false");
        relativeLock.setVisibility(View.GONE);
    }

    private void navigateToWebViewActivity(UserList user) {
        if (GeneralUtils.checkInternetConnection(SplashActivity.this)) {
            final Bundle args = new Bundle();
            args.putString("domain", user.getDomain());
            args.putString("username", user.getUsername());
            args.putString("password", user.getPassword());
            args.putString("devicetype", "Android");
            args.putString("devicetoken", new StorageClass(SplashActivity.this).getDeviceToken());
            args.putString("isnotification", "0");
            args.putString("brand", GeneralUtils.BRAND);
            args.putString("locale", new StorageClass(SplashActivity.this).getLanguage());

            if (new StorageClass(SplashActivity.this).enableSlide().equalsIgnoreCase("Yes")) {
                args.putString("isswipe", "1");
            } else {
                args.putString("isswipe", "0");
            }
            args.putString("versioncode", "" + pInfo.versionCode);
            args.putString("installsource", new StorageClass(SplashActivity.this).getInstallSource());
            args.putString("isVideo", "1");

            Intent webViewIntent = new Intent(SplashActivity.this, WebViewActivity.class);
            String url = new StorageClass(SplashActivity.this).getDefaultServer() + "MobileLogin?";
            url = Webservice.encodeUrl(url, args);

            webViewIntent.putExtra("URL", url);
            webViewIntent.putExtra("panelIP", user.getPanelIP());
            webViewIntent.putExtra("userType", user.getUserType());
            webViewIntent.putExtra("domain", user.getDomain());
            webViewIntent.putExtra("username", user.getUsername());
            webViewIntent.putExtra("type", "1");
            webViewIntent.putExtra("isDefaultUser", "Yes");
            startActivity(webViewIntent);
            SplashActivity.this.finish();
        } else {
            navigateToWellComeActivity();
        }
    }

    private void requestForDvrTypes() {

        final Bundle args = new Bundle();

        args.putString("version", "5");

        webCallBackgroundTask = new WebCallBackground(SplashActivity.this, Webservice.REQ_CODE_GET_DVR_TYPES, SplashActivity.this, false);
        String url = new StorageClass(SplashActivity.this).getDefaultServer() + "GetDVRTypes?";
        url = Webservice.encodeUrl(url, args);
        webCallBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    public void SuccessResponse(String response, int requestType) {

    }

    @Override
    public void ErrorResponse(String response, int statusCode) {
        // 7 is the request code that checkValidateApp gives its call, so only a failed validation
        // shows this dialog, and OK closes the whole task.
        if (statusCode == 7) {
            GeneralUtils.showDialog(SplashActivity.this, getString(R.string.ok), response, true, getString(R.string.app_name), new View.OnClickListener() {
                public void onClick(View v) {
                    finishAffinity();
                }
            });
        }
    }

    @Override
    public void NoNetwork(String response, int requestType) {

    }

    @Override
    public void SuccessResponse(String response, int requestType, int statusCode) {
        // Only the ValidateApp reply, request code 7, is handled.
        if (requestType == 7) {
            if (statusCode == 200) {
                if (dataBaseHelper != null)
                    dataBaseHelper.updateDVRAccount();

                // The installer name can be null, e.g. for an app installed over adb; then nothing
                // is stored, and initHandler validates again on the next launch.
                if (!TextUtils.isEmpty(installSource)) {
                    new StorageClass(SplashActivity.this).setInstallSource(installSource);
                }
                // Unlike in initHandler, the NVR probe here runs at once, without the 500 ms wait.
                if (isServiceBound && GeneralUtils.checkInternetConnection(SplashActivity.this)) {
                    if (nvrData != null) {
                        if (!nvrData.getIsPanelIP().equalsIgnoreCase("Yes")) {
                            checkNvrSdkPort(nvrData, 13);
                        } else {
                            checkUserAuthIp(nvrData);
                        }
                    }
                }
                // Same routing as the splash job: the default DVR when there is one, otherwise
                // WellComeActivity.
                if (dvrList != null) {
                    navigateToVideoViewActivity(dvrList);
                } else {
                    navigateToWellComeActivity();
                }
            } else {
                // Any other status shows the server's body as the message, and OK closes the whole
                // task; the isFinishing check keeps the dialog off an activity that is already
                // closing.
                if (!isFinishing()) {
                    GeneralUtils.showDialog(SplashActivity.this, getString(R.string.ok), response, true, getString(R.string.app_name), new View.OnClickListener() {
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                }
            }
        }
    }

    private void checkValidateApp() {
        // Offline, no request is made; the dialog below closes the whole task instead.
        if (GeneralUtils.checkInternetConnection(SplashActivity.this)) {
            // Looked up fresh on each validation and kept in a field until SuccessResponse can
            // store it.
            installSource = this.getPackageManager().getInstallerPackageName(getPackageName());

            final Bundle args = new Bundle();
            args.putString("devicetype", "Android");
            args.putString("devicetoken", new StorageClass(SplashActivity.this).getDeviceToken());
            args.putString("versioncode", "" + pInfo.versionCode);
            args.putString("installsource", installSource);


            // Request code 7 routes the reply to the checks in SuccessResponse and ErrorResponse.
            webCallWithHeader = new WebCallWithHeader((IParseListenerV2) this, 7, SplashActivity.this, true);

            String url = new StorageClass(SplashActivity.this).getDefaultServer() + "api/ValidateApp?";
            url = Webservice.encodeUrl(url, args);

            webCallWithHeader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            if (!isFinishing()) {
                GeneralUtils.showDialog(SplashActivity.this, getString(R.string.ok), getString(R.string.you_aren_t_connected_to_the_internet_please_), true, getString(R.string.app_name), new View.OnClickListener() {
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
            }
        }
    }
}
