/*
 * Mirrors the add request for "Address.edit", but names the address by its int id instead of a
 * member number.
 */
package com.telbevio.xpshop.entity_new.request;

public class ShippingAddressEditRequest extends BaseRequest {
	private int shippingAddressId;
	private int provinceId;
	private int cityId;
	private int areaId;
	private String phone;
	private String mobile;
	private String zipcode;
	private String inceptMan;
	private String detailAddress;

	/**
	 * Nine positional arguments, several of them Strings, so swapping phone, mobile or zipcode at
	 * a call site still compiles.
	 */
	public ShippingAddressEditRequest(int shippingAddressId, int provinceId,
			int cityId, int areaId, String phone, String mobile,
			String zipcode, String inceptMan, String detailAddress) {
		super("Address.edit");
		this.shippingAddressId = shippingAddressId;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.areaId = areaId;
		this.phone = phone;
		this.mobile = mobile;
		this.zipcode = zipcode;
		this.inceptMan = inceptMan;
		this.detailAddress = detailAddress;
	}
}
