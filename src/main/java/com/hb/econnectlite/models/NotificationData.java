/*
 * Carries one notification as plain strings. Each setter stores its argument as given, with no
 * parsing, trimming or null check, and each getter returns it, or null if it was never set.
 * Nothing here ties fields together, so the caller that fills the object decides which column goes
 * where.
 */
package com.hb.econnectlite.models;

/**
 * <b>class NotificationData</b>
 * One row of the notification table. Every column is TEXT, so the id and user id are Strings too.
 * The dvr fields are null for a notification that named no DVR.
 */
public class NotificationData {

    /**
     * Kept as text even though it identifies the row; compare with equals rather than ==, and
     * parse it only where a number is needed.
     */
    private String id;
    private String userId;
    private String domain;
    private String userName;
    private String message;
    /**
     * time and createdDate are stored exactly as read; no date format is checked or applied here.
     */
    private String time;
    private String store;
    /**
     * Number-like DVR fields such as dvrPort, dvrChannel, dvrStream and dvrIndex are text here,
     * while NVRManager.login takes an int port and livePlay takes an int channel and stream type,
     * so a caller must parse them first.
     */
    private String dvrUserName;
    private String dvrPassword;
    private String dvrEvent;
    private String dvrIndex;
    private String dvrModel;
    private String dvrAddress;
    private String dvrPort;
    private String dvrSn;
    private String dvrStream;
    private String dvrChannel;
    private String dvrPlayback;
    /**
     * Kept as the column's text; no boolean conversion happens here.
     */
    private String isDeleted;
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getDvrUserName() {
        return dvrUserName;
    }

    public void setDvrUserName(String dvrUserName) {
        this.dvrUserName = dvrUserName;
    }

    public String getDvrPassword() {
        return dvrPassword;
    }

    public void setDvrPassword(String dvrPassword) {
        this.dvrPassword = dvrPassword;
    }

    public String getDvrEvent() {
        return dvrEvent;
    }

    public void setDvrEvent(String dvrEvent) {
        this.dvrEvent = dvrEvent;
    }

    public String getDvrIndex() {
        return dvrIndex;
    }

    public void setDvrIndex(String dvrIndex) {
        this.dvrIndex = dvrIndex;
    }

    public String getDvrModel() {
        return dvrModel;
    }

    public void setDvrModel(String dvrModel) {
        this.dvrModel = dvrModel;
    }

    public String getDvrAddress() {
        return dvrAddress;
    }

    public void setDvrAddress(String dvrAddress) {
        this.dvrAddress = dvrAddress;
    }

    public String getDvrPort() {
        return dvrPort;
    }

    public void setDvrPort(String dvrPort) {
        this.dvrPort = dvrPort;
    }

    public String getDvrSn() {
        return dvrSn;
    }

    public void setDvrSn(String dvrSn) {
        this.dvrSn = dvrSn;
    }

    public String getDvrStream() {
        return dvrStream;
    }

    public void setDvrStream(String dvrStream) {
        this.dvrStream = dvrStream;
    }

    public String getDvrChannel() {
        return dvrChannel;
    }

    public void setDvrChannel(String dvrChannel) {
        this.dvrChannel = dvrChannel;
    }

    public String getDvrPlayback() {
        return dvrPlayback;
    }

    public void setDvrPlayback(String dvrPlayback) {
        this.dvrPlayback = dvrPlayback;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
