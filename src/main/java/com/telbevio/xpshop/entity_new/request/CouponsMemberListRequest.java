/*
 * Builds a "Member.Coupons" page request. memberno comes from LoginManage.getName() when the
 * request is built, not from an argument.
 */
package com.telbevio.xpshop.entity_new.request;

import com.telbevio.xpshop.util.LoginManage;

/**
 * 会员代金券列表请求
 */
public class CouponsMemberListRequest extends BaseRequest {
    private int pageNo = 1;// 页码 从1开始
    private int pageSize = 10;// 每页最大条数
    private String memberno = "";// 会员no
    private String flag = "active";//active-未使用的 used-已使用 invalid-已过期

    public CouponsMemberListRequest(int pageNumber, int size, String status) {
        super("Member.Coupons");
        this.pageNo = pageNumber;
        this.pageSize = size;
        this.memberno = LoginManage.getName();
        // A null status throws NullPointerException here; the value is meant to be one of the
        // flags listed on the field.
        this.flag = status.toString();

    }
}
