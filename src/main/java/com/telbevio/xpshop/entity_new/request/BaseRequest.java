/*
 * Common base for the API requests. The constructor stamps postTime with the current time, leaves
 * sign empty and stores the apiCode each subclass passes to pick the call.
 */
package com.telbevio.xpshop.entity_new.request;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @function: 请求基类
 *
 */
public class BaseRequest {

	private String postTime;
	private String apiCode;
	private String sign;

	public BaseRequest(String api) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.ms");
		this.postTime = sdf.format(new Date());
		this.sign = "";
		this.apiCode = api;
	}

}
