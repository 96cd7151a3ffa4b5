/*
 * Fetches the privacy-policy PDF and shows it in a PDFView. getPrivacyPdf shows a cancelable
 * spinner and asks the default server's GetPrivacyLink for the user's locale. SuccessResponse
 * takes a non-empty body from a 200 reply as the PDF's URL and starts the DownloadFile task, which
 * writes it to a fixed file on external storage. When the task ends, the spinner is hidden and
 * view() loads that same fixed path, so the folder and file names in DownloadFile and view() must
 * stay in step. Cancelling the spinner or destroying the activity cancels the download.
 */
package com.hb.econnectlite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.FileDownloader;
import com.hb.econnectlite.WSUtils.IParseListenerV2;
import com.hb.econnectlite.WSUtils.WebCallWithHeader;
import com.hb.econnectlite.WSUtils.Webservice;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Listens both for the server reply (IParseListenerV2) and for the end of the PDF load
 * (OnLoadCompleteListener).
 */
public class PrivacyPdfViewNewActivity extends BaseActivity implements OnLoadCompleteListener,IParseListenerV2 {
    private final static String TAG = PrivacyPdfViewNewActivity.class.getSimpleName();
    /**
     * URL of the PDF as returned by the server; downloadFile() starts nothing while it is empty.
     */
    private String pdfUrl = "";
    /**
     * The running download, kept so the dialog's cancel listener and onDestroy can cancel it.
     */
    private DownloadFile downloadFile;
    PDFView pdfView;
    /**
     * Zero-based page the viewer opens at, so 0 is the first page.
     */
    Integer pageNumber = 0;
    private ProgressDialog mProgressDialog;
    private WebCallWithHeader webCallWithHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview_new);
        pdfView = findViewById(R.id.pdfView);
        // Assigned here because onBackPressed later reads its visibility.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);
        getPrivacyPdf();
    }

    public void getPrivacyPdf() {
        // The spinner is cancelable, so pressing back during the request or the download runs the
        // cancel listener in showLoadingDialog and finishes the activity.
        showLoadingDialog(PrivacyPdfViewNewActivity.this, getResources().getString(R.string.loading), true);
        Bundle args = new Bundle();
        args.putString("locale", new StorageClass(PrivacyPdfViewNewActivity.this).getLanguage());

        String url = new StorageClass(PrivacyPdfViewNewActivity.this).getDefaultServer() + "GetPrivacyLink?";

        String encodedURl = Webservice.encodeUrl(url, args);
        webCallWithHeader = new WebCallWithHeader(PrivacyPdfViewNewActivity.this, Webservice.PRIVACY_PDF_CODE, this, false);
        webCallWithHeader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, encodedURl);
    }

    @Override
    public void ErrorResponse(String error, int requestCode) {
        // Only the spinner is hidden; view() is never reached, so the viewer stays empty.
        hideLoadingDialog();
    }

    @Override
    public void SuccessResponse(String response, int requestCode, int statusCode) {
        try {
            Log.e("SuccessResponse", response);
            if(statusCode==200){
                if(!TextUtils.isEmpty(response)){
                    // The body itself is the PDF link; it is not parsed further.
                    pdfUrl =response;
                    downloadFile();
                }else{
                    // An empty body gets a dialog whose only button closes the activity.
                    GeneralUtils.showDialog(PrivacyPdfViewNewActivity.this, getString(R.string.ok),
                            getString(R.string.unable_to_download_manuals), true,getString(R.string.app_name),
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                }
            }
        } catch (Exception e) {
            // The message is the response with its first and last characters cut off, e.g. a
            // five-character body of abc wrapped in quotes shows as abc.
            GeneralUtils.showDialog(PrivacyPdfViewNewActivity.this, getString(R.string.ok), response.substring(1, response.length() - 1), true, getString(R.string.app_name));
            e.printStackTrace();
        }
    }

    @Override
    public void NoNetwork(String message, int requestCode) {
        hideLoadingDialog();
        Log.i("No Network", message);
    }

    private void getbundleData() {
        if (getIntent().getExtras() != null) {
            pdfUrl = getIntent().getExtras().getString("pdfUrl");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(this);
    }

    /**
     * Builds a fresh indeterminate spinner on each call. Touching outside never closes it, and
     * when isCancelable is true the back key cancels it, which cancels any running download and
     * finishes the activity.
     */
    public void showLoadingDialog(Context context, String title, boolean isCancelable) {
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(title);
            mProgressDialog.setCancelable(isCancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (downloadFile != null && !downloadFile.isCancelled()) {
                        downloadFile.cancel(true);
                    }

                    finish();
                }
            });
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        // Clearing the field afterwards means repeat calls, such as from onPostExecute and then
        // from onDestroy, do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    private void downloadFile() {
        if (!TextUtils.isEmpty(pdfUrl)) {
            downloadFile = new DownloadFile();
            // The file name given here is the one view() reads back from the Econnect_manual
            // folder.
            downloadFile.execute(pdfUrl, "privacy_manual.pdf");
        }
    }
    /**
     * Logs each bookmark depth first, adding one '-' per level: with sep "-", a top-level bookmark
     * logs "- Intro, p 0" and its child logs "-- Scope, p 1".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark bookmark : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, bookmark.getTitle(), bookmark.getPageIdx()));

            if (bookmark.hasChildren()) {
                printBookmarksTree(bookmark.getChildren(), sep + "-");
            }
        }
    }

    /**
     * AsyncTask for downloading pdf file
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Arguments arrive in the order downloadFile() passes them: the URL, then the file
            // name.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Econnect_manual");
            // The result of mkdir is ignored; it only creates the folder when it is missing and
            // its parent exists.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // A failure to create the file beforehand is only logged; the download is still
                // attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // False when the download failed; FileDownloader then leaves no file.
            return FileDownloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // Runs on the main thread, so the dialog and the viewer can be touched here; the
            // Boolean result is unboxed by the if below.
            super.onPostExecute(downloaded);
            hideLoadingDialog();
            if (downloaded) {
                view();
            } else {
                Toast.makeText(PrivacyPdfViewNewActivity.this, R.string.unable_to_download_manuals, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Reads the file from the fixed path that DownloadFile writes, not from pdfUrl.
     */
    public void view() {
        try {
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Econnect_manual/privacy_manual.pdf"));

            // Vertical scrolling with annotations drawn and a draggable scroll handle; this
            // activity is told through loadComplete when loading ends.
            pdfView.fromUri(path)
                    .defaultPage(pageNumber)
                    .swipeHorizontal(false)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        } catch (Exception e) {
            // Any exception while building or starting the load shows a short toast instead.
            Toast.makeText(this, R.string.not_been_able_to_open_pdf, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onBackPressed() {
        // Back first finishes this activity; if the lock layout is still showing, finishAffinity
        // also closes every activity of the task beneath it.
        super.onBackPressed();
        if(relativeLock!=null) {
            if ((relativeLock.getVisibility() == View.VISIBLE)) {
                ActivityCompat.finishAffinity(this);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the web call's progress, the download and the spinner before the window goes, so
        // none of them outlive the activity.
        if (webCallWithHeader != null) {
            webCallWithHeader.dismissProgress();
        }
        if (downloadFile != null) {
            downloadFile.cancel(true);
        }
        hideLoadingDialog();
        super.onDestroy();
    }
}
