/*
 * A lighter product summary for lists: number, name, one image, price, stock, category, shop and a
 * few amounts. Each field sits behind a direct getter and setter with no checks.
 */
package com.telbevio.xpshop.entity_new;

public class MoSimpleProduct {

	private String productNo;
	private String productName;
	private int salesNum;
	private String productImg;
	/**
	 * Prices are floats, so decimal amounts such as 0.1 are not held exactly, and sums over many
	 * items can drift by small fractions.
	 */
	private float productPrice;
	private int stocksNum;
	private String categoryId;
	/**
	 * setShopId accepts an int and widens it into this long field, so ids beyond the int range
	 * cannot be stored through the setter, although getShopId returns a long.
	 */
	private long shopId;
    private String shopName;
    private float marketPrice;
    private float consume;
    private float huibi;
    
    
	public float getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}
	public float getConsume() {
		return consume;
	}
	public void setConsume(float consume) {
		this.consume = consume;
	}
	public float getHuibi() {
		return huibi;
	}
	public void setHuibi(float huibi) {
		this.huibi = huibi;
	}
	public String getProductNo() {
		return productNo;
	}
	public String getProductName() {
		return productName;
	}
	public int getSalesNum() {
		return salesNum;
	}
	public String getProductImg() {
		return productImg;
	}
	public float getProductPrice() {
		return productPrice;
	}
	public int getStocksNum() {
		return stocksNum;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public long getShopId() {
		return shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSalesNum(int salesNum) {
		this.salesNum = salesNum;
	}
	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}
	public void setStocksNum(int stocksNum) {
		this.stocksNum = stocksNum;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
