/*
 * Read-only view of one advertisement's title, image URL, type and info. The class has only
 * getters, so its fields stay null unless something outside its own methods fills them.
 */
package com.telbevio.xpshop.entity_new;

public class MoAd {

	 private String adTitle;
	 private String adImgUrl;
	 private String AdType;
	 private String AdInfo;
	public String getAdTitle() {
		return adTitle;
	}
	public String getAdImgUrl() {
		return adImgUrl;
	}
	public String getAdType() {
		return AdType;
	}
	public String getAdInfo() {
		return AdInfo;
	}
}
