/*
 * Records one merchant transaction: the merchant name, the amounts split by how they were paid,
 * and a creation date kept as a string.
 */
package com.telbevio.xpshop.entity_new;

public class MerchantRecord {

	/**
	 * The fields are public, so callers can read or write them directly as well as through the
	 * accessors, and both routes see the same value.
	 */
	public String merchantName;//商家名称
	/**
	 * The three amounts are stored independently, and nothing here checks that voucher plus
	 * cashPayment matches shopAmount.
	 */
	public double shopAmount;//实付金额
	public double voucher;//代金卡券
	public double cashPayment;//现场支付
	public String createDate;
	
	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public double getShopAmount() {
		return shopAmount;
	}

	public void setShopAmount(double shopAmount) {
		this.shopAmount = shopAmount;
	}

	public double getVoucher() {
		return voucher;
	}

	public void setVoucher(double voucher) {
		this.voucher = voucher;
	}

	public double getCashPayment() {
		return cashPayment;
	}

	public void setCashPayment(double cashPayment) {
		this.cashPayment = cashPayment;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
