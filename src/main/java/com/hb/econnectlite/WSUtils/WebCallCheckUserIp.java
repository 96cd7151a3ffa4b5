/*
 * Posts to a URL with the stored language in Accept-Language and an optional form body, then
 * reports to an NVRipListener. Each callback carries the DvrList the task was built with, and
 * SuccessResponse also gets the HTTP status. The task opens no dialog of its own. The outcomes
 * follow WebCall: the sentinel goes to NoNetwork, a body to SuccessResponse, and null to
 * ErrorResponse.
 */
package com.hb.econnectlite.WSUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.interfaces.NVRipListener;

import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.entity.StringEntity;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.message.BasicHttpResponse;
import khandroid.ext.apache.http.util.EntityUtils;

public class WebCallCheckUserIp extends AsyncTask<String,Void, String> {

    Context context;
    int  requestCode;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders those two calls, so
     * the value read is the one set for this request.
     */
    private int httpStatus;

    NVRipListener parseListner;

    /**
     * Handed back unchanged in every callback, so the listener can tell which device a reply
     * belongs to.
     */
    DvrList dvrList;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public WebCallCheckUserIp(NVRipListener listener, int requestCode, Context context, boolean showpd, DvrList dvr) {

        parseListner = listener;
        this.requestCode = requestCode;
        this.context = context;
        dvrList = dvr;
    }

    @Override
    protected String doInBackground(String... userIpDetails) {
        if (!GeneralUtils.checkInternetConnection(context)) {
            return "No Network";
        }

        try {

            HttpPost httpPost = new HttpPost(userIpDetails[0]);
            httpPost.setHeader("Accept-Language",new StorageClass(context).getLanguage());
            // An optional userIpDetails[1] is sent as the form-encoded body, so that parameters such
            // as a password stay out of the URL.
            if (userIpDetails.length > 1) {
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.setEntity(new StringEntity(userIpDetails[1]));
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httpPost);

            String response = EntityUtils.toString(httpResponse.getEntity());

            // The status is read after the body, so it is kept only when the whole body arrived.
            // Any status, such as 401 or 500, still reaches SuccessResponse together with the
            // body.
            httpStatus = httpResponse.getStatusLine().getStatusCode();

            return response;

        } catch (Exception e) {

            e.printStackTrace();

            // A null result from any exception sends onPostExecute down the ErrorResponse path.
            return null;
        }

    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {

            if (parseListner != null) {

                if (result.equalsIgnoreCase("No Network")) {

                    parseListner.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode,dvrList);

                } else {

                    parseListner.SuccessResponse(result,httpStatus, requestCode,dvrList);
                }
            }
        } else {
            if(parseListner!=null)
                parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode,dvrList);
        }
    }




    /**
     * Acts on the shared static dialog held in GeneralUtils, not on a dialog owned by this task,
     * and does nothing when that dialog is absent or hidden.
     */
    public void hideProgressDialog()
    {
        if(GeneralUtils.progressDialog != null && GeneralUtils.progressDialog.isShowing())
            GeneralUtils.progressDialog.dismiss();
    }



}
