/*
 * Runs one HTTP POST off the UI thread and passes the response to a listener, optionally behind a
 * modal progress dialog. The constructor opens the dialog, and onPreExecute makes it
 * non-cancelable. doInBackground posts to urls[0] with an Accept-Language header and an optional
 * form body from urls[1]. It returns the body, the marker "No Network" when offline, or null when
 * the request throws. onPostExecute then routes that result on the UI thread. httpStatus is
 * written in the background and read afterwards, and only the V2 listener receives it.
 */
package com.hb.econnectlite.WSUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import khandroid.ext.apache.http.HttpEntity;
import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.entity.StringEntity;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.message.BasicHttpResponse;
import khandroid.ext.apache.http.util.EntityUtils;

public class WebCallWithHeader extends AsyncTask<String, Void, String> {
    int requestCode;
    Context context;
    ProgressDialog progressDialog = null;
    /**
     * Each constructor sets only one of these two listener fields, and the other stays null.
     */
    IParseListener parseListner;
    IParseListenerV2 parseListnerV2;
    /**
     * Stays 0 when there is no network or the request throws before the status is read.
     */
    private int httpStatus;


    /**
     * This may show the dialog immediately, so it must run on the UI thread. The Activity cast is
     * evaluated only when isProgressDialog is true, so a plain Context works without a dialog.
     */
    public WebCallWithHeader(IParseListener parseListner, int requestCode, Context context, boolean isProgressDialog) {

        this.parseListner = parseListner;
        this.requestCode = requestCode;
        this.context = context;

        // No dialog is created for a finishing Activity. progressDialog then stays null, and each
        // later dialog step skips it.
        if (isProgressDialog && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait),
                    context.getResources().getString(R.string.loading), true);
        }

    }

    public WebCallWithHeader(IParseListenerV2 parseListner, int requestCode, Context context, boolean isProgressDialog) {

        this.parseListnerV2 = parseListner;
        this.requestCode = requestCode;
        this.context = context;

        if (isProgressDialog && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.loading), true);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * The isShowing check makes a second call do nothing, so callers may dismiss early as well.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        String str = null;
        // When offline, no request is made and the "No Network" marker is returned in place of a
        // body.
        if (GeneralUtils.checkInternetConnection(context)) {
            HttpPost post;
            try {
                Log.e("url", urls[0]);
                // urls[0] is read inside the try, so calling with no arguments ends in the catch
                // and yields null.
                post = new HttpPost(urls[0]);

                // header key and value
                post.setHeader("Accept-Language", new StorageClass(context).getLanguage());
                // An optional urls[1] is sent as the form-encoded body, so that parameters such
                // as a password stay out of the URL.
                if (urls.length > 1) {
                    post.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    post.setEntity(new StringEntity(urls[1]));
                }

                BasicHttpResponse httpResponse = (BasicHttpResponse) new DefaultHttpClient().execute(post);
                HttpEntity httpEntity = httpResponse.getEntity();
                // The body is read whatever the status is, so an error page still reaches
                // SuccessResponse. Only the V2 listener also gets the code to tell them apart.
                str = EntityUtils.toString(httpEntity);
                httpStatus = httpResponse.getStatusLine().getStatusCode();

            } catch (Exception e) {
                // Any failure leaves str null, which sends onPostExecute down its error branch.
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

            dismissProgress();

            if (str == null) {
                if (parseListner != null) {
                    parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
                } else if (parseListnerV2 != null) {
                    parseListnerV2.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
                }
            } else if (parseListner != null) {
                // A server body equal to "No Network" in any letter case is also reported as
                // NoNetwork, because the marker is compared by content.
                if (str.equalsIgnoreCase("No Network"))
                    parseListner.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);
                else
                    parseListner.SuccessResponse(str, requestCode);
            } else if (parseListnerV2 != null) {
                if (str.equalsIgnoreCase("No Network"))
                    parseListnerV2.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);
                else
                    parseListnerV2.SuccessResponse(str, requestCode, httpStatus);
            }

        } else {
            // On a null result the listener is told, the dialog is closed, and a generic error
            // dialog with an OK button is shown as well.
            if (parseListner != null) {
                parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
            }
            if (parseListnerV2 != null) {
                parseListnerV2.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            GeneralUtils.showDialog(context, context.getResources().getString(R.string.ok), context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), true, null);
        }


    }
}
