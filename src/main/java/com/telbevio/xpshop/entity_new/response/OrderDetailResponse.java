/*
 * Describes one order: its number, status id and date string, price parts as BigDecimal, the
 * shipping contact and method, the payment type and its product lines. Every field has a getter;
 * only giveHbActual has a setter.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.ProductDetail;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailResponse extends BaseResponse {

    private String orderNum;

    /**
     * Nothing here checks that productPrice plus shippingPrice equals totalPrice; each BigDecimal
     * is kept as given and is null when absent.
     */
    private BigDecimal productPrice;

    private BigDecimal shippingPrice;

    private BigDecimal totalPrice;

    private BigDecimal huibi;

    /**
     * This is the only double among the money fields, so it can carry binary rounding that the
     * BigDecimal ones avoid; 0.1, for example, is not held exactly.
     */
    private double giveHbActual;// 支付完成获得惠币

    private String shippingUser;

    private String shippingAddress;

    private String zipcode;

    private String shippingMobile;

    private String shippingType;

    private String payType;

    /**
     * An int, so it reads 0 when never set, which cannot be told apart from a real status of 0.
     */
    private int orderStatusId;

    /**
     * Kept as a string; no date parsing or format check happens here.
     */
    private String orderDate;

    private List<ProductDetail> productList;

    private BigDecimal advancePayment;

    private BigDecimal lessMoney;

    private BigDecimal needPayMoney;

    public double getGiveHbActual() {
        return giveHbActual;
    }

    public void setGiveHbActual(double giveHbActual) {
        this.giveHbActual = giveHbActual;
    }

    public BigDecimal getHuibi() {
        return huibi;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public BigDecimal getShippingPrice() {
        return shippingPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public String getShippingUser() {
        return shippingUser;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getShippingMobile() {
        return shippingMobile;
    }

    public String getShippingType() {
        return shippingType;
    }

    public String getPayType() {
        return payType;
    }

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public List<ProductDetail> getProductList() {
        return productList;
    }

    public BigDecimal getAdvancePayment() {
        return advancePayment;
    }

    public BigDecimal getLessMoney() {
        return lessMoney;
    }

    public BigDecimal getNeedPayMoney() {
        return needPayMoney;
    }

}
