/*
 * Summarises one order for a list: its number, total, status, date, payment type, an image and the
 * giveHbActual amount.
 */
package com.telbevio.xpshop.entity_new;

import java.math.BigDecimal;

public class MoSimpleOrder {
	/**
	 * Only productImg and giveHbActual have setters. The other fields are read-only here and stay
	 * null or 0 unless filled from outside this class.
	 */
	private String orderNum;
	/**
	 * totalPrice is a BigDecimal while giveHbActual is a double, so any arithmetic that mixes them
	 * needs an explicit conversion.
	 */
	private BigDecimal totalPrice;
	private int orderStatusId;
	private String orderDate;
	private int payType;
	private String productImg;
    private double giveHbActual;//赠送汇贝
    
	
	public double getGiveHbActual() {
		return giveHbActual;
	}

	public void setGiveHbActual(double giveHbActual) {
		this.giveHbActual = giveHbActual;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public int getOrderStatusId() {
		return orderStatusId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public int getPayType() {
		return payType;
	}
	
	
	
}
