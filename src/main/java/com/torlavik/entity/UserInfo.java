/*
 * Holds a user profile and is the row type of the USER_INFO table, where userId is the primary
 * key.
 */
package com.torlavik.entity;

public class UserInfo {
    /**
     * Boxed so that a null id means the profile is not stored yet; on insert the DAO then copies
     * SQLite's new row id back here.
     */
    private Long userId;
    /**
     * Every other field is free text; the table puts no type or check on it, and a null is stored
     * as SQL NULL.
     */
    private String phonenumber;
    private String nickName;
    private String avatar;
    private String sex;
    private String dutyType;
    private String createtime;
    private String interest;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDutyType() {
        return dutyType;
    }

    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
