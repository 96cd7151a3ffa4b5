/*
 * Plain holder of one command row, with a getter and a setter per column and no logic, so every
 * field is whatever the code that filled it set, and null (id 0) until then. It implements
 * Serializable so it can ride in an Intent extra. With no serialVersionUID, the default one
 * follows the class's fields, so adding or removing a field changes it.
 */
package com.hb.econnectlite.database;

import java.io.Serializable;

/**
 * One row of the commands table: a voice command bound to an action for an account. Passed to
 * AddEditCommandActivity as the "command" extra.
 */
@SuppressWarnings("serial")
public class Command implements Serializable {

    /**
     * The row's numeric id.
     */
    private int id;
    /**
     * Kept as the stored text, not parsed into a date.
     */
    private String createdAt;
    private String actionName;
    private String voiceCommand;
    private String command;
    private String item;
    /**
     * username, password, domain and userType are plain Strings with the same names as fields of
     * UserList; the object holds its own values and no reference to a UserList.
     */
    private String username;
    private String password;
    private String domain;
    private String userType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getVoiceCommand() {
        return voiceCommand;
    }

    public void setVoiceCommand(String voiceCommand) {
        this.voiceCommand = voiceCommand;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
