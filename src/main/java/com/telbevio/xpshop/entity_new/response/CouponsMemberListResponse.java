/*
 * Same shape as CouponListResponse but for CouponsMember entries: a list plus totalPage and
 * totalCount, each 0 by default, behind BaseResponse's status.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.CouponsMember;

import java.util.List;

public class CouponsMemberListResponse extends BaseResponse {

	private int totalPage;

	private int totalCount;

	private List<CouponsMember> couponsList;

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<CouponsMember> getCouponsList() {
		return couponsList;
	}

}
