package com.evbenex.objects;

/**
 * One row of the generalsettings table: the signed-in user. The first argument of every
 * constructor is the user name (the callers pass "Y"). In (username, password, id) the password
 * is what QcalcDatabase's update (addGeneralSetting from 2) stores in generalsettings_password.
 */
public class GeneralSetting {

    /**
     * Not read by QcalcDatabase: the row id comes from the table.
     */
    private int id;
    private String username;
    private String password;
    private String userid;
    private String dateTime;

    public GeneralSetting(String username) {
        this.username = username;
    }

    public GeneralSetting(String username, String password, int id) {
        this.username = username;
        this.password = password;
        this.id = id;
    }

    public GeneralSetting(String username, String password, String userid) {
        this.username = username;
        this.password = password;
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
