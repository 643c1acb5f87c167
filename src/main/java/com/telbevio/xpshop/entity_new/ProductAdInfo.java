/*
 * Holds one product's ad placement: the ad and product ids, the amount consumed, the total run
 * count and a status code, each with a plain getter and setter.
 */
package com.telbevio.xpshop.entity_new;

public class ProductAdInfo {
	private long adId;			//广告 id
	private long productId;		//商品 id
	private double consume;		//广告消耗
	private long adTime; //广告总次数
	private int adStatus; //投放广告状态
	/**
	 * adStatus is a raw int code with no range check, and it defaults to 0.
	 */
	public int getAdStatus() {
		return adStatus;
	}
	public void setAdStatus(int adStatus) {
		this.adStatus = adStatus;
	}
	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public long getAdId() {
		return adId;
	}
	public void setAdId(long adId) {
		this.adId = adId;
	}
	public double getConsume() {
		return consume;
	}
	public void setConsume(double consume) {
		this.consume = consume;
	}
	public long getAdTime() {
		return adTime;
	}
	public void setAdTime(long adTime) {
		this.adTime = adTime;
	}
	
}
