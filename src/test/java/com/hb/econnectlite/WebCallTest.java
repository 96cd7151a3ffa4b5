/*
 * Checks the app's web-call classes against a local CloudServer and records what reaches the
 * caller's listener. On success the listener gets the body, request code and status; on failure it
 * gets the error text and the user sees an alert. The tests also check whether the shared progress
 * dialog stays closed. FileDownloader downloads into a temporary folder and its bytes are compared
 * with the copy on disk. Each test gets a fresh server and an AboutUsActivity as host screen. The
 * calls run on AsyncTask's thread pool, so every test waits on the listener's fields with runUntil
 * before asserting.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.StartApp.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.hb.econnectlite.WSUtils.FileDownloader;
import com.hb.econnectlite.WSUtils.IParseListener;
import com.hb.econnectlite.WSUtils.IParseListenerV2;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.WSUtils.WebCallWithHeader;
import com.hb.econnectlite.WSUtils.WebCallWithHeaderManualProgressBar;
import com.hb.econnectlite.WSUtils.Webservice;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

/**
 * Job 26: a web call (WebCallWithHeader, as the splash, portal, account and privacy screens make it)
 * answering its listener, and FileDownloader, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCallTest {

    /**
     * Each test gets its own directory, deleted afterwards, so a file downloaded in one test never
     * shows up in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CloudServer cloud = new CloudServer();
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so every URL is built from cloud.url() rather
        // than a fixed address.
        cloud.start(0);
        // A fully set-up activity is the context the web calls show their progress dialog and
        // alerts in.
        screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listenerGetsTheBodyAndStatusOfTheServersAnswer() throws Exception {
        Answer answer = new Answer();
        Bundle args = new Bundle();
        args.putString("locale", "en");
        // The cast picks the IParseListenerV2 constructor, whose callback also carries the HTTP
        // status; Answer implements both interfaces, so without a cast the call would be
        // ambiguous.
        new WebCallWithHeader((IParseListenerV2) answer, Webservice.PRIVACY_PDF_CODE, screen, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl(cloud.url() + Webservice.PRIVACY_PDF, args));
        // The call answers asynchronously, so the assertions wait until the listener has set body.
        runUntil(() -> answer.body != null);
        // The "en" locale argument sent in the query decides which file URL the server answers
        // with.
        assertEquals(cloud.url() + "files/privacy_en.pdf", answer.body);
        assertEquals(Webservice.PRIVACY_PDF_CODE, answer.requestCode);
        assertEquals(200, answer.status);
        // The dialog the call showed (last argument true) must be dismissed by the time the
        // listener is answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRequestWithoutADialogDoesNotShowAnEarlierRequestsClosedOne() throws Exception {
        Bundle args = new Bundle();
        args.putString("locale", "en");
        String url = Webservice.encodeUrl(cloud.url() + Webservice.PRIVACY_PDF, args);
        Answer first = new Answer();
        new WebCallWithHeaderManualProgressBar((IParseListener) first, Webservice.PRIVACY_PDF_CODE, screen, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        runUntil(() -> first.body != null);
        // progressDialog is a shared static, so after the first call it still holds that call's
        // dismissed dialog.
        Dialog closed = GeneralUtils.progressDialog;
        assertFalse(closed.isShowing());

        // Closed by the caller later (manual mode), with no dialog of its own.
        Answer second = new Answer();
        // The extra false argument asks for no dialog; the check below proves this call does not
        // reopen the static dialog the first call left behind.
        new WebCallWithHeaderManualProgressBar((IParseListener) second, Webservice.PRIVACY_PDF_CODE, screen, false, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        runUntil(() -> second.body != null);
        assertFalse(closed.isShowing());
    }

    @Test
    public void unreachableServerReachesErrorResponseAndTheUserIsTold() throws Exception {
        // A server setting pointing at a port nothing listens on.
        int port;
        // Binding port 0 on loopback and closing the socket at once yields a port nothing listens
        // on, so the connection is refused instead of timing out.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        Answer answer = new Answer();
        new WebCallWithHeader((IParseListener) answer, Webservice.TYPE_REQ_CODE, screen, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url + Webservice.GET_USER_TYPE);
        // Failure is only visible through error, so the wait is on it rather than on body.
        runUntil(() -> answer.error != null);

        // The listener gets the generic string resource, not the underlying exception text.
        assertEquals(screen.getString(R.string.some_thing_went_wrong_please_try_again_later), answer.error);
        assertEquals(Webservice.TYPE_REQ_CODE, answer.requestCode);
        assertEquals(null, answer.body);
        // The same text must appear in the alert's message view, which shows the user was told as
        // well as the listener.
        assertEquals(screen.getString(R.string.some_thing_went_wrong_please_try_again_later),
                ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void fileDownloaderWritesTheServersFileToDisk() throws Exception {
        File pdf = new File(folder.getRoot(), "recorder-guide.pdf");
        FileDownloader.downloadFile(cloud.url() + "files/recorder-guide.pdf", pdf);
        // The downloaded bytes must equal the served file, read from the project's stubs folder
        // relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/cloud/files/recorder-guide.pdf").toPath()), Files.readAllBytes(pdf.toPath()));

        // A file the server doesn't have writes nothing.
        File missing = new File(folder.getRoot(), "missing.pdf");
        FileDownloader.downloadFile(cloud.url() + "files/missing.pdf", missing);
        assertFalse(missing.exists());
    }

    @Test
    public void fileDownloaderReportsAFailedDownloadAndLeavesNoFile() throws Exception {
        // As the PDF screens call it: the target file is created first, then downloaded into.
        File pdf = new File(folder.getRoot(), "missing.pdf");
        // Creating the file first matters: a failed download must delete an existing file, not
        // only avoid creating one.
        pdf.createNewFile();
        assertFalse(FileDownloader.downloadFile(cloud.url() + "files/missing.pdf", pdf));
        assertFalse(pdf.exists());
        // Reusing the same File after the failure shows a later successful download writes it
        // again and returns true.
        assertTrue(FileDownloader.downloadFile(cloud.url() + "files/recorder-guide.pdf", pdf));
    }

    /** What a caller's listener is told. */
    private static class Answer implements IParseListener, IParseListenerV2 {
        /**
         * body and error are volatile because runUntil's check reads them; requestCode and status
         * are written before body, so once body is seen they are seen too.
         */
        volatile String body, error;
        int requestCode, status;

        @Override
        public void SuccessResponse(String msg, int requestcode) {
            requestCode = requestcode;
            body = msg;
        }

        @Override
        public void SuccessResponse(String msg, int requestCode, int status) {
            this.requestCode = requestCode;
            this.status = status;
            // Assigned last for that reason: moving it above the other two could let a waiting
            // test see body without the matching status.
            body = msg;
        }

        @Override
        public void ErrorResponse(String msg, int requestcode) {
            requestCode = requestcode;
            error = msg;
        }

        @Override
        public void NoNetwork(String msg, int requestcode) {
            // Prefixed so an unexpected no-network path fails the error assertions; it leaves
            // requestCode unset.
            error = "no network: " + msg;
        }
    }
}
