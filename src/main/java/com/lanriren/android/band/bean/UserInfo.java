package com.lanriren.android.band.bean;

import java.io.Serializable;

/**
 * 用户信息: account (the mobile number or e-mail it registered with); gender 0 male, 1 female; height in cm and weight in grams, as text ("" when unset);
 * birthday "yyyy-M-d"; password as its MD5.
 */
public class UserInfo implements Serializable {

    private String account = "";
    private int gender;
    private String height = "";
    private String weight = "";
    private String birthday = "";
    private String password = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
