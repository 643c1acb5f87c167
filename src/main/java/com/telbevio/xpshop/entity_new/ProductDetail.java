/*
 * Describes one product line: its ids, names, quantity, image, a BigDecimal price and a free-text
 * item field, each read and written directly.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductDetail implements Serializable{
	private int productId;
	private String productNo;
	private String productName;
	/**
	 * GoodsName starts with a capital, so setGoodsName assigns it without this., while bean
	 * tooling still exposes the property as goodsName through the getter.
	 */
	private String GoodsName;
	private int productNum;
	private String productImg;	//图片
	/**
	 * productPrice is a BigDecimal and productNum is a separate int. Nothing here multiplies them
	 * into a line total.
	 */
	private BigDecimal productPrice;
	private String itemPrice;  //参数，颜色，尺寸
	
	public String getProductImg() {
		return productImg;
	}
	public void setProductImg(String img) {
		this.productImg = img;
	}
	public int getProductId() {
		return productId;
	}
	public String getProductNo() {
		return productNo;
	}
	public String getProductName() {
		return productName;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public int getProductNum() {
		return productNum;
	}
	public BigDecimal getProductPrice() {
		return productPrice;
	}
	public String getItemPrice() {
		return itemPrice;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
	public void setProductPrice(BigDecimal productPrice) {
		this.productPrice = productPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
}
