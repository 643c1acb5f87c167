/*
 * The constructor is private, so instances come only from two factories: getLogRequest builds a
 * "MemberSign.List" request and getSignRequest an "Add.MemberSign" request, both for the given
 * member id.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 签到请求
 *
 */
public class MemberSignRequest extends BaseRequest {
	private int memberid;

	public static MemberSignRequest getLogRequest(int member) {
		return new MemberSignRequest("MemberSign.List",member);
	}

	public static MemberSignRequest getSignRequest(int member) {
		return new MemberSignRequest("Add.MemberSign",member);
	}

	private MemberSignRequest(String apiCode ,int member) {
		super(apiCode);
		this.memberid = member;
	}
}
