package com.hb.econnectlite.WSUtils;

/**
 * Interface for class that parses response of webservice classes
 */
public interface IParseListenerV2 {
    public final int TIME_OUT = -1;

    void NoNetwork(String msg, int requestcode);

    void ErrorResponse(String msg, int requestcode);

    /**
     * Like IParseListener, but success also carries a separate resultCode.
     */
    void SuccessResponse(String msg, int requestcode, int resultCode);
}
