/*
 * Carries member id, type and page number for the "Winning.Records" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class WinningRecordRequest extends BaseRequest {
	private int memberId;
	private int type;
	private int page;
	private int pageSize;
	public WinningRecordRequest(int memberId, int type, int page) {
		super("Winning.Records");
		this.memberId = memberId;
		this.type = type;
		this.page = page;
		// Page size is fixed at 15; callers cannot set it.
		this.pageSize = 15;
	}
	
	
}
