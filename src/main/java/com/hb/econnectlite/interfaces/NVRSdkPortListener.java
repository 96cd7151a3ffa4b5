/*
 * Reports request outcomes as success, error or no network; each callback carries the request code
 * and the DvrList record concerned.
 */
package com.hb.econnectlite.interfaces;

import com.hb.econnectlite.database.DvrList;

public interface NVRSdkPortListener {

    int TIME_OUT = -1;

    void SuccessResponse(String response, int statusCode, int request_code, DvrList dvrList);

    void ErrorResponse(String errorMsg, int requestCode, DvrList dvrList);

    void NoNetwork(String response, int request_code, DvrList dvrList);
}
