/*
 * Carries a member id, receiver, amount as a double, pay password and description for
 * "Member.TransferAccounts"; the constructor checks neither the amount nor its sign.
 */
package com.telbevio.xpshop.entity_new.request;

public class TransferAccountsRequest extends BaseRequest {
	private long memberId;
	private String receiverMember;
	private double money;
	private String paypassword;
	private String desc;
	public TransferAccountsRequest(long memberId, String receiverMember,
			double money, String paypassword, String desc) {
		super("Member.TransferAccounts");
		this.memberId = memberId;
		this.receiverMember = receiverMember;
		this.money = money;
		this.paypassword = paypassword;
		this.desc = desc;
	}
}
