/*
 * Runs the app's cloud-facing screens against a local CloudServer, whose url() is stored as the
 * default server so the app's web-service calls reach it. Each test starts the server before it
 * builds a screen and stops it after the test. The tests cover the splash screen's catalogue
 * download and licence refusal, manual and privacy PDF downloads and their rendering,
 * AddUserActivity's account check, and WebViewActivity's portal navigation. StartApp.runUntil
 * waits for background work, and StartApp.alert finds the app's message dialog. PostingWebView
 * captures what the portal posts, because Robolectric's WebView loads nothing.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.cloud.CloudServer;

/**
 * The app's screens against the cloud web-service stand-in (issue 10).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own server object.
     */
    private final CloudServer cloud = new CloudServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        app = RuntimeEnvironment.getApplication();
        // The server address is stored before any screen is built, so the screens' first requests
        // already go to this server.
        new StorageClass(app).setDefaultServer(cloud.url());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void startStoresTheServersCatalogue() throws Exception {
        StartApp.bindNvrService();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the catalogue string has been stored, then compares it character for
        // character with the JSON file the server serves.
        runUntil(() -> !new StorageClass(app).getDvrModels().isEmpty());

        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/standin/cloud/dvrtypes_5.json")), StandardCharsets.UTF_8),
                new StorageClass(app).getDvrModels());
        // The P2P port comes from the same start-up exchange and must read back as "6800".
        assertEquals("6800", new StorageClass(app).getEconnectP2Pport());
    }

    @Test
    public void validationGateRefusesAndTheAppCloses() throws Exception {
        StartApp.bindNvrService();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper two seconds ahead so work the splash posts with a delay can run
        // before the test waits for the alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        runUntil(() -> alert() != null);

        // The server refuses validation with a message containing "not licensed"; pressing OK must
        // finish the splash without starting another screen.
        assertTrue(((TextView) alert().findViewById(R.id.txtMessage)).getText().toString().contains("not licensed"));
        alert().findViewById(R.id.txtOK).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void manualCategoryOpensItsListAndThePdf() throws Exception {
        ManualCategoriesActivity categories = Robolectric.buildActivity(ManualCategoriesActivity.class).setup().get();
        ListView categoryList = categories.findViewById(R.id.listView);
        // The adapter is set only once the categories arrive from the server, so the test waits
        // for it. populateItems then lays out the rows so an item can be found by its text.
        runUntil(() -> categoryList.getAdapter() != null);
        shadowOf(categoryList).populateItems();
        shadowOf(categoryList).performItemClick(shadowOf(categoryList).findIndexOfItemContainingText("Recorders"));

        Intent toList = shadowOf(categories).getNextStartedActivity();
        // The intent the category click started, with its extras, is the one handed to
        // ManualsListActivity, just as the platform would deliver it.
        ManualsListActivity manuals = Robolectric.buildActivity(ManualsListActivity.class, toList).setup().get();
        ListView manualList = manuals.findViewById(R.id.listView);
        shadowOf(manualList).populateItems();
        shadowOf(manualList).performItemClick(shadowOf(manualList).findIndexOfItemContainingText("Recorder guide"));

        PdfViewNewActivity pdf = Robolectric.buildActivity(PdfViewNewActivity.class, shadowOf(manuals).getNextStartedActivity()).setup().get();
        // "Page 1 of 2" is the label drawn for the served recorder guide, so the rendered file
        // must have two pages.
        assertPdfShown(pdf, "manual.pdf", "recorder-guide.pdf", "Page 1 of 2");
    }

    @Test
    public void privacyPdfIsShown() throws Exception {
        PrivacyPdfViewNewActivity pdf = Robolectric.buildActivity(PrivacyPdfViewNewActivity.class).setup().get();
        assertPdfShown(pdf, "privacy_manual.pdf", "privacy_en.pdf", "Page 1 of 1");
    }

    @Test
    public void aManualThatFailsToDownloadIsReportedNotTheLastOneShown() throws Exception {
        // A different PDF is left at manual.pdf, so showing that old file instead of reporting the
        // failure would make the assertions fail.
        lastDownload("manual.pdf");
        Intent intent = new Intent(app, PdfViewNewActivity.class).putExtra("pdfUrl", cloud.url() + "files/gone.pdf");
        Robolectric.buildActivity(PdfViewNewActivity.class, intent).setup();
        assertDownloadFailed();
    }

    @Test
    public void aPrivacyPolicyThatFailsToDownloadIsReportedNotTheLastOneShown() throws Exception {
        lastDownload("privacy_manual.pdf");
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is collected instead of run. The first task fetches the link,
        // idle() delivers its result on the main thread, and the server is then stopped before the
        // second task fetches the file.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Robolectric.buildActivity(PrivacyPdfViewNewActivity.class).setup();
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The server goes away once its link has come back, before the file is fetched.
        cloud.stop();
        background.remove(0).run();
        assertDownloadFailed();
    }

    @Test
    public void accountIsRefusedWithWrongPasswordAddedWithTheRightOneAndNotTwice() throws Exception {
        // Wrong password: the refusal is shown and nothing is stored. Right password: one user
        // with domain shop1 and type "user" is stored. Same account again: refused as a duplicate,
        // and the count stays 1.
        assertEquals(getString(R.string.username_password_does_not_match), saveAccount("alice123x"));
        assertTrue(new DataBaseHelper(app).getAllUser().isEmpty());

        assertEquals(getString(R.string.user_has_been_added_successfully), saveAccount("alice123"));
        List<UserList> users = new DataBaseHelper(app).getAllUser();
        assertEquals(1, users.size());
        assertEquals("shop1", users.get(0).getDomain());
        assertEquals("user", users.get(0).getUserType());

        assertEquals(getString(R.string.already_user_has_been_added), saveAccount("alice123"));
        assertEquals(1, new DataBaseHelper(app).getAllUser().size());
    }

    @Test
    public void accountCheckSendsThePasswordInTheBodyNotTheUrl() throws Exception {
        assertEquals(getString(R.string.user_has_been_added_successfully), saveAccount("alice123"));
        // The app logs each request URL under the tag "url"; the last one must end at "?" with no
        // query, so the password can only have gone in the body.
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("url");
        assertEquals(cloud.url() + "api/getUserType?", urls.get(urls.size() - 1).msg);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void portalPageLinkOpensTheVideoView() throws Exception {
        Bundle args = new Bundle();
        args.putString("domain", "shop1");
        args.putString("username", "alice");
        args.putString("password", "alice123");
        args.putString("devicetype", "Android");
        // The portal is opened with the login URL encoded by Webservice.encodeUrl. The assertion
        // below expects it to post to the same address without the "?" and its query.
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("URL", Webservice.encodeUrl(cloud.url() + "MobileLogin?", args))
                .putExtra("userType", "user").putExtra("domain", "shop1").putExtra("username", "alice")
                .putExtra("type", "1").putExtra("isDefaultUser", "Yes");
        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = portal.findViewById(R.id.webView);

        // Robolectric's WebView loads nothing: post what it was given (the login's parameters go in
        // the body, none in the URL) and follow the page's first link, which the app handles itself.
        PostingWebView posted = Shadow.extract(webView);
        assertEquals(cloud.url() + "MobileLogin", posted.url);
        // The test makes the POST itself with the captured body, so it reads the page the server
        // returns for those parameters.
        HttpURLConnection login = (HttpURLConnection) new URL(posted.url).openConnection();
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write(posted.body);
        }
        String page;
        try (InputStream in = login.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Finds the first href containing "PlayVideo?". The "&amp;" entities are turned back into
        // "&" before the link reaches shouldOverrideUrlLoading, which must return true because the
        // app handles the link itself.
        Matcher link = Pattern.compile("href=\"([^\"]*PlayVideo\\?[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&")));

        Intent video = shadowOf(portal).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        // The "videoPath" extra carries the DVR built from the link's parameters, with IP
        // 127.0.0.1.
        DvrList dvr = (DvrList) video.getSerializableExtra("videoPath");
        assertNotNull(dvr);
        assertEquals("127.0.0.1", dvr.getIp());

        portal.findViewById(R.id.imgAddDvr).performClick();
        assertEquals(DvrListActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());

        // The first back logs out of the portal, the second closes it.
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(cloud.url() + "MobileLogout?", shadowOf(webView).getLastLoadedUrl());
        assertFalse(portal.isFinishing());
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
    }

    @Test
    public void backWhileTheFirstValidationIsPendingClosesThePortal() throws Exception {
        // Only the URL, type and userID are passed, so the first validation is still pending when
        // back is pressed.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("URL", cloud.url() + "MobileLogin?")
                .putExtra("type", "1").putExtra("userID", "1");
        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The progress dialog is taken before back is pressed so the wait below watches this
        // dialog and not a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
        // After the portal finishes, the pending validation's progress dialog must still be
        // dismissed.
        runUntil(() -> !progress.isShowing());
    }

    /** Robolectric's WebView records no postUrl; this one keeps the last URL and body posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the portal calls postUrl.
         */
        String url;
        byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = postData;
        }
    }

    /** Fills AddUserActivity as a user account of domain shop1, saves, and returns the dialog's message. */
    private String saveAccount(String password) throws Exception {
        // Choosing radioUser is what makes the stored account's user type "user".
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        addUser.findViewById(R.id.radioUser).performClick();
        ((EditText) addUser.findViewById(R.id.edtInstallerDomain)).setText("shop1");
        ((EditText) addUser.findViewById(R.id.edtUserName)).setText("alice");
        ((EditText) addUser.findViewById(R.id.edtPassword)).setText(password);
        addUser.findViewById(R.id.btnSave).performClick();
        runUntil(() -> alert() != null);
        String message = ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
        // The dialog is dismissed before returning, since several tests call saveAccount more than
        // once.
        alert().dismiss();
        return message;
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /** A file left by an earlier download, in the place the screen downloads to. */
    private static void lastDownload(String fileName) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Econnect_manual/" + fileName);
        file.getParentFile().mkdirs();
        // app-guide.pdf differs from the files the server serves for these screens, so its bytes
        // can be told apart from a fresh download.
        Files.copy(Paths.get("stubs/standin/cloud/files/app-guide.pdf"), file.toPath());
    }

    private void assertDownloadFailed() throws Exception {
        // Waits for the progress dialog to close, then idles the main looper so the failure toast
        // posted there is shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        runUntil(() -> !progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(getString(R.string.unable_to_download_manuals), ShadowToast.getTextOfLatestToast());
    }

    /** The screen's download ends with its progress dialog gone and the server's file loaded in its view. */
    private static void assertPdfShown(Activity screen, String fileName, String served, String shown) throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        runUntil(() -> !progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(Environment.getExternalStorageDirectory(), "Econnect_manual/" + fileName);
        // A byte-for-byte match proves the file on disk is the one just served, not one left by an
        // earlier download.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/cloud/files/" + served)), Files.readAllBytes(file.toPath()));
        // No toast means the screen reported no failure.
        assertNull(ShadowToast.getLatestToast());
        View pdfView = screen.findViewById(R.id.pdfView);
        // The PDF view is laid out at 400x400 and drawn into a bitmap canvas of that size. The
        // legacy canvas shadow records drawn text, and the first text event is the page label.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        pdfView.layout(0, 0, 400, 400);
        pdfView.draw(canvas);
        assertEquals(shown, ((ShadowLegacyCanvas) shadowOf(canvas)).getDrawnTextEvent(0).text);
    }
}
