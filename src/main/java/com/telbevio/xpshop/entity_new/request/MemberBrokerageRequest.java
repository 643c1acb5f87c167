package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 提成
 *
 */
public class MemberBrokerageRequest extends BaseRequest {
	private long userId;
	private int pageNo;
	private int pageSize;
	private String beginDate;
	private String endDate;

	/**
	 * Paging values are passed through without range checks.
	 */
	public MemberBrokerageRequest(long userId, int pageNo, int pageSize) {
		super("Member.Brokerage");
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;

	}

	/** The month picked: rows from beginDate up to endDate ("yyyy-MM-dd"; "" for all). */
	public void setDates(String beginDate, String endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}
}
