/*
 * Serializable per-device session state: login response code, user id defaulting to -1, device id,
 * firmware version, allowed channels, status, sensor outputs and available channels.
 */
package com.hb.econnectlite.models;

import java.io.Serializable;

/**
 * <b> class NvrBgModels </b>
 */
public class NvrBgModels implements Serializable {

    public long loginResponseCode;
    public int userId = -1;
    public int dvrId = 0;
    public String firmwareVersion = "";
    public String allowChannels = "";
    public String status;
    public String sensorOutputNum = "";
    public int availableChannels;
}
