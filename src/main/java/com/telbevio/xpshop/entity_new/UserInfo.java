/*
 * Serializable member profile bean. Flags are ints rather than booleans, so checks compare against
 * 1, for example getIsValidateEmail() == 1. Only mobile, email and isUsedPayPassword have setters,
 * so just those can be updated on an existing object.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * 会员资料
 * sex：0 女 1 男；isValidateEmail、isUsedPayPassword 为 1 表示已验证、已设置。
 */
public class UserInfo implements Serializable {
    private String userName;
    private String nickName;
    private String mobile;
    private String email;
    private int isValidateEmail;
    private int isUsedPayPassword;
    /**
     * Kept as a plain string; no date format is set or checked here.
     */
    private String birthday;
    /**
     * An int code; any value other than 0 or 1 has no listed meaning.
     */
    private int sex;
    private String photo;
    private int recommendedID;
    private String recommendedName;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getIsValidateEmail() {
        return isValidateEmail;
    }

    public int getIsUsedPayPassword() {
        return isUsedPayPassword;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRecommendedID() {
        return recommendedID;
    }

    public String getRecommendedName() {
        return recommendedName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Set to 1 once a pay password exists, following the flag rule in the class note.
     */
    public void setIsUsedPayPassword(int isUsedPayPassword) {
        this.isUsedPayPassword = isUsedPayPassword;
    }
}
