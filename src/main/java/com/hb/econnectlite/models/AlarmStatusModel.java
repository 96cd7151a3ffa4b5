/*
 * Serializable holder of an alarm's name and status code, plus a progress-shown flag.
 */
package com.hb.econnectlite.models;

import java.io.Serializable;

/**
 * <B>class AlarmStatusModel</B>
 */
public class AlarmStatusModel implements Serializable {

    public int status = 0;
    public boolean isShowProgress = false;
    public String name;
}
