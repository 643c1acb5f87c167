/*
 * Gathers a shop's front-page data: supplier info, ads and three separate product lists for hot,
 * new and recommended items, each exposed by a getter only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoAd;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.SupplierInfo;

import java.util.List;

public class ShopIndexResponse extends BaseResponse {
	/**
	 * The field is spelled shopinfo while its getter is getShopInfo, so the two names differ in
	 * case; keep that in mind when renaming either.
	 */
	private SupplierInfo shopinfo;
	private List<MoSimpleProduct> hotProductList;
	private List<MoSimpleProduct> newProductList;
	private List<MoAd> adList;
	private List<MoSimpleProduct> recommendProductList;

	public SupplierInfo getShopInfo() {
		return shopinfo;
	}

	public List<MoSimpleProduct> getHotProductList() {
		return hotProductList;
	}

	public List<MoSimpleProduct> getNewProductList() {
		return newProductList;
	}

	public List<MoAd> getAdList() {
		return adList;
	}

	public List<MoSimpleProduct> getRecommendProductList() {
		return recommendProductList;
	}
}
