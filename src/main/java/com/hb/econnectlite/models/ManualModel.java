/*
 * Serializable manual entry with category, name and URL, holding a list of nested ManualModel
 * entries that starts empty.
 */
package com.hb.econnectlite.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <b>class ManualModel</b>
 */
public class ManualModel implements Serializable {
    public ArrayList<ManualModel> manualModelArrayList = new ArrayList<>();

    public String categoryName;
    public String manualName;
    public String manualURL;

}
