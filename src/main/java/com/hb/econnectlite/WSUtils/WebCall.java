/*
 * Runs an HTTP POST off the main thread and reports the reply to an IParseListener under the
 * caller's request code. The constructor may open a progress dialog at once, and doInBackground
 * checks connectivity and then posts to params[0]. onPostExecute maps the outcome: the "No
 * Network" sentinel goes to NoNetwork, any other body to SuccessResponse, and null to
 * ErrorResponse plus an alert. The HTTP status is not inspected, so any reply body counts as a
 * success.
 */
package com.hb.econnectlite.WSUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;

import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.entity.StringEntity;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.message.BasicHttpResponse;
import khandroid.ext.apache.http.util.EntityUtils;

public class WebCall extends AsyncTask<String, Void, String> {
    IParseListener parseListner;
    int requestCode;

    Context context;

    /**
     * Set only when the constructor is asked to show progress; every later use checks it for null
     * first.
     */
    ProgressDialog progressDialog = null;
    /**
     * With showpd true the dialog is built here at once, so the constructor must run on the UI
     * thread with a context that can host a dialog.
     */
    public WebCall(IParseListener listener, int requestCode, Context context, boolean showpd) {

        parseListner = listener;
        this.requestCode = requestCode;
        this.context = context;
        if(showpd)
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.loading), true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The constructor has already shown it; this step makes it non-cancelable so a back press
        // cannot hide it while the request runs.
        if(progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    @Override
    protected String doInBackground(String... params) {

        // Returning this sentinel instead of null keeps a missing connection apart from a failed
        // request when onPostExecute sorts the result.
        if(!GeneralUtils.checkInternetConnection(context)) {
            return "No Network";
        }

        String response = null;
        try {
            HttpPost httpPost = new HttpPost(params[0]);
            // An optional params[1] is sent as the form-encoded body, so that parameters such
            // as a password stay out of the URL.
            if (params.length > 1) {
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.setEntity(new StringEntity(params[1]));
            }
            DefaultHttpClient httpclient = new DefaultHttpClient();
            BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httpPost);
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, from a bad URL to an unreadable body, leaves response null, and
            // onPostExecute reports that as an error.
            return response;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {

        if(result != null) {
            if(progressDialog != null)
                progressDialog.dismiss();

            if(result == null) {
                if(parseListner!=null)
                    parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
            }
            else {

                if(parseListner!=null) {
                    // The sentinel is compared ignoring case; every other text, whatever HTTP
                    // status came with it, is handed to SuccessResponse unchanged.
                    if(result.equalsIgnoreCase("No Network")) {
                        parseListner.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);
                    } else {
                        parseListner.SuccessResponse(result, requestCode);
                    }
                }
            }
        } else {
            if(parseListner!=null)
                parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);

            // On failure the listener is told, the progress dialog is dismissed, and an alert is
            // shown even with no listener.
            if(progressDialog != null)
                progressDialog.dismiss();
            GeneralUtils.showDialog(context, context.getResources().getString(R.string.ok), context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), true, null);
        }
    }

}
