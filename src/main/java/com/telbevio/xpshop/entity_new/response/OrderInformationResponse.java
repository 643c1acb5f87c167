/*
 * Bundles address, pay type, shipping type and coupon lists with the order's price, balance, huibi
 * and weight; every field has a getter and none has a setter.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.MoShippingPayType;
import com.telbevio.xpshop.entity_new.MoShippingType;
import com.telbevio.xpshop.entity_new.MoShppingCoupon;

import java.util.List;

public class OrderInformationResponse extends BaseResponse {

    private double orderHuibi;

    private List<MoShippingAddress> shippingAddressList;

    private List<MoShippingPayType> shippingPayTypeList;

    private List<MoShippingType> shippingTypeList;

    private List<MoShppingCoupon> shippingCouponList;

    /**
     * orderPrice, balance and orderHuibi are doubles, unlike the BigDecimal prices in
     * OrderDetailResponse, so decimal fractions are approximate.
     */
    private double orderPrice;

    private double balance; //余额

    public String getOrderWeight() {
        return orderWeight;
    }

    /**
     * A string, not a number; the class does no parsing, so callers must convert it before doing
     * any arithmetic on the weight.
     */
    private String orderWeight;// 最大重量

    public double getOrderHuibi() {
        return orderHuibi;
    }

    public List<MoShippingAddress> getShippingAddressList() {
        return shippingAddressList;
    }

    public List<MoShippingPayType> getShippingPayTypeList() {
        return shippingPayTypeList;
    }

    public List<MoShippingType> getShippingTypeList() {
        return shippingTypeList;
    }

    public List<MoShppingCoupon> getShippingCouponList() {
        return shippingCouponList;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public double getBalance() {
        return balance;
    }

}
