/*
 * Holds one merchant's listing data as a plain serializable bean: identity, name and logo, map
 * coordinates, contact and address parts, opening hours, ratings and prices, and a list of
 * MerchantActivity entries. Each getter and setter reads or writes its field directly, with no
 * validation, conversion or copying. Callers can therefore set fields in any order or leave them
 * unset. Unset reference fields stay null and unset numeric fields stay 0, so readers must handle
 * both.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;
import java.util.List;

public class MerchantInfo implements Serializable {

	/**
	 * This is a primitive double, so a value that was never set reads as 0.0 rather than null, and
	 * a caller cannot tell "not sent" apart from zero.
	 */
	private double rebateHuibi;

	private String merchantId;
	/**
	 * The list is stored and returned as the same reference, so any change made through the
	 * getter's result is seen by every holder of this object. The field is null until
	 * setmActivitys is called.
	 */
	private List<MerchantActivity> mActivitys;
	private String merchantName;
	private String mLogo;
	/**
	 * Latitude and longitude are raw doubles with no range check, and both read as 0.0 when never
	 * set.
	 */
	private double latPoint;
	private double longPoint;
	private String description;
	private String telePhone;
	private String typeName;
	private String provinceName;
	private String cityName;
	private String countyName;
	private String address;
	private int albumCount;
	/**
	 * Opening and closing times are free strings. Nothing here parses them or checks that openTime
	 * comes before closeTime.
	 */
	private String openTime;
	private String closeTime;
	private float pj;//平均评价
	private double avgPrice;
	private double discount;
	private String activityCaption;
	/**
	 * The getter is isSuperimposition and the setter is setSuperimposition, so bean tooling sees a
	 * boolean property named superimposition, not isSuperimposition.
	 */
	private boolean isSuperimposition;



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
	public List<MerchantActivity> getmActivitys() {
		return mActivitys;
	}
	public void setmActivitys(List<MerchantActivity> mActivitys) {
		this.mActivitys = mActivitys;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getmLogo() {
		return mLogo;
	}
	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}
	public double getLatPoint() {
		return latPoint;
	}
	public void setLatPoint(double latPoint) {
		this.latPoint = latPoint;
	}
	public double getLongPoint() {
		return longPoint;
	}
	public void setLongPoint(double longPoint) {
		this.longPoint = longPoint;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCountyName() {
		return countyName;
	}
	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public float getPj() {
		return pj;
	}
	public void setPj(float pj) {
		this.pj = pj;
	}
	public double getAvgPrice() {
		return avgPrice;
	}
	public void setAvgPrice(double avgPrice) {
		this.avgPrice = avgPrice;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public String getActivityCaption() {
		return activityCaption;
	}
	public void setActivityCaption(String activityCaption) {
		this.activityCaption = activityCaption;
	}
	public boolean isSuperimposition() {
		return isSuperimposition;
	}
	public void setSuperimposition(boolean isSuperimposition) {
		this.isSuperimposition = isSuperimposition;
	}


}
