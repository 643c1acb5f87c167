/*
 * Holds an order number and its price, paid and due amounts as BigDecimal; the four-argument
 * constructor converts doubles through amount.
 */
package com.telbevio.xpshop.entity_new.response;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * BaseResponse is not Serializable, so state and errorMsg are not written out and come back at
 * their defaults after deserialization.
 */
public class OrderResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3595511886530638427L;

    private String orderNo;

    private BigDecimal orderPrice;

    private BigDecimal payedMoney;

    private BigDecimal needPayMoney;

    public OrderResponse() {

    }

    public OrderResponse(String orderNo, double orderPrice, double payedMoney, double needPayMoney) {
        this.orderNo = orderNo;
        this.orderPrice = amount(orderPrice);
        this.payedMoney = amount(payedMoney);
        this.needPayMoney = amount(needPayMoney);
    }

    // 0.1 stays 0.1, not its binary expansion; whole amounts keep their form, 10 and not 10.0
    private static BigDecimal amount(double value) {
        // Throws NumberFormatException for NaN or infinity; for 1e20 the exact form has scale 0
        // and stays 100000000000000000000, where valueOf would give 1.0E+20.
        BigDecimal exact = new BigDecimal(value);
        return exact.scale() > 0 ? BigDecimal.valueOf(value) : exact;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public BigDecimal getOrderPrice() {
        return orderPrice;
    }

    public BigDecimal getPayedMoney() {
        return payedMoney;
    }

    public BigDecimal getNeedPayMoney() {
        return needPayMoney;
    }

}
