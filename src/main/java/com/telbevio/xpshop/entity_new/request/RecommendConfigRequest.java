/*
 * Sends the "Recommend.Config" operation name with no extra fields.
 */
package com.telbevio.xpshop.entity_new.request;

public class RecommendConfigRequest extends BaseRequest {
	public RecommendConfigRequest() {
		super("Recommend.Config");
	}

}
