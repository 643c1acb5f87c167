/*
 * Holds one saved shipping address: the recipient, phone numbers, province, city and area as
 * id-and-name pairs, a zip code and the street detail.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

public class MoShippingAddress implements Serializable {
	/**
	 * isDefault is an int rather than a boolean, and it is the only field with a setter. The other
	 * fields stay null or 0 unless filled from outside this class's methods.
	 */
	private int isDefault;
	private int shippingAddressId;
	private String phone;
	private String mobile;
	private int provinceId;
	private String provinceName;
	private int cityId;
	private String cityName;
	private int areaId;
	private String areaName;
	private String zipcode;
	private String inceptMan;
	private String detailAddress;


	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public int getShippingAddressId() {
		return shippingAddressId;
	}
	public String getPhone() {
		return phone;
	}
	public String getMobile() {
		return mobile;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public int getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public int getAreaId() {
		return areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getZipcode() {
		return zipcode;
	}
	public String getInceptMan() {
		return inceptMan;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
}
