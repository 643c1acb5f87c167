/*
 * Carries a member number, a type and content text under the operation name "Review".
 */
package com.telbevio.xpshop.entity_new.request;

public class ReviewRequest extends BaseRequest {
	private String memberNo;
	private String type;
	private String content;

	public ReviewRequest(String memberNo, String type, String content) {
		super("Review");
		this.memberNo = memberNo;
		this.type = type;
		this.content = content;
	}

}
