/*
 * Reports request outcomes as success, error or no network, each tagged with a request code.
 */
package com.hb.econnectlite.interfaces;

public interface ImportDeviceListener {

    int TIME_OUT = -1;

    void SuccessResponse(String response, int statusCode, int request_code, Object model);

    void ErrorResponse(String errorMsg, int request_code);

    void NoNetwork(String errorMsg, int request_code);
}
