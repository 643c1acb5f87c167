/*
 * Bundles a product's details with an image host string, shipping type, promotion list and points
 * info; unlike the sibling responses it does not extend BaseResponse, and every field has a
 * setter.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoProduct;
import com.telbevio.xpshop.entity_new.MoShippingType;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.entity_new.ProductAdInfo;

import java.util.ArrayList;

public class SingleProductDetailResponse {
	private MoProduct product;
	/**
	 * Stored and returned unchanged, with no joining to image paths done here.
	 */
	private String imagehost;
	private MoShippingType shippType;
	// 促销
	private ArrayList<PmtProduct> pmtList;
	// 积分
	private ProductAdInfo adInfo;

	public MoShippingType getShippType() {
		return shippType;
	}

	public void setShippType(MoShippingType shippType) {
		this.shippType = shippType;
	}

	public ProductAdInfo getAdInfo() {
		return adInfo;
	}

	/**
	 * Stores the given reference directly; the parameter name differs from the field, so no this
	 * qualifier is needed.
	 */
	public void setAdInfo(ProductAdInfo productAdInfo) {
		adInfo = productAdInfo;
	}

	public ArrayList<PmtProduct> getPmtList() {
		return pmtList;
	}

	public void setPmtList(ArrayList<PmtProduct> pmtList) {
		this.pmtList = pmtList;
	}

	public void setProduct(MoProduct product) {
		this.product = product;
	}

	public void setImagehost(String imagehost) {
		this.imagehost = imagehost;

	}

	public String getImagehost() {
		return imagehost;
	}

	public MoProduct getProduct() {
		return product;
	}

}
