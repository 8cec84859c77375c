/*
 * ORMLite row holding a user id, password, role, a login Date, a business date as text and a send
 * flag, with a getter and setter for each and no checks.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Cached offline login (table login). login_dtt_time is when the user last logged in online.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Login {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String password;
    /**
     * ORMLite names columns after fields by default, so the underscore names here are the column
     * names; Jackson takes property names from the getters, giving the same underscored keys.
     */
    @DatabaseField
    private String user_role;
    /**
     * Kept as java.util.Date, unlike business_date which is a String, so the two are never
     * compared or converted here.
     */
    @DatabaseField
    private Date login_dtt_time;
    @DatabaseField
    private String business_date;
    /**
     * Stored as free text; nothing in this class restricts its values.
     */
    @DatabaseField
    private String sendFlag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public Date getLogin_dtt_time() {
        return login_dtt_time;
    }

    public void setLogin_dtt_time(Date login_dtt_time) {
        this.login_dtt_time = login_dtt_time;
    }

    public String getBusiness_date() {
        return business_date;
    }

    public void setBusiness_date(String business_date) {
        this.business_date = business_date;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }
}
