/*
 * Serializable record of one channel number with availability and checked flags.
 */
package com.hb.econnectlite.models;

import java.io.Serializable;

/**
 * <b>class ChannelModel</b>
 */
public class ChannelModel implements Serializable {

    public int channel;
    public boolean isAvailable;
    public boolean isChecked;
}
