/*
 * Immutable event object carrying one flag, fixed at construction: isAppWentToBg.
 */
package com.hb.econnectlite.Utils;

public class AppLifeCycleEvent {

    public final boolean isAppWentToBg;

    public AppLifeCycleEvent(boolean isAppWentToBg){
        this.isAppWentToBg=isAppWentToBg;
    }
}
