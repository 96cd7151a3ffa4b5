package com.sdk.network;

/**
 * Stands in for the device SDK's screen size holder (native SDK, not available). The app passes
 * these to VideoPlayer.SetupLayout and never sets them; the stand-in leaves them 0.
 */
public class StoragePath {
    public static int m_iScreenWidth;
    public static int m_iScreenHeight;
}
