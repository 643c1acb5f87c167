/*
 * Builds a "Member.login" request with a username, a password and a device UUID, each stored as
 * given.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * 会员登录请求
 *
 */
public class LoginRequest extends BaseRequest {
    private String username;// 用户名
    private String password;// 密码
    private String UUID;// UUID设备号

    public LoginRequest(String username, String password, String UUID) {
        super("Member.login");
        this.username = username;
        this.password = password;
        this.UUID = UUID;
    }
}
