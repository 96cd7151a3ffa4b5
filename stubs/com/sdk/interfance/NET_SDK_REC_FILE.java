package com.sdk.interfance;

/**
 * Stands in for the device SDK's recording file entry (native SDK, not available). Times are
 * int[6] {year - 1900, month 0-11, day, hour, minute, second}, the layout BaseScreen.getTimeCalendar
 * reads; channels count from 0.
 */
public class NET_SDK_REC_FILE {
    private final int dwChannel;
    public int dwRecType;
    private final int[] startTime;
    private final int[] stopTime;

    public NET_SDK_REC_FILE(int dwChannel, int dwRecType, int[] startTime, int[] stopTime) {
        this.dwChannel = dwChannel;
        this.dwRecType = dwRecType;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public int getDwChannel() {
        return dwChannel;
    }

    public int[] getStartTime() {
        return startTime;
    }

    public int[] getStopTime() {
        return stopTime;
    }
}
