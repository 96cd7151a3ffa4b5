/*
 * Serializable span from start to end tagged with event type and color.
 */
package com.hb.econnectlite.models;

import java.io.Serializable;

/**
 * <B>class RulerModel</B>
 */
public class RulerModel implements Serializable {

    public int eventType, color, start, end;

}
