/*
 * Holds the settings and credentials of one recorder as a Serializable value object, so a single
 * instance can be passed or stored whole. Most state sits in private fields behind getters and
 * setters that only copy the value. A second group of public fields is read and written directly,
 * and a few of those also have accessors. Apart from id, the two boolean fields and the PTZ list,
 * every value is a String, including ports, flags and channel numbers, and nothing is validated or
 * derived.
 */
package com.hb.econnectlite.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to read back with
 * InvalidClassException.
 */
@SuppressWarnings("serial")
public class DvrList implements Serializable {

    /**
     * Numeric key that stays 0 until setId is called, so 0 cannot be told apart from an unset id.
     */
    private int id;
    private String name;
    /**
     * Address and port are kept as text exactly as given; nothing here parses or checks them, so a
     * non-numeric port is only caught by whoever converts it.
     */
    private String ip;
    private String port;
    private String deviceSN;
    private String dvrType;
    private String channelType;
    private String channelNO;
    private String isPanelIP;
    private String username;
    private String password;
    private String domain;
    private String userID;
    private String userType;
    private String dvrModel;
    private String dvrImage;
    private String dvrImageID;
    private String dvrColor;
    private String createdAt;

    /**
     * A second user name and password pair, separate from username/password and from the
     * dvrAccount fields; no code here copies one pair into another.
     */
    private String dvrUserName;

    private String dvrPassword;
    public String allowChannels;                                    // Allow Channel
    public String availableChannels;                                // Available channels
    public String nvrFirmwareVersion;                               // NVR Firmware version
    public String dvrDeviceIndex;                                   // Device index
    /**
     * These four public fields also have accessors, such as getDvrDeviceId and
     * getDvrAccountUsername, which read and write the fields directly with no extra logic.
     */
    public String dvrDeviceId;
    public String dvrAccountUsername;
    public String dvrAccountPassword;
    public String dvrAccountDomain;
    /**
     * The list is never created here, so it is null until a caller assigns one; check for null
     * before iterating.
     */
    public ArrayList<String> supportedPtzChannelList;               // contains PTZ supported channel list
    /**
     * These flags are Strings, not booleans; the constructor sets both to the empty string, so
     * their getters return "" rather than null on a fresh object.
     */
    private String isDefaultDvr;
    private String autoLogin;
    /**
     * dvrplayback, nvrBgStatus, notificationChannel, dvrevent, netPort and nvrPanelIp start as the
     * empty string, so a fresh object reads "" rather than null; sensorOutputNum has no
     * initializer and starts null.
     */
    public String dvrplayback = "";
    public boolean isFromWebView;
    public String nvrBgStatus = "";
    public String notificationChannel = "";
    public String dvrevent = "";
    public String sensorOutputNum;
    public String netPort = "";
    public String nvrPanelIp = "";
    /**
     * The product model the NVR reports at login; null until then.
     */
    public String deviceProduct;

    /**
     * Starts true for every new object, unlike the other flags, so code reading it gets true
     * unless a caller clears it.
     */
    public boolean isAlreadyImportDevice=true;

    private String nvrUserId;

    /**
     * Only the two flag fields get a value; the remaining private String fields stay null until
     * their setters run.
     */
    public DvrList() {
        isDefaultDvr = "";
        autoLogin = "";
    }

    public String getDvrPassword() {
        return dvrPassword;
    }

    public void setDvrPassword(String dvrPassword) {
        this.dvrPassword = dvrPassword;
    }

    public String getNvrUserId() {
        return nvrUserId;
    }

    public void setNvrUserId(String nvrUserId) {
        this.nvrUserId = nvrUserId;
    }

    /**
     * Reads the public availableChannels field. The accessor name carries an Nvr prefix that the
     * field lacks, so search for both names when tracing uses.
     */
    public String getNvrAvailableChannels() {
        return availableChannels;
    }

    public void setNvrAvailableChannels(String availableChannels) {
        this.availableChannels = availableChannels;
    }

    public String getNvrFirmwareVersion() {
        return nvrFirmwareVersion;
    }

    public void setNvrFirmwareVersion(String nvrFirmwareVersion) {
        this.nvrFirmwareVersion = nvrFirmwareVersion;
    }

    public String getAllowChannels() {
        return allowChannels;
    }

    public void setAllowChannels(String allowChannels) {
        this.allowChannels = allowChannels;                                                         // Allow Channel
    }

    public String getDvrAccountUsername() {
        return dvrAccountUsername;
    }

    public void setDvrAccountUsername(String dvrAccountUsername) {
        this.dvrAccountUsername = dvrAccountUsername;
    }

    public String getDvrAccountPassword() {
        return dvrAccountPassword;
    }

    public void setDvrAccountPassword(String dvrAccountPassword) {
        this.dvrAccountPassword = dvrAccountPassword;
    }

    public String getDvrAccountDomain() {
        return dvrAccountDomain;
    }

    public void setDvrAccountDomain(String dvrAccountDomain) {
        this.dvrAccountDomain = dvrAccountDomain;
    }

    public String getDvrDeviceId() {
        return dvrDeviceId;
    }

    public void setDvrDeviceId(String dvrDeviceId) {
        this.dvrDeviceId = dvrDeviceId;
    }

    public String getDvrDeviceIndex() {
        return dvrDeviceIndex;
    }

    public void setDvrDeviceIndex(String dvrDeviceIndex) {
        this.dvrDeviceIndex = dvrDeviceIndex;
    }

    public String getDvrUserName() {
        return dvrUserName;
    }

    public void setDvrUserName(String dvrUserName) {
        this.dvrUserName = dvrUserName;
    }

    public String getDvrImageID() {
        return dvrImageID;
    }

    public void setDvrImageID(String dvrImageID) {
        this.dvrImageID = dvrImageID;
    }

    public String getDvrImage() {
        return dvrImage;
    }

    public void setDvrImage(String dvrImage) {
        this.dvrImage = dvrImage;
    }

    public String getDvrColor() {
        return dvrColor;
    }

    public void setDvrColor(String dvrColor) {
        this.dvrColor = dvrColor;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Takes the creation time as a String and stores it unchanged; no format is parsed or checked.
     */
    public void setCreatedAt(String server_create_time) {
        this.createdAt = server_create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int dvr_id) {
        this.id = dvr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String dvr_name) {
        this.name = dvr_name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String dvr_ip) {
        this.ip = dvr_ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String dvr_port) {
        this.port = dvr_port;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String dvr_device_sn) {
        this.deviceSN = dvr_device_sn;
    }

    public String getDvrType() {
        return dvrType;
    }

    public void setDvrType(String dvr_type) {
        this.dvrType = dvr_type;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String dvr_channelType) {
        this.channelType = dvr_channelType;
    }

    public String getChannelNO() {
        return channelNO;
    }

    public void setChannelNO(String dvr_chNo) {
        this.channelNO = dvr_chNo;
    }

    public String getIsPanelIP() {
        return isPanelIP;
    }

    public void setIsPanelIP(String dvr_isPanelIP) {
        this.isPanelIP = dvr_isPanelIP;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Stores into username, which is a different field from dvrUserName and dvrAccountUsername;
     * pick the setter that matches the field a reader uses.
     */
    public void setUsername(String panel_username) {
        this.username = panel_username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String panel_password) {
        this.password = panel_password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String panel_domain) {
        this.domain = panel_domain;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDvrModel() {
        return dvrModel;
    }

    public void setDvrModel(String dvrModel) {
        this.dvrModel = dvrModel;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String dvr_useId) {
        this.userID = dvr_useId;
    }

    public String getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(String dvr_autoLogin) {
        this.autoLogin = dvr_autoLogin;
    }

    public String getIsDefaultDvr() {
        return isDefaultDvr;
    }

    /**
     * Any String is accepted; the "" from the constructor is the only value set inside this class.
     */
    public void setIsDefaultDvr(String dvr_isDefaultDvr) {
        this.isDefaultDvr = dvr_isDefaultDvr;
    }
}
