/*
 * Carries a member number, province, city and area ids, phone, mobile, zip code, inceptMan and
 * detail address for "Address.add", each stored unchanged.
 */
package com.telbevio.xpshop.entity_new.request;

public class ShippingAddressAddRequest extends BaseRequest {
	private String memberNo;
	private int provinceId;
	private int cityId;
	private int areaId;
	private String phone;
	private String mobile;
	private String zipcode;
	private String inceptMan;
	private String detailAddress;

	/**
	 * Nine positional arguments, several of them Strings, so swapping phone and mobile at a call
	 * site still compiles.
	 */
	public ShippingAddressAddRequest(String memberNo, int provinceId,
			int cityId, int areaId, String phone, String mobile,
			String zipcode, String inceptMan, String detailAddress) {
		super("Address.add");
		this.memberNo = memberNo;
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
