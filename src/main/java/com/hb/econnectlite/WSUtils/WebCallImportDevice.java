/*
 * Posts to a URL with the stored language as Accept-Language and reports the reply, its HTTP
 * status and the record the task was built with to an ImportDeviceListener. Each constructor takes
 * either a UserList or a UnifiedList and leaves the other null. onPostExecute uses which one is
 * set to choose the SuccessResponse overload. An optional progress dialog is dismissed before any
 * callback runs.
 */
package com.hb.econnectlite.WSUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.UnifiedList;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.interfaces.ImportDeviceListener;

import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.message.BasicHttpResponse;
import khandroid.ext.apache.http.util.EntityUtils;

public class WebCallImportDevice extends AsyncTask<String, Void, String> {
    ImportDeviceListener importDeviceListener;
    int requestCode;

    Context context;

    private int httpStatus;

    /**
     * At most one of these two is set, by whichever constructor ran.
     */
    UserList userList;
    UnifiedList unifiedList;

    ProgressDialog progressDialog = null;

    public WebCallImportDevice(ImportDeviceListener listener, int requestCode, Context context, boolean showpd, UnifiedList ul) {

        importDeviceListener = listener;
        this.requestCode = requestCode;
        this.context = context;
        unifiedList=ul;
        // The Activity cast runs only when showpd is true, so a non-Activity context works only
        // without a dialog. Skipping a finishing activity avoids attaching a dialog to a window
        // that is going away.
        if (showpd && !((Activity) context).isFinishing())
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.loading), true);
    }

    public WebCallImportDevice(ImportDeviceListener listener, int requestCode, Context context, boolean showpd, UserList ul) {

        importDeviceListener = listener;
        this.requestCode = requestCode;
        this.context = context;
        userList=ul;
        if (showpd && !((Activity) context).isFinishing())
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.loading), true);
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
     * Checks isShowing, so it does nothing when no dialog was made or the dialog is already
     * closed.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(String... UserDetails) {

        if (!GeneralUtils.checkInternetConnection(context)) {
            return "No Network";
        }

        try {

            // Only the URL is sent; no body or Content-Type is set, so parameters have to be in
            // the URL.
            HttpPost httpPost = new HttpPost(UserDetails[0]);
            httpPost.setHeader("Accept-Language", new StorageClass(context).getLanguage());

            DefaultHttpClient httpClient = new DefaultHttpClient();
            BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httpPost);

            String response = EntityUtils.toString(httpResponse.getEntity());

            // Any status, such as 404, is handed on with the body rather than being treated as an
            // error here.
            httpStatus = httpResponse.getStatusLine().getStatusCode();

            return response;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

    }

    @Override
    protected void onPostExecute(String result) {

        // Runs first, so the dialog closes on every outcome, including when no listener is set.
        dismissProgress();

        if (result != null) {

            if (importDeviceListener != null) {

                if (result.equalsIgnoreCase("No Network")) {

                    // NoNetwork and ErrorResponse receive only the message and request code, not
                    // the record.
                    importDeviceListener.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);

                } else {
                    // A null UserList, including when the UserList constructor was given null,
                    // falls through to the UnifiedList overload, which may then receive null.
                    if (userList != null) {
                        importDeviceListener.SuccessResponse(result, httpStatus, requestCode, userList);
                    }
                    else{
                        importDeviceListener.SuccessResponse(result, httpStatus, requestCode,  unifiedList);
                    }
                }
            }
        } else {
            if (importDeviceListener != null)
                importDeviceListener.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
        }
    }
}
