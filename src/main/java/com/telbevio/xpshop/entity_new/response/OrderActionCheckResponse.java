/*
 * Carries a title string and a URL string for an order action, with getters only.
 */
package com.telbevio.xpshop.entity_new.response;

public class OrderActionCheckResponse extends BaseResponse {
	
	private String actionTitle;
	
	private String actionUrl;

	public String getActionTitle() {
		return actionTitle;
	}

	public String getActionUrl() {
		return actionUrl;
	}
	
}
