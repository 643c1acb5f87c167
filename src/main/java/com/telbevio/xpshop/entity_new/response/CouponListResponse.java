/*
 * Carries one list of CouponInfo plus the totalPage and totalCount ints, which stay 0 when nothing
 * sets them.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.CouponInfo;

import java.util.List;

public class CouponListResponse extends BaseResponse {

	private int totalPage;
    
    private int totalCount;
    
    private List<CouponInfo> couponList;

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<CouponInfo> getCouponList() {
		return couponList;
	}
    
}
