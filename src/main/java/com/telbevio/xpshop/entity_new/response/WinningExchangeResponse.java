/*
 * Reply to a prize exchange, adding the order number and the freight still to pay to BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

/**
 * 兑奖响应，orderPrice 为还需支付的运费
 */
public class WinningExchangeResponse extends BaseResponse {
    private String orderNo;
    private double orderPrice;

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderPrice() {
        return orderPrice;
    }
}
