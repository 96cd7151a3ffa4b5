package com.hb.econnectlite.WSUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.interfaces.NVRSdkPortListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import khandroid.ext.apache.http.androidextra.Base64;

/**
 * GETs an NVR URL with Basic auth from the device's stored credentials. It returns the body,
 * reshaped line by line, plus its HTTP status.
 */
public class WebCallGetNvrSDKPort extends AsyncTask<String, Void, String> {

    public static final String REQUEST_METHOD = "GET";
    /**
     * 15 s read and 30 s connect timeouts. Expiry throws and ends as ErrorResponse.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 30000;

    Context context;
    int requestCode;

    private int httpStatus;

    NVRSdkPortListener parseListner;

    DvrList nvrData;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * nvr must not be null; its user name and password are read in doInBackground.
     */
    public WebCallGetNvrSDKPort(NVRSdkPortListener listener, int requestCode, Context context, DvrList nvr) {
        parseListner = listener;
        this.requestCode = requestCode;
        this.context = context;
        nvrData = nvr;
    }

    /**
     * Lets the listener's caller see which device this task was built for.
     */
    public DvrList getNvrData() {
        return nvrData;
    }

    @Override
    protected String doInBackground(String... stringurl) {

        if (!GeneralUtils.checkInternetConnection(context)) {
            return "No Network";
        }

        HttpURLConnection conn = null;

        InputStreamReader inputStreamReader = null;

        BufferedReader bufferedReader = null;

        String body = "";

        try {

            URL myUrl = new URL(stringurl[0]);

            conn = (HttpURLConnection) myUrl.openConnection();

            //set the authorization header, particularly for authorization
            String authorization = nvrData.getDvrUserName() + ":" + nvrData.getDvrPassword();

            // NO_WRAP keeps the Base64 value on one line, since a header value cannot contain line
            // breaks.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP));

            //set the http request's method
            conn.setRequestMethod(REQUEST_METHOD);

            //set now long time to wait for the read operation, if time out, will throw SocketTimeoutException.
            conn.setReadTimeout(READ_TIMEOUT);

            //set how long time to wait for the connect, if time out, will throw SocketTimeoutException.
            conn.setConnectTimeout(CONNECTION_TIMEOUT);

            //open the http connection now
            conn.connect();

            inputStreamReader = new InputStreamReader(conn.getInputStream());

            //read http response content.
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder stringBuilder = new StringBuilder();
            String line;

            // Each line ends with ";" unless it already contains one: "port=8000" becomes
            // "port=8000;\n", and "a;b" becomes "a;b\n".
            while ((line = bufferedReader.readLine()) != null) {

                // append the json data in the buffer
                if (line.contains(";")) {
                    stringBuilder.append(line).append("\n");
                } else {

                    stringBuilder.append(line).append(";").append("\n");
                }
            }

            bufferedReader.close();
            inputStreamReader.close();

            body = stringBuilder.toString();


            // Taken after the body is read. For 4xx and 5xx, getInputStream throws first, so those
            // statuses reach ErrorResponse, never SuccessResponse.
            httpStatus = conn.getResponseCode();

            return body;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        } finally {
            // Closing the reader again after a read does nothing; on an error it is still open.
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }


    }

    @Override
    protected void onPostExecute(String result) {



        if (result != null) {


            if (parseListner != null) {

                if (result.equalsIgnoreCase("No Network")) {

                    parseListner.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode, nvrData);

                } else {

                    parseListner.SuccessResponse(result, httpStatus, requestCode, nvrData);
                }
            }
        } else {
            if (parseListner != null)
                parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode, nvrData);
        }
    }

}
