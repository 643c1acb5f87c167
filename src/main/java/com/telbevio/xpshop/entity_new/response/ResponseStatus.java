/*
 * Maps each status to a negative int code grouped by hundreds: -300s for password recovery, -200s
 * for login and -800s for order notification.
 */
package com.telbevio.xpshop.entity_new.response;

public enum ResponseStatus {
	/* 密码找回 */
	REST_PASSWORD_OK(-300), REST_PASSWORD_EMAIL_IN_SMS_OUT(
			-301), REST_PASSWORD_EMAIL_IN_EMAIL_OUT(-302), REST_PASWORD_USER_NOT_FOUND(
			-303),
	/* 登陆异常 */
	REST_LOGIN_SUCCESS(-200), REST_LOGIN_NO_ACCOUNT(-201),
	REST_LOGIN_NO_PASSWORD(-202), REST_LOGIN_ERROR(-203),

	/** 订单通知状态 */
	REST_ORDER_SUCCESS(-800), REST_ORDER_FAIL(-801);
	// 成员变量
	private int state;

	// 构造方法
	private ResponseStatus() {
	}

	// 构造方法
	private ResponseStatus(int state) {
		this.state = state;
	}

	// 普通方法
	public int getState() {
		// Returns the code given to the constructor; a constant built through the no-arg
		// constructor would report 0.
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
