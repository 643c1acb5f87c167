/*
 * One page of MoSimpleOrder summaries plus totalPage; unlike LimitPmtProductResponse, the page
 * count is returned unclamped and may be 0.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoSimpleOrder;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    private List<MoSimpleOrder> orderList;

    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }

    public List<MoSimpleOrder> getOrderList() {
        return orderList;
    }

}
