/*
 * Plain holder of one users row, with a getter and a setter per column and no logic; fields stay
 * null (id 0) until set. It is Serializable so it can travel as an Intent extra. With no
 * serialVersionUID, the default one follows the fields, so adding or removing a field changes it.
 */
package com.hb.econnectlite.database;

import java.io.Serializable;

/**
 * One row of the users table, a cloud account. Passed between screens as the "userData" extra.
 */
@SuppressWarnings("serial")
public class UserList implements Serializable {

    private int id;
    private String username;
    private String password;
    private String domain;
    /**
     * Has a setter but no getter, so nothing reads it through this class.
     */
    private String createdAt;
    private String panelIP;
    private String userType;
    /**
     * The is_default_account column as stored: "1" for the default account, "0" otherwise.
     */
    private String defaultAccount;
    /**
     * userImage, profileImageID and userImageColor are Strings as stored; nothing here checks or
     * converts them.
     */
    private String userImage;
    private String profileImageID;
    private String userImageColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPanelIP() {
        return panelIP;
    }

    public void setPanelIP(String panelIP) {
        this.panelIP = panelIP;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Despite the is prefix it returns the stored String, so callers compare it with "1"; an unset
     * field gives null.
     */
    public String isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(String defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getProfileImageID() {
        return profileImageID;
    }

    public void setProfileImageID(String profileImageID) {
        this.profileImageID = profileImageID;
    }

    public String getUserImageColor() {
        return userImageColor;
    }

    public void setUserImageColor(String userImageColor) {
        this.userImageColor = userImageColor;
    }
}
