/*
 * A request template: the constructor stamps time with the current time and leaves sign empty. V
 * is never assigned here, so it stays null.
 */
package com.telbevio.xpshop.entity_new.request;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @function: 请求模板
 *
 */
public class DataRequest {

	private String V;
	private String time;
	private String sign;

	public DataRequest() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.ms");
		this.time = sdf.format(new Date());
		this.sign = "";
	}
}
