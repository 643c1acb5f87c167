/*
 * Holds a city plus two lat/lng points taken from MapUtility.getAround; unlike the BaseRequest
 * types, it carries no operation name.
 */
package com.telbevio.xpshop.entity_new.request;

import com.telbevio.xpshop.util.MapUtility;

public class O2OIndexRequest {
	private String city;
	private double latPoint1;
	private double lngPoint1;

	private double latPoint2;
	private double lngPoint2;

	public O2OIndexRequest(String city) {
		this.city = city;
	}

	public void setLocation(double lat, double lng, int distance,
			boolean isCityInput) {
		// Points are filled only for non-city input with a positive distance; otherwise they keep
		// earlier values, 0.0 if never set.
		if (!isCityInput) {
			if (distance > 0) {
				double[] diffs = MapUtility.getAround(lat, lng, distance);
				this.latPoint1 = diffs[0];
				this.lngPoint1 = diffs[1];
				this.latPoint2 = diffs[2];
				this.lngPoint2 = diffs[3];
			}
		}
	}

}
