/*
 * Serializable preset entry holding a name and a status code, default 0.
 */
package com.hb.econnectlite.models;

import java.io.Serializable;

/**
 * <b>class PresetModel</b>
 */
public class PresetModel implements Serializable {

    public String name;
    public int status = 0;
}
