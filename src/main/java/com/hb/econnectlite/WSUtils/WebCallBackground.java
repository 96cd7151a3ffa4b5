/*
 * Posts to the URL in the first argument and hands the reply to an IParseListener while keeping a
 * stored DVR model list in StorageClass up to date. A JSON object reply with a "dvr" key replaces
 * the stored list. Any other reply, empty or not JSON, fills the list from the bundled dvr.json
 * asset only when none is stored. A failed request always overwrites the list from the asset. Each
 * store is followed by GeneralUtils.saveP2PAddressAndPort, and the progress dialog and "No
 * Network" sentinel work as in WebCall.
 */
package com.hb.econnectlite.WSUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import java.io.IOException;
import java.io.InputStream;

import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.message.BasicHttpResponse;
import khandroid.ext.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCallBackground extends AsyncTask<String, Void, String> {
	IParseListener parseListner;
	int requestCode;

	Context context;

	ProgressDialog progressDialog = null;
	public WebCallBackground(IParseListener listener, int requestCode, Context context, boolean showpd) {
		
		parseListner = listener;
		this.requestCode = requestCode;
		this.context = context;
		if(showpd)
			progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.loading), true);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if(progressDialog != null) {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
	}

	@Override
	protected String doInBackground(String... UserDetails) {

		if(!GeneralUtils.checkInternetConnection(context)) {
			return "No Network";
		}

		String response = null;
		try {
			// Only the URL is sent; no body or headers are set, so any parameters have to be part
			// of the URL itself.
			HttpPost httpPost = new HttpPost(UserDetails[0]);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception ex) {
			ex.printStackTrace();
			return response;
		}
		return response;
	}

	/**
	 * Checks isShowing, so it does nothing when no dialog was made or the dialog is already
	 * closed.
	 */
	public void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {

		if(result != null) {
			dismissProgress();

			if(result == null) {
				if(parseListner!=null)
					parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
			}
			else {

				if(parseListner!=null) {
					if(result.equalsIgnoreCase("No Network")) {
						parseListner.NoNetwork(context.getResources().getString(R.string.you_aren_t_connected_to_the_internet_please_), requestCode);
					} else {
						
						// The stored model list is touched here only when a listener is set and
						// the network was reachable.
						try {
							if(!TextUtils.isEmpty(result)) {
								// Only a reply starting with "{" is parsed; a reply such as
								// "[...]" or an HTML page skips parsing and falls back to the
								// asset only if nothing is stored yet.
								if(result.startsWith("{")) {
									JSONObject jsonObject = new JSONObject(result);
									// When the key is present, the whole reply text is stored, not
									// just the value under "dvr".
									if(jsonObject.has("dvr")) {
										new StorageClass(context).setDvrModels(result);
										GeneralUtils.saveP2PAddressAndPort(context);
									} else {
										if(TextUtils.isEmpty(new StorageClass(context).getDvrModels())) {
											new StorageClass(context).setDvrModels(loadJSONFromAsset());
											GeneralUtils.saveP2PAddressAndPort(context);
										}
									}
								} else {
									if(TextUtils.isEmpty(new StorageClass(context).getDvrModels())) {
										new StorageClass(context).setDvrModels(loadJSONFromAsset());
										GeneralUtils.saveP2PAddressAndPort(context);
									}
								}
							} else {
								if (TextUtils.isEmpty(new StorageClass(context).getDvrModels())) {
									new StorageClass(context).setDvrModels(loadJSONFromAsset());
									GeneralUtils.saveP2PAddressAndPort(context);
								}
							}
						} catch (JSONException e) {
							// A reply that starts with "{" but does not parse ends up here, which
							// leaves the stored list unchanged; SuccessResponse is still called
							// below.
							e.printStackTrace();
						}
						
						// Called for every non-sentinel reply, including empty and unparsable
						// ones, after the model list has been handled.
						parseListner.SuccessResponse(result, requestCode);
					}
				}
			}
		} else {
			if(parseListner!=null)
				parseListner.ErrorResponse(context.getResources().getString(R.string.some_thing_went_wrong_please_try_again_later), requestCode);
			
			// Unlike the success path, this replaces any stored list with the asset without first
			// checking whether one exists.
			new StorageClass(context).setDvrModels(loadJSONFromAsset());
			GeneralUtils.saveP2PAddressAndPort(context);
			
			if(progressDialog != null)
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Reads the whole dvr.json asset as UTF-8 text, sizing the buffer from available() and reading
	 * once; on IOException it returns null, and the callers pass that null to setDvrModels.
	 */
	public String loadJSONFromAsset() {
	    String json = null;
	    try {
	        InputStream is = context.getAssets().open("dvr.json");
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        json = new String(buffer, "UTF-8");
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        return null;
	    }
	    return json;
	}

}
