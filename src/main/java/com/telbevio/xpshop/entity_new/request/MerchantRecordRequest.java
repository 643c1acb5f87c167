/*
 * Bundles a member id, paging values and a month flag for the "Member.MerchantRecord" operation,
 * whose name goes to the BaseRequest constructor.
 */
package com.telbevio.xpshop.entity_new.request;

public class MerchantRecordRequest extends BaseRequest {
	private int userid;
	private int pageNo;
	private int pageSize;
	private int isMonth;
	/**
	 * @param isMonth 1代表当下月，0是查看所有记录
	 */
	public MerchantRecordRequest(int userid, int pageNo, int pageSize, int isMonth) {
		super("Member.MerchantRecord");
		this.userid = userid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.isMonth = isMonth;
	}
}
