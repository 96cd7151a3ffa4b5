package com.hb.econnectlite.WSUtils;

/**
 * Interface for class that parses response of webservice classes
 */
public interface IParseListener {
    public final int TIME_OUT = -1;

    /**
     * requestcode is echoed back so one listener can tell requests apart.
     */
    void NoNetwork(String msg, int requestcode);

    void ErrorResponse(String msg, int requestcode);

    void SuccessResponse(String msg, int requestcode);
}
