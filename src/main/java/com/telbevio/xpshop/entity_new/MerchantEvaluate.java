/*
 * Plain holder for one merchant review: id, text, average price, pj score, like count, add time,
 * photo and name strings, and a list of MerchantPhoto entries. Getters and setters pass values
 * through unchanged.
 */
package com.telbevio.xpshop.entity_new;

import java.util.List;

public class MerchantEvaluate {

	private int evId;

	private String evContent;

	private double avgPrice;

	/**
	 * pj is a float, so fractional scores are kept.
	 */
	private float pj;

	private int evLike;

	/**
	 * The field starts with a capital letter, so setAddTime assigns it without this.
	 */
	private String AddTime;

	private String photo;

	private String name;

	private List<MerchantPhoto> photos;

	public int getEvId() {
		return evId;
	}

	public void setEvId(int evId) {
		this.evId = evId;
	}

	public String getEvContent() {
		return evContent;
	}

	public void setEvContent(String evContent) {
		this.evContent = evContent;
	}

	public double getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(double avgPrice) {
		this.avgPrice = avgPrice;
	}

	public float getPj() {
		return pj;
	}

	public void setPj(float pj) {
		this.pj = pj;
	}

	public int getEvLike() {
		return evLike;
	}

	public void setEvLike(int evLike) {
		this.evLike = evLike;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object; it is null if
	 * never set.
	 */
	public List<MerchantPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<MerchantPhoto> photos) {
		this.photos = photos;
	}

}
