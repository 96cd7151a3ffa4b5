/*
 * Holds one integer constant, _all, set to zero.
 */
package com.hb.econnectlite;

public class BR {
    public static final int _all = 0;
}
