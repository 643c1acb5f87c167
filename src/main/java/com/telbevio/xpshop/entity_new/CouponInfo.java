package com.telbevio.xpshop.entity_new;

/**
 * 优惠券信息（CouponListResponse 的列表项）
 */
public class CouponInfo {
}
