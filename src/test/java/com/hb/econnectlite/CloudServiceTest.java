package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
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

import standin.cloud.CloudServer;

/**
 * The app's screens against the cloud web-service stand-in (issue 10).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    private final CloudServer cloud = new CloudServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        app = RuntimeEnvironment.getApplication();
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
        runUntil(() -> !new StorageClass(app).getDvrModels().isEmpty());

        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/standin/cloud/dvrtypes_5.json")), StandardCharsets.UTF_8),
                new StorageClass(app).getDvrModels());
        assertEquals("6800", new StorageClass(app).getEconnectP2Pport());
    }

    @Test
    public void validationGateRefusesAndTheAppCloses() throws Exception {
        StartApp.bindNvrService();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        runUntil(() -> alert() != null);

        assertTrue(((TextView) alert().findViewById(R.id.txtMessage)).getText().toString().contains("not licensed"));
        alert().findViewById(R.id.txtOK).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void manualCategoryOpensItsListAndThePdf() throws Exception {
        ManualCategoriesActivity categories = Robolectric.buildActivity(ManualCategoriesActivity.class).setup().get();
        ListView categoryList = categories.findViewById(R.id.listView);
        runUntil(() -> categoryList.getAdapter() != null);
        shadowOf(categoryList).populateItems();
        shadowOf(categoryList).performItemClick(shadowOf(categoryList).findIndexOfItemContainingText("Recorders"));

        Intent toList = shadowOf(categories).getNextStartedActivity();
        ManualsListActivity manuals = Robolectric.buildActivity(ManualsListActivity.class, toList).setup().get();
        ListView manualList = manuals.findViewById(R.id.listView);
        shadowOf(manualList).populateItems();
        shadowOf(manualList).performItemClick(shadowOf(manualList).findIndexOfItemContainingText("Recorder guide"));

        Intent toPdf = shadowOf(manuals).getNextStartedActivity();
        toPdf.setClass(app, ShownPdf.class);
        ShownPdf pdf = Robolectric.buildActivity(ShownPdf.class, toPdf).setup().get();
        runUntil(() -> pdf.pages > 0);
        assertEquals(2, pdf.pages);
    }

    @Test
    public void privacyPdfIsShown() throws Exception {
        ShownPrivacyPdf pdf = Robolectric.buildActivity(ShownPrivacyPdf.class).setup().get();
        runUntil(() -> pdf.pages > 0);
        assertEquals(1, pdf.pages);
    }

    @Test
    public void accountIsRefusedWithWrongPasswordAddedWithTheRightOneAndNotTwice() throws Exception {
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
    public void portalPageLinkOpensTheVideoView() throws Exception {
        Bundle args = new Bundle();
        args.putString("domain", "shop1");
        args.putString("username", "alice");
        args.putString("password", "alice123");
        args.putString("devicetype", "Android");
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("URL", Webservice.encodeUrl(cloud.url() + "MobileLogin?", args))
                .putExtra("userType", "user").putExtra("domain", "shop1").putExtra("username", "alice")
                .putExtra("type", "1").putExtra("isDefaultUser", "Yes");
        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = portal.findViewById(R.id.webView);

        // Robolectric's WebView loads nothing: fetch the page it was given and follow its first link.
        String page;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]*PlayVideo\\?[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&"));

        Intent video = shadowOf(portal).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        DvrList dvr = (DvrList) video.getSerializableExtra("videoPath");
        assertNotNull(dvr);
        assertEquals("127.0.0.1", dvr.getIp());

        portal.findViewById(R.id.imgAddDvr).performClick();
        assertEquals(DvrListActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());

        // The first back logs out of the portal, the second closes it.
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(cloud.url() + "MobileLogout?", shadowOf(webView).getLastLoadedUrl());
        assertEquals(200, ((java.net.HttpURLConnection) new URL(cloud.url() + "MobileLogout?").openConnection()).getResponseCode());
        assertFalse(portal.isFinishing());
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
    }

    /** Fills AddUserActivity as a user account of domain shop1, saves, and returns the dialog's message. */
    private String saveAccount(String password) throws Exception {
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        addUser.findViewById(R.id.radioUser).performClick();
        ((EditText) addUser.findViewById(R.id.edtInstallerDomain)).setText("shop1");
        ((EditText) addUser.findViewById(R.id.edtUserName)).setText("alice");
        ((EditText) addUser.findViewById(R.id.edtPassword)).setText(password);
        addUser.findViewById(R.id.btnSave).performClick();
        runUntil(() -> alert() != null);
        String message = ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
        alert().dismiss();
        return message;
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /** PdfViewNewActivity, keeping the page count its PDF view reports to loadComplete. */
    public static class ShownPdf extends PdfViewNewActivity {
        int pages;

        @Override
        public void loadComplete(int nbPages) {
            pages = nbPages;
        }
    }

    /** PrivacyPdfViewNewActivity, keeping the page count its PDF view reports to loadComplete. */
    public static class ShownPrivacyPdf extends PrivacyPdfViewNewActivity {
        int pages;

        @Override
        public void loadComplete(int nbPages) {
            pages = nbPages;
        }
    }
}
