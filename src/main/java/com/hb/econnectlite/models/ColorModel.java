/*
 * Record pairing an integer color and value with a Paint object.
 */
package com.hb.econnectlite.models;

import android.graphics.Paint;

import java.io.Serializable;

/**
 * <B>class ColorModel</B>
 */
public class ColorModel implements Serializable {

    public int color, value;
    public Paint paint;

}
