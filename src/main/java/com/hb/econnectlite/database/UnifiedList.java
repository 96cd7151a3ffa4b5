package com.hb.econnectlite.database;

import java.io.Serializable;

/**
 * As with DvrList, no serial id is declared, so it is computed from the class layout; any field
 * change breaks reading older serialized copies.
 */
@SuppressWarnings("serial")
public class UnifiedList implements Serializable {

    /**
     * Any String is accepted; callers must agree on the values, since no constant or check here
     * limits them.
     */
    private String table_type;

    /**
     * Stays 0 until setAccount_id runs, and 0 is also what an entry with no account fields reads
     * as.
     */
    private int account_id;
    private String account_createdAt;
    private String account_username;
    private String account_password;
    private String account_domain;
    private String account_panelIP;
    /**
     * Filled by setAccount_userType, whose parameter is named loc_panel_server; the value is
     * stored as given.
     */
    private String account_userType;
    private String account_userImage;
    private String account_userImageColor;
    /**
     * account_isDefaultAccount is a String flag, set to "" in the constructor and otherwise
     * holding whatever the setter receives.
     */
    private String account_isDefaultAccount;
    private String account_profileImageID;

    /**
     * Recorder group; as in DvrList, ports, flags and device ids are kept as Strings, and dvr_id
     * stays 0 until set.
     */
    private String dvr_createdAt;
    private int dvr_id;
    private String dvr_ip;
    private String dvr_port;
    /**
     * dvr_isDefaultDvr and dvr_autoLogin are String flags that the constructor sets to ""; any
     * other text is kept as given.
     */
    private String dvr_isDefaultDvr;
    private String dvr_autoLogin;
    private String dvr_device_sn;
    private String dvr_type;
    private String dvr_name;
    private String dvr_channelType;
    /**
     * Another String flag, but unlike the two above it has no default and reads null until set.
     */
    private String dvr_isPanelIP;
    private String dvr_username;
    /**
     * The nvr_* fields sit in the recorder group and match DvrList's nvrUserId, availableChannels,
     * nvrFirmwareVersion and allowChannels.
     */
    private String nvr_user_id;
    private String nvr_available_ch;
    private String nvr_Firmware_version;
    private String nvr_allow_ch;
    private String dvr_account_username;
    private String dvr_account_password;
    private String dvr_account_domain;
    private String dvr_device_id;
    private String dvr_device_index;
    private String dvr_channelNO;
    private String dvr_domain;
    private String dvr_password;
    private String dvr_userType;
    private String dvr_dvrModel;
    private String dvr_dvrImage;
    private String dvr_dvrColor;
    private String dvr_userID;
    private String dvr_dvrImageID;

    /**
     * Only five fields get the empty string, so their getters return "" rather than null on a
     * fresh object; every other String, table_type included, starts null.
     */
    public UnifiedList() {
        account_userImage = "";
        account_isDefaultAccount = "";
        account_profileImageID = "";
        dvr_isDefaultDvr = "";
        dvr_autoLogin = "";
    }

    public String getTable_type() {
        return table_type;
    }

    public void setTable_type(String table_type) {
        this.table_type = table_type;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getAccount_createdAt() {
        return account_createdAt;
    }

    /**
     * The setter parameters use loc_ names while the fields use account_; both refer to the same
     * account_* field, which is stored unchanged.
     */
    public void setAccount_createdAt(String loc_panel_createdAt) {
        this.account_createdAt = loc_panel_createdAt;
    }

    public String getAccount_username() {
        return account_username;
    }

    public void setAccount_username(String loc_panel_username) {
        this.account_username = loc_panel_username;
    }

    public String getAccount_password() {
        return account_password;
    }

    public void setAccount_password(String loc_panel_password) {
        this.account_password = loc_panel_password;
    }

    public String getAccount_domain() {
        return account_domain;
    }

    public void setAccount_domain(String loc_panel_domain) {
        this.account_domain = loc_panel_domain;
    }

    public String getAccount_panelIP() {
        return account_panelIP;
    }

    public void setAccount_panelIP(String loc_panel_ip) {
        this.account_panelIP = loc_panel_ip;
    }

    public String getAccount_userType() {
        return account_userType;
    }

    public void setAccount_userType(String loc_panel_server) {
        this.account_userType = loc_panel_server;
    }

    public String getAccount_userImage() {
        return account_userImage;
    }

    public void setAccount_userImage(String loc_userImage) {
        this.account_userImage = loc_userImage;
    }

    public String getAccount_userImageColor() {
        return account_userImageColor;
    }

    public void setAccount_userImageColor(String loc_userImageColor) {
        this.account_userImageColor = loc_userImageColor;
    }

    public String getAccount_isDefaultAccount() {
        return account_isDefaultAccount;
    }

    public void setAccount_isDefaultAccount(String loc_isDefaultAccount) {
        this.account_isDefaultAccount = loc_isDefaultAccount;
    }

    public String getAccount_profileImageID() {
        return account_profileImageID;
    }

    public void setAccount_profileImageID(String loc_profileImageID) {
        this.account_profileImageID = loc_profileImageID;
    }

    public String getDvr_createdAt() {
        return dvr_createdAt;
    }

    public void setDvr_createdAt(String dvr_createdAt) {
        this.dvr_createdAt = dvr_createdAt;
    }

    public int getDvr_id() {
        return dvr_id;
    }

    public void setDvr_id(int dvr_id) {
        this.dvr_id = dvr_id;
    }

    public String getDvr_ip() {
        return dvr_ip;
    }

    public void setDvr_ip(String dvr_ip) {
        this.dvr_ip = dvr_ip;
    }

    public String getDvr_port() {
        return dvr_port;
    }

    public void setDvr_port(String dvr_port) {
        this.dvr_port = dvr_port;
    }

    public String getDvr_isDefaultDvr() {
        return dvr_isDefaultDvr;
    }

    public void setDvr_isDefaultDvr(String dvr_isDefaultDvr) {
        this.dvr_isDefaultDvr = dvr_isDefaultDvr;
    }

    /**
     * The accessor names capitalise AutoLogin although the field is dvr_autoLogin, so searching
     * for the field name alone will miss these calls.
     */
    public String getDvr_AutoLogin() {
        return dvr_autoLogin;
    }

    public void setDvr_AutoLogin(String dvr_autoLogin) {
        this.dvr_autoLogin = dvr_autoLogin;
    }

    public String getDvr_device_sn() {
        return dvr_device_sn;
    }

    public void setDvr_device_sn(String dvr_device_sn) {
        this.dvr_device_sn = dvr_device_sn;
    }

    public String getDvr_type() {
        return dvr_type;
    }

    public void setDvr_type(String dvr_type) {
        this.dvr_type = dvr_type;
    }

    public String getDvr_name() {
        return dvr_name;
    }

    public void setDvr_name(String dvr_name) {
        this.dvr_name = dvr_name;
    }

    public String getDvr_channelType() {
        return dvr_channelType;
    }

    public void setDvr_channelType(String dvr_channelType) {
        this.dvr_channelType = dvr_channelType;
    }

    public String getDvr_isPanelIP() {
        return dvr_isPanelIP;
    }

    public void setDvr_isPanelIP(String dvr_isPanelIP) {
        this.dvr_isPanelIP = dvr_isPanelIP;
    }

    public String getDvr_username() {
        return dvr_username;
    }

    public void setDvr_username(String dvr_username) {
        this.dvr_username = dvr_username;
    }

    public String getNvr_user_id() {
        return nvr_user_id;
    }

    public void setNvr_user_id(String nvr_user_id) {
        this.nvr_user_id = nvr_user_id;
    }

    /**
     * The accessors for nvr_available_ch and nvr_allow_ch spell Available_ch and Allow_ch with
     * capitals, so the field and method names differ in case.
     */
    public String getNvr_Available_ch() {
        return nvr_available_ch;
    }

    public void setNvr_Available_ch(String nvr_available_ch) {
        this.nvr_available_ch = nvr_available_ch;
    }

    public String getNvr_Firmware_version() {
        return nvr_Firmware_version;
    }

    public void setNvr_Firmware_version(String nvr_Firmware_version) {
        this.nvr_Firmware_version = nvr_Firmware_version;
    }

    public String getNvr_Allow_ch() {
        return nvr_allow_ch;
    }

    public void setNvr_Allow_ch(String nvr_allow_ch) {
        this.nvr_allow_ch = nvr_allow_ch;
    }

    /**
     * Account credentials for the recorder, distinct from dvr_username and dvr_password; each has
     * its own setter, and nothing keeps the pairs in sync.
     */
    public String getDvr_Account_Username() {
        return dvr_account_username;
    }

    public void setDvr_Account_Username(String dvr_account_username) {
        this.dvr_account_username = dvr_account_username;
    }

    public String getDvr_Account_Password() {
        return dvr_account_password;
    }

    public void setDvr_Account_Password(String dvr_account_password) {
        this.dvr_account_password = dvr_account_password;
    }

    public String getDvr_Account_Domain() {
        return dvr_account_domain;
    }

    public void setDvr_Account_Domain(String dvr_account_domain) {
        this.dvr_account_domain = dvr_account_domain;
    }

    public String getDvr_Device_Id() {
        return dvr_device_id;
    }

    public void setDvr_Device_Id(String dvr_device_id) {
        this.dvr_device_id = dvr_device_id;
    }

    public String getDvr_Device_Index() {
        return dvr_device_index;
    }

    public void setDvr_Device_Index(String dvr_device_index) {
        this.dvr_device_index = dvr_device_index;
    }

    /**
     * The channel number is kept as text, taken as given; nothing here checks it against
     * nvr_available_ch or nvr_allow_ch.
     */
    public String getDvr_channelNO() {
        return dvr_channelNO;
    }

    public void setDvr_channelNO(String dvr_channelNO) {
        this.dvr_channelNO = dvr_channelNO;
    }

    public String getDvr_domain() {
        return dvr_domain;
    }

    public void setDvr_domain(String dvr_domain) {
        this.dvr_domain = dvr_domain;
    }

    public String getDvr_password() {
        return dvr_password;
    }

    public void setDvr_password(String dvr_password) {
        this.dvr_password = dvr_password;
    }

    public String getDvr_userType() {
        return dvr_userType;
    }

    public void setDvr_userType(String dvr_userType) {
        this.dvr_userType = dvr_userType;
    }

    public String getDvr_dvrModel() {
        return dvr_dvrModel;
    }

    public void setDvr_dvrModel(String dvr_dvrModel) {
        this.dvr_dvrModel = dvr_dvrModel;
    }

    public String getDvr_dvrImage() {
        return dvr_dvrImage;
    }

    public void setDvr_dvrImage(String dvr_dvrImage) {
        this.dvr_dvrImage = dvr_dvrImage;
    }

    public String getDvr_dvrColor() {
        return dvr_dvrColor;
    }

    public void setDvr_dvrColor(String dvr_dvrColor) {
        this.dvr_dvrColor = dvr_dvrColor;
    }

    /**
     * dvr_userID matches DvrList's userID; nothing links it to account_id, which is an int in the
     * account group.
     */
    public String getDvr_userID() {
        return dvr_userID;
    }

    public void setDvr_userID(String dvr_userID) {
        this.dvr_userID = dvr_userID;
    }

    public String getDvr_dvrImageID() {
        return dvr_dvrImageID;
    }

    public void setDvr_dvrImageID(String dvr_dvrImageID) {
        this.dvr_dvrImageID = dvr_dvrImageID;
    }

}
