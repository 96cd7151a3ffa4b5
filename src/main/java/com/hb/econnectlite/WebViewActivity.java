/*
 * Runs a server-hosted web session inside a WebView and turns its special URLs, downloads and file
 * pickers into native actions. On a first launch with type "1", no stored install source and no
 * isDefaultUser extra, onCreate sends a ValidateApp request as request number 7. Only a 200 reply
 * stores the install source and moves on to initView; any other reply closes the task through a
 * dialog. initView reads the intent extras and clears notification state for a notification
 * launch, then either shows the PIN lock overlay or calls loadWebView. loadWebView posts the login
 * and installs the page client, the download listener and the chrome client. A "from_notification"
 * event-bus string loads the page later, and the back key, redirects and picker results share the
 * type, isBackClick, isWellComeActivityCall and callback fields.
 */
package com.hb.econnectlite;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.IParseListenerV2;
import com.hb.econnectlite.WSUtils.WebCallWithHeader;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, IParseListenerV2 {
    /**
     * Stays true until the first onPageFinished, so only the first page load shows the progress
     * overlay on its own; later loads show it only after a back press.
     */
    private boolean isLoadFirstTime = true;
    private String url;
    /**
     * The value "1" marks a launch that should lead back to WellComeActivity. Every exit path
     * compares against it, so it must be set before any page event arrives.
     */
    private String type;
    private WebView webView;
    final Activity activity = this;
    private RelativeLayout rlProgress;
    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    private RelativeLayout rlWhite;
    RelativeLayout rlBottom;
    /**
     * userType gates the DVR bar update in onPageFinished. Both values are added to the next
     * overridden URL after a back press.
     */
    private String userType, domain;
    public Uri imageUri;
    /**
     * Camera output target for the legacy openFileChooser path. It is returned before Lollipop
     * when the picker comes back with no intent.
     */
    private Uri mCapturedImageURI = null;
    private ImageView imgAddDvr;
    /**
     * An empty value means a notification launch when type is "1". Any value from the extra
     * disables validation and notification cleanup.
     */
    private String isDefaultUser = "";
    /**
     * Set by the back key and consumed by the next overridden navigation, which then gets the
     * domain and usertype query added.
     */
    private boolean isBackClick = false;
    /**
     * Arms a 2000 ms window; a second back press inside it leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private boolean isFromNotification = false;
    /**
     * Guards against starting WellComeActivity twice when both the webview=1 redirect and the
     * double back press try to leave.
     */
    private boolean isWellComeActivityCall = false;
    /**
     * Reset on every onResume so a PlayVideo link can be handled again after returning from the
     * video screen.
     */
    private boolean isRedirected = false;
    private String username;
    DataBaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Requires the launching intent to carry extras with a "type" string, since both are
        // dereferenced without a null check. For example, type "1" with no stored install source
        // and no isDefaultUser extra validates first; every other combination goes straight to
        // initView.
        if (TextUtils.isEmpty(new StorageClass(WebViewActivity.this).getInstallSource()) && getIntent().getExtras().getString("type").equalsIgnoreCase("1") && !getIntent().hasExtra("isDefaultUser")) {
            checkValidateApp();
        } else {
            initView();
        }
    }

    private void initView() {
        // databaseHelper stays null until this point, and the video navigation below depends on
        // it.
        databaseHelper = new DataBaseHelper(WebViewActivity.this);
        GeneralUtils.changeStatusBarColor(WebViewActivity.this, getResources().getColor(R.color.titlebar_color));
        imgAddDvr = findViewById(R.id.imgAddDvr);
        rlBottom = findViewById(R.id.rlBottom);
        rlWhite = findViewById(R.id.rlWhite);
        // Stops any ringtone or media player held in BaseApp statics, so an alert stops sounding
        // once this screen opens.
        setringtoneStatus();
        imgAddDvr.setOnClickListener(this);
        // The inherited relativeLock must be found before the PIN check below makes it visible.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(WebViewActivity.this);
        if (getIntent().getExtras() != null) {
            url = (String) getIntent().getExtras().get("URL");      // Server URL
            type = (String) getIntent().getExtras().get("type");
            String userId = (String) getIntent().getExtras().get("userID");
            userType = (String) getIntent().getExtras().get("userType");
            domain = (String) getIntent().getExtras().get("domain");
            username = (String) getIntent().getExtras().get("username");
            if (getIntent().hasExtra("isDefaultUser"))
                isDefaultUser = (String) getIntent().getExtras().get("isDefaultUser");

            // Notification launch: stored notifications for this user are deleted and the system
            // notification keyed by the user id string is removed. Integer.valueOf throws if
            // userID is not numeric.
            if (type.equalsIgnoreCase("1") && TextUtils.isEmpty(isDefaultUser)) {
                isFromNotification = true;
                databaseHelper.deleteNotificationByUserId(Integer.valueOf(userId));
                NotificationUtils.removeNotificationByID(WebViewActivity.this, "" + userId);
            }
        }
        // Re-applies the stored language on API 24 and later before any page text is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            BaseApp.getInstance(WebViewActivity.this).updateLanguage(WebViewActivity.this, (new StorageClass(WebViewActivity.this)).getLanguage());
        // All three conditions must hold to show the lock; otherwise the page loads at once. When
        // they hold, the page is not loaded here, and initViewFromLockScreen loads it once the
        // lock posts "from_notification". If PIN decryption throws, the overlay still appears and
        // credential keeps its earlier value.
        if (isFromNotification && new StorageClass(WebViewActivity.this).isPINEnable() && getIntent().getBooleanExtra("isShowPin", false)) {
            try {
                credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(WebViewActivity.this).getPIN());
            } catch (Exception e) {
                e.printStackTrace();
            }
            relativeLock.setVisibility(View.VISIBLE);
            new StorageClass(WebViewActivity.this).setLockScreenOpen("true");
        } else
            loadWebView();
    }

    private void setringtoneStatus() {
        // The media player is stopped, released and cleared only while it is playing; the ringtone
        // is stopped only in "defaultsound" mode.
        if ((BaseApp.mMediaPlayer != null) && BaseApp.mMediaPlayer.isPlaying()) {
            BaseApp.mMediaPlayer.stop();
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }
        if (new StorageClass(WebViewActivity.this).isDeviceSoundMode().equalsIgnoreCase("defaultsound") && BaseApp.mRingtone != null && BaseApp.mRingtone.isPlaying()) {
            BaseApp.mRingtone.stop();
            BaseApp.mRingtone = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRedirected = false;
        GeneralUtils.setCurrentContext(WebViewActivity.this);
    }

    @Override
    public void onBackPressed() {
        // A visible lock overlay closes the whole task rather than revealing the page. A type "1"
        // launch goes to the welcome screen instead of the previous screen.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE)
            ActivityCompat.finishAffinity(WebViewActivity.this);
        else if (type.equalsIgnoreCase("1"))
            navigateToWelcomeActivity(true);
        else
            super.onBackPressed();
    }

    /**
     * Opened from notification history, the screen simply returns there. Otherwise
     * WellComeActivity is started and this screen closes only when isFinish is true; callers
     * passing false call finish() themselves.
     */
    private void navigateToWelcomeActivity(boolean isFinish) {
        if (getIntent().hasExtra("isFromNotificationHistory"))
            super.onBackPressed();
        else {
            startActivity(new Intent(WebViewActivity.this, WellComeActivity.class));
            if (isFinish)
                finish();
        }
    }

    private void loadWebView() {
        rlProgress = findViewById(R.id.rlProgressBar);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the web app and for the "Android" bridge; multiple windows and
        // script-opened windows are also allowed.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes WebAppInterface to page scripts as window.Android; its only method has an empty
        // body.
        webView.addJavascriptInterface(new WebAppInterface(WebViewActivity.this), "Android");
        // The login's query (the password among it) is posted as the form body, so that it stays
        // out of the loaded URL and the history.
        String[] login = url.split("\\?", 2);
        webView.postUrl(login[0], login.length > 1 ? login[1].getBytes() : new byte[0]);
        setWebViewClient();
        setWebChromeLolipop();
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                System.out.println("webpage loading.. started " + url);
                // The progress overlay shows for the first load, or for any load after a back
                // press.
                if (isLoadFirstTime) {
                    rlProgress.setVisibility(View.VISIBLE);
                }
                if (isBackClick)
                    rlProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("webpage loading.. finish " + url);
                // Always hides progress. The DVR bar is shown only when userType is known and the
                // stored flag equals "Yes", ignoring case.
                rlProgress.setVisibility(View.GONE);
                if (userType != null) {
                    if (new StorageClass(WebViewActivity.this).getHideShowDVR().equalsIgnoreCase("Yes")) {
                        imgAddDvr.setVisibility(View.VISIBLE);
                        rlBottom.setVisibility(View.VISIBLE);
                    } else {
                        rlBottom.setVisibility(View.GONE);
                        imgAddDvr.setVisibility(View.GONE);
                    }
                }
                isLoadFirstTime = false;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Skips the dialog once the activity is closing. rlWhite hides the broken page
                // behind the dialog, and OK returns to the welcome screen for type "1" and then
                // finishes.
                if (isFinishing()) return;
                rlWhite.setVisibility(View.VISIBLE);
                GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), getString(R.string.error_connecting_to_server), true, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type.equalsIgnoreCase("1"))
                            navigateToWelcomeActivity(false);
                        finish();
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the request, so a page with a bad certificate
                // never loads and the dialog then ends the screen.
                super.onReceivedSslError(view, handler, error);
                if (isFinishing()) return;
                rlWhite.setVisibility(View.VISIBLE);
                GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), getString(R.string.invalid_ssl_certificate_on_server), true, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type.equalsIgnoreCase("1"))
                            navigateToWelcomeActivity(false);
                        finish();
                    }
                });
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Defers to the base handler, which cancels the authentication request.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String errorMessage = "";
                if (url.contains("elmo-econnect://PlayVideo?") && !isRedirected) {
                    try {
                        // If the parameters cannot be decoded, the stack trace is printed and no
                        // video screen opens, but the link is still consumed.
                        Map<String, String> dvrParams = GeneralUtils.getUrlParameters(url);
                        navigateToWebVideoViewActivity(dvrParams);
                        isRedirected = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    isRedirected = false;
                    // Handled here: the WebView must not try to load the app's own scheme.
                    return true;
                } else if (url.contains("webview=1")) {
                    // A URL with webview=1 means the web flow is done. A type "1" launch returns
                    // to the welcome screen once, then the screen closes.
                    if (type.equalsIgnoreCase("1") && !isWellComeActivityCall) {
                        isWellComeActivityCall = true;
                        navigateToWelcomeActivity(false);
                    }
                    finish();
                } else if (url.contains(new StorageClass(WebViewActivity.this).getDefaultServer() + "MobileError?message=")) {
                    // Takes everything from the first '=' in the URL, then decodes twice and
                    // strips every '='. For example, "=Bad%2520login" becomes "=Bad%20login", then
                    // "=Bad login", then "Bad login".
                    String encodedMessage = url.substring(url.indexOf('='));
                    try {
                        String decodedMessage = URLDecoder.decode(URLDecoder.decode(encodedMessage));
                        errorMessage = decodedMessage.replace("=", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isFinishing()) return true;
                    GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), errorMessage, true, getString(R.string.app_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (type.equalsIgnoreCase("1"))
                                navigateToWelcomeActivity(false);
                            finish();
                        }
                    });
                } else if (url.contains(new StorageClass(WebViewActivity.this).getDefaultServer() + "MobileError")) {
                    // A bare MobileError with no message is shown as the password-changed text.
                    if (isFinishing()) return true;
                    GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), getString(R.string.password_of_this_user_has_been_change), true, getString(R.string.app_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (type.equalsIgnoreCase("1"))
                                navigateToWelcomeActivity(false);
                            finish();
                        }
                    });
                } else {
                    if (isBackClick) {
                        isBackClick = false;
                        url = url + "?domain=" + domain + "&usertype=" + userType;
                    }
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A "blob:" prefix is stripped before the address is handed to
                    // DownloadManager.
                    if(!TextUtils.isEmpty(url)&&url.contains("blob:")){
                        url=url.replace("blob:","");
                    }

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.allowScanningByMediaScanner();
                    request.setDescription(url);
                  // The file name is guessed from the URL, Content-Disposition and MIME type, and
                  // the file goes to the public Downloads folder with a notification on
                  // completion. Any exception is printed and that download is dropped.
                  String fileName=  URLUtil.guessFileName (url,contentDisposition,mimetype);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    manager.enqueue(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key on key-down; it returns true so the system does not also close
        // the screen, and every other key goes to the base class.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    if(relativeLock!=null&&relativeLock.getVisibility() == View.VISIBLE)
                        ActivityCompat.finishAffinity(WebViewActivity.this);
                    else if (webView == null)
                        // The first-launch validation is still pending and no page is loaded.
                        finish();
                    else{
                        // The first press loads MobileLogout on the default server and arms the
                        // exit window. A second press within 2000 ms leaves the screen and, for
                        // type "1", goes to the welcome screen once.
                        isBackClick = true;
                        if (doubleBackToExitPressedOnce) {
                            if (type.equalsIgnoreCase("1") && !isWellComeActivityCall) {
                                isWellComeActivityCall = true;
                                navigateToWelcomeActivity(false);
                            }
                            finish();
                            return true;
                        }
                        this.doubleBackToExitPressedOnce = true;
                        webView.loadUrl(new StorageClass(WebViewActivity.this).getDefaultServer() + "MobileLogout?");
                        // For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5
                        // s send the logout twice.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setWebChromeLolipop() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Any pending callback is answered with null first, so an earlier chooser request
                // is not left unanswered before the new one is stored.
                if (mFilePathCallback != null)
                    mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is offered only when a camera app resolves and a photo file
                // can be created; otherwise only the image gallery is offered. The PhotoPath extra
                // receives mCameraPhotoPath before it is updated below.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                    }
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult turn the path back into a file
                        // URI with Uri.parse.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose file for upload");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // The result returns through onActivityResult under INPUT_FILE_REQUEST_CODE, which
                // fills mFilePathCallback.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                return true;
            }

            // Shadows the activity's createImageFile inside this client. It names the file
            // IMG_<millis>.jpg in a subfolder of the public Pictures directory and creates the
            // folder if needed.
            private File createImageFile() throws IOException {
                File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);          //  Create an image file name
                File photoDirectory = new File(pictureDirectory, "DirectoryNameHere");
                if (!photoDirectory.exists())
                    photoDirectory.mkdirs();
                return new File(photoDirectory + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            }

            // Stores the single-URI callback and starts a gallery chooser under KITKAT_RESULTCODE.
            public void showPicker(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), KITKAT_RESULTCODE);
            }

            // These openFileChooser overloads are not overrides; older WebView versions call them
            // by signature. The one-argument and three-argument forms both funnel into the
            // two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // The camera and gallery chooser stores its result target in mCapturedImageURI for
                // the pre-Lollipop branch of onActivityResult.
                mUploadMessage = uploadMsg;
                try {
                    File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);          //  Create an image file name
                    File photoDirectory = new File(pictureDirectory, "DirectoryNameHere");
                    if (!photoDirectory.exists())
                        photoDirectory.mkdirs();
                    File imageFile = new File(photoDirectory + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mCapturedImageURI = Uri.fromFile(imageFile);
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent filechooser_intent = new Intent(Intent.ACTION_GET_CONTENT);
                    filechooser_intent.addCategory(Intent.CATEGORY_OPENABLE);
                    filechooser_intent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(filechooser_intent, "Choose file for upload");
                    Parcelable[] arrayOfIntents = {camera_intent};
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOfIntents);
                    startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                } catch (Exception e) {
                    // On failure a toast shows the exception, and mUploadMessage stays set.
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });
    }

    /**
     * Installs a chrome client with only the legacy openFileChooser forms, using an "eConnect"
     * subfolder, plus console handling. Whichever client is set last replaces the other.
     */
    private void setWebChromClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                try {
                    File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File photoDirectory = new File(pictureDirectory, "eConnect");
                    if (!photoDirectory.exists())
                        photoDirectory.mkdirs();
                    File imageFile = new File(photoDirectory + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mCapturedImageURI = Uri.fromFile(imageFile);
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent filechooser_intent = new Intent(Intent.ACTION_GET_CONTENT);
                    filechooser_intent.addCategory(Intent.CATEGORY_OPENABLE);
                    filechooser_intent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(filechooser_intent, "Choose file for upload");
                    Parcelable[] arrayOfIntents = {camera_intent};
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOfIntents);
                    startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Exception:" + e, Toast.LENGTH_LONG).show();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Routes console messages to the three-argument overload, whose body is empty;
                // returning true marks them handled.
                onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {

            }
        });
    }

    /**
     * Legacy single-URI upload callback, cleared after it is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Lollipop and later multi-URI callback, answered exactly once in onActivityResult and then
     * cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Equal to INPUT_FILE_REQUEST_CODE, so the pre-Lollipop branch matches the request code used
     * by the legacy chooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int KITKAT_RESULTCODE = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == this.mUploadMessage) {
                    return;
                }
                Uri result = null;
                try {
                    if (resultCode == RESULT_OK) {                  // retrieve from the private variable if the intent is null
                        result = data == null ? mCapturedImageURI : data.getData();
                    }
                } catch (Exception e) {
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {              // code for Lollipop and later
            // Results that are not for the web chooser, or that arrive with no pending callback,
            // go to the base class.
            if (!(requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null))
                super.onActivityResult(requestCode, resultCode, data);
            else {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {       // if there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null)
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    } else {
                        // A camera reply that carries a non-null intent without a data string
                        // leaves results null.
                        String dataString = data.getDataString();
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            }
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the add-DVR image is handled; it opens the DVR list.
        if (viewId == R.id.imgAddDvr) {
            navigateToDvrListActivity();
        }
    }

    private void navigateToDvrListActivity() {
        startActivity(new Intent(WebViewActivity.this, DvrListActivity.class));
    }

    /**
     * Uses the yyyyMMdd_HHmmss timestamp as the prefix. createTempFile inserts a unique number
     * between the prefix and the ".jpg" suffix and creates the file in public Pictures.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());  //Create an image file name
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Subscribe
    public void initViewFromLockScreen(String status) {
        if (webView == null && status.equalsIgnoreCase("from_notification")) {
            loadWebView();
        }
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showToast(String toast) {
        }
    }

    /**
     * Holds the installer package name between the request and the success callback, so the same
     * value is stored when validation succeeds.
     */
    private String installSource;

    private void checkValidateApp() {
        // Without a connection, a dialog closes the whole task rather than showing the web page.
        if (GeneralUtils.checkInternetConnection(WebViewActivity.this)) {

            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // getInstallerPackageName returns null when the installer is unknown, such as a
            // sideloaded install.
            installSource = getPackageManager().getInstallerPackageName(getPackageName());

            Bundle param = new Bundle();
            param.putString("devicetype", "Android");
            param.putString("devicetoken", new StorageClass(WebViewActivity.this).getDeviceToken());
            param.putString("versioncode", "" + pInfo.versionCode);
            param.putString("installsource", installSource);

            // Request number 7 ties this call to the checks in ErrorResponse and SuccessResponse.
            // The request runs on the thread-pool executor.
            WebCallWithHeader objWb = new WebCallWithHeader(WebViewActivity.this, 7, WebViewActivity.this, true);
            objWb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Webservice.encodeUrl(new StorageClass(WebViewActivity.this).getDefaultServer() + "api/ValidateApp?", param)));
        } else {
            GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), getString(R.string.you_aren_t_connected_to_the_internet_please_), true, getString(R.string.app_name), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAffinity();
                }
            });
        }
    }

    @Override
    public void ErrorResponse(String error, int requestNo) {
        if (requestNo == 7) {
            if (isFinishing()) return;
            GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), error, true, getString(R.string.app_name), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAffinity();
                }
            });
        }
    }

    @Override
    public void SuccessResponse(String response, int requestNo, int responseCode) {
        if (requestNo == 7)
            if (responseCode == 200) {
                new StorageClass(WebViewActivity.this).setInstallSource(installSource);
                initView();
            } else {
                if(isFinishing()) return;
                GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), response, true, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishAffinity();
                    }
                });
            }
    }

    @Override
    public void NoNetwork(String noNetwork, int requestNo) {

    }

    /**
     * For dvrid "4", a cloud DVR stored for this user and index opens with the link's channel.
     * Otherwise, a link carrying a non-empty username and password builds a temporary DvrList with
     * id 0, and failing both shows a device-not-present dialog. Any other dvrid passes the whole
     * map under "dvr_param".
     */
    private void navigateToWebVideoViewActivity(Map<String, String> dvrParams) {
        Intent videoIntent = new Intent(WebViewActivity.this, VideoViewActivity.class);
        if (dvrParams.containsKey("dvrid") && dvrParams.get("dvrid").equalsIgnoreCase("4")) {
            DvrList dvrList = databaseHelper.isCloudDvrExist(dvrParams.get("dvrindex"), username);
            if (dvrList != null) {
                DvrList tempDvr = databaseHelper.getAllDvr(dvrList.getId());
                tempDvr.notificationChannel = dvrParams.get("ch");
                videoIntent.putExtra("videoPath", tempDvr);
                startActivity(videoIntent);
            } else if (dvrParams.containsKey("username") && dvrParams.containsKey("password") && !TextUtils.isEmpty(dvrParams.get("username")) && !TextUtils.isEmpty(dvrParams.get("password"))) {
                DvrList dvr = new DvrList();
                dvr.setId(0);
                dvr.notificationChannel = dvrParams.get("ch");
                dvr.isFromWebView = true;
                dvr.setDvrModel(dvrParams.get("dvrid"));
                dvr.setIp(dvrParams.get("ip"));
                dvr.setPort(dvrParams.get("port"));
                dvr.setChannelNO(dvrParams.get("ch"));
                dvr.setDeviceSN(dvrParams.get("dvrsn"));
                // A non-empty serial number marks the device as P2P. Stream "0" selects the main
                // channel, and any other or missing value selects sub.
                if (!TextUtils.isEmpty(dvrParams.get("dvrsn"))) dvr.setIsPanelIP("P2P");
                else dvr.setIsPanelIP("No");
                if (dvrParams.containsKey("stream") && dvrParams.get("stream").equalsIgnoreCase("0"))
                    dvr.setChannelType("main");
                else
                    dvr.setChannelType("sub");
                dvr.setDvrUserName(dvrParams.get("username"));
                dvr.setDvrPassword(dvrParams.get("password"));
                dvr.setNvrUserId("-1");
                dvr.setNvrAvailableChannels("0");
                dvr.setNvrFirmwareVersion("");
                dvr.setAllowChannels("");
                videoIntent.putExtra("videoPath", dvr);
                startActivity(videoIntent);
            } else {
                String deviceNotPresent = String.format(getString(R.string.device_not_present_please_import_devices_for), username);
                GeneralUtils.showDialog(WebViewActivity.this, getString(R.string.ok), deviceNotPresent, true, getString(R.string.app_name));
            }
        } else {
            videoIntent.putExtra("dvr_param", (Serializable) dvrParams);
            startActivity(videoIntent);
        }
    }

}
