/*
 * Carries user id, paging, begin and end dates as strings, a transaction type and a status for
 * "Member.TransactionRecord"; the dates pass through without parsing.
 */
package com.telbevio.xpshop.entity_new.request;

public class TransactionRecordRequest extends BaseRequest {
	private int userId;
	private int pageNo;
	private int pageSize;
	private String beginDate;
	private String endDate;
	private int tranType;
	private int status;
	public TransactionRecordRequest(int userId, int pageNo, int pageSize,
			String beginDate, String endDate, int tranType, int status) {
		super("Member.TransactionRecord");
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.tranType = tranType;
		this.status = status;
	}
}
