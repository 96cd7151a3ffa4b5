/*
 * Performs a connectivity-checked HTTP POST with an Accept-Language header and no body in the
 * background, keeping its progress dialog in the static GeneralUtils.progressDialog. Constructors
 * show the dialog and store it in that shared field, so other code can close it. On a successful
 * response, onPostExecute closes it unless isHideManually is set. In that case the caller must
 * later call hideProgressDialog or dismiss the field itself. The no-network and error paths close
 * the dialog regardless of that flag. Results reach the listener as body and request code, and the
 * V2 listener also gets the HTTP status.
 */
package com.hb.econnectlite.WSUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import khandroid.ext.apache.http.HttpEntity;
import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.message.BasicHttpResponse;
import khandroid.ext.apache.http.util.EntityUtils;

public class WebCallWithHeaderManualProgressBar extends AsyncTask<String, Void, String> {
    int requestCode;
    Context context;
    IParseListener parseListner;
    IParseListenerV2 parseListnerV2;
    private int httpStatus;
    /**
     * This is set only through the five- and six-argument constructors. When true, a successful
     * response leaves the dialog open for the caller to close.
     */
    boolean isHideManually = false;


    public WebCallWithHeaderManualProgressBar(IParseListener parseListner, int requestCode, Context context, boolean isProgressDialog) {

        this.parseListner = parseListner;
        this.requestCode = requestCode;
        this.context = context;

        if (isProgressDialog) {
            // Assigning here replaces whatever dialog the shared field held before, so only the
            // newest one is reachable through it.
            GeneralUtils.progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait),
                    context.getResources().getString(R.string.loading), true);
        }

    }

    /**
     * Same as the four-argument constructor, plus isHideManually to keep the dialog open after a
     * successful response.
     */
    public WebCallWithHeaderManualProgressBar(IParseListener parseListner, int requestCode, Context context, boolean isProgressDialog, boolean isHideManually) {

        this.parseListner = parseListner;
        this.requestCode = requestCode;
        this.context = context;
        this.isHideManually = isHideManually;

        if (isProgressDialog) {
            GeneralUtils.progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait),
                    context.getResources().getString(R.string.loading), true);
        }

    }

    /**
     * The given title replaces the please-wait text as the dialog title, while the message stays
     * the loading string.
     */
    public WebCallWithHeaderManualProgressBar(IParseListener parseListner, int requestCode, Context context, boolean isProgressDialog, boolean isHideManually, String title) {

        this.parseListner = parseListner;
        this.requestCode = requestCode;
        this.context = context;
        this.isHideManually = isHideManually;

        if (isProgressDialog) {
            GeneralUtils.progressDialog = ProgressDialog.show(context, title,
                    context.getResources().getString(R.string.loading), true);
        }

    }

    /**
     * This constructor leaves isHideManually false, so its dialog is closed as soon as any result
     * arrives.
     */
    public WebCallWithHeaderManualProgressBar(IParseListenerV2 parseListner, int requestCode, Context context, boolean isProgressDialog) {

        this.parseListnerV2 = parseListner;
        this.requestCode = requestCode;
        this.context = context;

        if (isProgressDialog) {
            GeneralUtils.progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.loading), true);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only a showing dialog is touched: one this request opened, or an earlier request's that
        // is still open. A closed one left in the shared field is not shown again.
        if (GeneralUtils.progressDialog != null && GeneralUtils.progressDialog.isShowing()) {
            GeneralUtils.progressDialog.setCancelable(false);
            GeneralUtils.progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        String str = null;
        if (GeneralUtils.checkInternetConnection(context)) {
            HttpPost post;
            try {
                // Only urls[0] is used and no body is sent, so every parameter must already be in
                // the URL. With no arguments, the exception is caught and the result is null.
                post = new HttpPost(urls[0]);

                // header key and value
                post.setHeader("Accept-Language", new StorageClass(context).getLanguage());

                BasicHttpResponse httpResponse = (BasicHttpResponse) new DefaultHttpClient().execute(post);
                HttpEntity httpEntity = httpResponse.getEntity();
                str = EntityUtils.toString(httpEntity);
                // httpStatus stays 0 when the request or the body read throws first.
                httpStatus = httpResponse.getStatusLine().getStatusCode();

            } catch (Exception e) {
                // Any exception yields null, which onPostExecute treats as an error.
                e.printStackTrace();
            }
        } else {
            str = "No Network";
        }

        return str;
    }


    @Override
    protected void onPostExecute(String str) {

        if (str != null) {

            // With isHideManually set, only this close is skipped. The no-network branch below
            // still closes the dialog through hideProgressDialog.
            if (GeneralUtils.progressDialog != null&&!isHideManually) {
                GeneralUtils.progressDialog.dismiss();
            }

            if (str == null) {
                hideProgressDialog();
                if (parseListner != null) {
                    parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
                } else if (parseListnerV2 != null) {
                    parseListnerV2.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
                }
            } else if (parseListner != null) {
                if (str.equalsIgnoreCase("No Network"))
                {
                    // This close happens even when isHideManually is set.
                    hideProgressDialog();
                parseListner.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);}
                else
                    parseListner.SuccessResponse(str, requestCode);
            } else if (parseListnerV2 != null) {
                if (str.equalsIgnoreCase("No Network"))
                {
                    hideProgressDialog();
                    parseListnerV2.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);}
                else
                    parseListnerV2.SuccessResponse(str, requestCode, httpStatus);
            }

        } else {
            // On a null result the shared dialog is closed even when isHideManually is set.
            if (parseListner != null) {
                parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
            }
            if (parseListnerV2 != null) {
                parseListnerV2.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
            }
            // The dialog is dismissed, so its window goes with it, and the error dialog is shown
            // after the listeners have been called.
            if (GeneralUtils.progressDialog != null) {
                GeneralUtils.progressDialog.dismiss();
            }
            GeneralUtils.showDialog(context, context.getResources().getString(R.string.ok), context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), true, null);
        }


    }

    /**
     * A caller that passed isHideManually uses this to close the shared dialog once its own work
     * is done. It does nothing when no dialog is showing.
     */
    public void hideProgressDialog() {
        if (GeneralUtils.progressDialog != null && GeneralUtils.progressDialog.isShowing()) {
            GeneralUtils.progressDialog.dismiss();
        }
    }


}
