/*
 * Mutable login user bean with an int userId, a user name, a password string, a BigDecimal balance
 * and a nickname. Every field has both a getter and a setter.
 */
package com.telbevio.xpshop.entity_new;

import java.math.BigDecimal;

/**
 * 登录用户：password 在登录返回时为会话密码（MD5），从本地数据库读出时为明文
 */
public class MoUser {
    private int userId;
    private String userName;
    /**
     * What this string holds depends on where the object came from, so a caller must know the
     * source before comparing or sending it.
     */
    private String password;
    /**
     * BigDecimal equals also checks scale; use compareTo when comparing amounts.
     */
    private BigDecimal balance;
    private String nickName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getNickName() {
        return nickName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
