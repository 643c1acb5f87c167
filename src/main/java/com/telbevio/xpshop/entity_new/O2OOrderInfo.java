/*
 * Carries one O2O order as a serializable bean: the merchant, the order's identity and time, the
 * money split, payment and status codes, and a remark. The accessors read and write fields
 * directly with no validation. No method checks that the separate money parts add up to
 * TotalPrice.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * O2O订单
 */
public class O2OOrderInfo implements Serializable{
	
	private String merchantId;
	
	/**
	 * Fields whose names begin with a capital letter let the setters assign them without this.,
	 * because the lowercase parameter does not shadow them.
	 */
	private String MerchantName;
	
	private String MLogo;
	//订单号
	private String OrderNo;
	//下单时间
	private String OrderTime;
	//总金额
	private Double TotalPrice;
	//不优惠金额 
	private Double NoDiscountMoney;
	//提前付
	private Double AdvanceMoney;
	//线上付金额
	private Double OnLineMoney;
	//线下付
	private Double OfflineMoney;
	//汇币 
	private Double Huibi;
	//支付方式 
	private int PayType;
	//支付状态
	private int OrderStatues;
	//订单来源
	private int OrderSource;
	//是否评价
	private int IsEvaluate;
	
	/**
	 * discount and the money fields above are boxed Double, so they start as null. Unboxing a
	 * null, as in double t = getTotalPrice(), throws NullPointerException.
	 */
	private Double discount;
	
	private String Remark;
	
	//返利汇币
	private double rebateHuibi;
	
	/**
	 * Unlike the boxed fields, giveHuibi and rebateHuibi are primitive doubles that read as 0.0
	 * when never set.
	 */
	private double giveHuibi;
	
	public double getGiveHuibi() {
		return giveHuibi;
	}
	public void setGiveHuibi(double giveHuibi) {
		this.giveHuibi = giveHuibi;
	}
	public double getRebateHuibi() {
		return rebateHuibi;
	}
	public void setRebateHuibi(double rebateHuibi) {
		this.rebateHuibi = rebateHuibi;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getMerchantName() {
		return MerchantName;
	}
	public void setMerchantName(String merchantName) {
		MerchantName = merchantName;
	}
	public String getMLogo() {
		return MLogo;
	}
	public void setMLogo(String mLogo) {
		MLogo = mLogo;
	}
	
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	public Double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(Double totalPrice) {
		TotalPrice = totalPrice;
	}
	public Double getNoDiscountMoney() {
		return NoDiscountMoney;
	}
	public void setNoDiscountMoney(Double noDiscountMoney) {
		NoDiscountMoney = noDiscountMoney;
	}
	public Double getAdvanceMoney() {
		return AdvanceMoney;
	}
	public void setAdvanceMoney(Double advanceMoney) {
		AdvanceMoney = advanceMoney;
	}
	public Double getOnLineMoney() {
		return OnLineMoney;
	}
	public void setOnLineMoney(Double onLineMoney) {
		OnLineMoney = onLineMoney;
	}
	public Double getOfflineMoney() {
		return OfflineMoney;
	}
	public void setOfflineMoney(Double offlineMoney) {
		OfflineMoney = offlineMoney;
	}
	public Double getHuibi() {
		return Huibi;
	}
	public void setHuibi(Double huibi) {
		Huibi = huibi;
	}
	/**
	 * The payment type, order status, order source and evaluation flag are raw int codes. Nothing
	 * here limits them to particular values, and each defaults to 0.
	 */
	public int getPayType() {
		return PayType;
	}
	public void setPayType(int payType) {
		PayType = payType;
	}
	public int getOrderStatues() {
		return OrderStatues;
	}
	public void setOrderStatues(int orderStatues) {
		OrderStatues = orderStatues;
	}
	public int getOrderSource() {
		return OrderSource;
	}
	public void setOrderSource(int orderSource) {
		OrderSource = orderSource;
	}
	public int getIsEvaluate() {
		return IsEvaluate;
	}
	public void setIsEvaluate(int isEvaluate) {
		IsEvaluate = isEvaluate;
	}
	
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public Double getDiscount() {
		return discount;
	}
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
	
	
}
