/*
 * Downloads a PDF from the URL in the intent extra "pdfUrl" to a fixed file on external storage,
 * then shows that file in a PDFView. onCreate reads the extra, binds the view and the lock
 * overlay, and starts the DownloadFile AsyncTask. The task shows a cancellable spinner, downloads
 * in the background, then hides the spinner and either calls view or shows a failure toast.
 * Cancelling the spinner cancels the task and closes the screen.
 */
package com.hb.econnectlite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.WSUtils.FileDownloader;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PdfViewNewActivity extends BaseActivity implements OnLoadCompleteListener {
    /**
     * Stays empty when the intent has no extras, and becomes null when the extras lack "pdfUrl".
     */
    private String pdfUrl = "";
    PDFView pdfView;
    /**
     * Page index view opens on; zero is the first page.
     */
    Integer pageNumber = 0;
    private ProgressDialog mProgressDialog;
    private static final String TAG = PdfViewNewActivity.class.getSimpleName();
    private DownloadFile downloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview_new);
        getbundleData();
        pdfView = findViewById(R.id.pdfView);
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);
        downloadFile();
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
     * Replaces mProgressDialog with a new spinner. A touch outside never closes it, but when
     * isCancellable is true the back key cancels it, which cancels a running download and finishes
     * this activity. Errors while building or showing it are only printed.
     */
    public void showLoadingDialog(Context context, String message, boolean isCancellable) {
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(isCancellable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (downloadFile != null && !downloadFile.isCancelled()) {
                        downloadFile.cancel(true);
                    }
                    PdfViewNewActivity.this.finish();
                }
            });
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Clearing the field means a second call finds nothing to dismiss.
        mProgressDialog = null;
    }

    private void downloadFile() {
        if (pdfUrl != null) {
            downloadFile = new DownloadFile();
            // The URL and the file name are passed in the order doInBackground reads them. The
            // name must match the one view opens.
            downloadFile.execute(pdfUrl, "manual.pdf");
        }
    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark bookmark : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, bookmark.getTitle(), bookmark.getPageIdx()));

            if (bookmark.hasChildren()) {
                printBookmarksTree(bookmark.getChildren(), sep + "-");
            }
        }
    }

    /**
     * Opens the fixed path that DownloadFile writes, not pdfUrl, so it is meant to run only after
     * a successful download. An exception while the load is set up or started shows a toast.
     */
    public void view() {
        try {
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Econnect_manual/manual.pdf"));
            pdfView.fromUri(path)
                    .defaultPage(pageNumber)
                    .swipeHorizontal(false)
                    .enableAnnotationRendering(true)
                    .onLoad(PdfViewNewActivity.this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        } catch (Exception e) {
            Toast.makeText(PdfViewNewActivity.this, R.string.not_been_able_to_open_pdf, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    /**
     * Takes the URL and the file name, in that order. Its Boolean result reports whether the
     * download succeeded.
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(PdfViewNewActivity.this, getResources().getString(R.string.loading), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // The file sits in the Econnect_manual folder at the external storage root. The
            // results of mkdir and createNewFile are ignored, so an existing folder or file is
            // reused.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Econnect_manual");
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // False when the download failed; FileDownloader then leaves no file.
            return FileDownloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // Runs on the main thread, so it may touch the dialog and the view. AsyncTask skips
            // this method for a cancelled task, and in that case onCancel has already finished the
            // activity.
            super.onPostExecute(downloaded);
            hideLoadingDialog();
            // The file is shown only when the download wrote it, after the dialog is gone.
            if (downloaded) {
                view();
            } else {
                Toast.makeText(PdfViewNewActivity.this, R.string.unable_to_download_manuals, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
