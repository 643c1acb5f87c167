/*
 * Serializable holder for a merchant's discount activity: id, discount, date type, month, activity
 * data, and start and end times. It has getters but no setters or constructor, so its private
 * fields keep their defaults (0, 0.0, null) unless something outside the class writes them.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * 商家优惠活动
 */
public class MerchantActivity implements Serializable {

	private int activityId;

	/**
	 * A double; the class does not say whether it is a rate or an amount.
	 */
	private double discount;

	/**
	 * The class defines no values for the date type.
	 */
	private int dateType;

	private int month;

	private String activityData;

	private String startTime;

	private String endTime;

	public int getActivityId() {
		return activityId;
	}

	public double getDiscount() {
		return discount;
	}

	public int getDateType() {
		return dateType;
	}

	public int getMonth() {
		return month;
	}

	public String getActivityData() {
		return activityData;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

}
