/*
 * Collects paging, city, type, sort, keyword and custom-city values for a merchant list, plus an
 * optional pair of lat/lng points; unlike the BaseRequest types it carries no operation name, and
 * super() here calls Object's constructor.
 */
package com.telbevio.xpshop.entity_new.request;

import com.telbevio.xpshop.util.MapUtility;

public class O2OMerchantListRequest {
	private int pageNo;
	private int pageSize;
	private String city;
	private int typeid;
	private int sort;
	private String key;
	private int customCity;
	
	private double latPoint1;
	private double lngPoint1;
	
	private double latPoint2;
	private double lngPoint2;
	
	public O2OMerchantListRequest(int pageNo, int pageSize, String city,
			int typeid, int sort, String key, int customCity) {
		super();
		this.city = city;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.typeid = typeid;
		this.sort = sort;
		this.key = key;
		this.customCity = customCity;
	}
	
	public void setLocation(double lat,double lng,int distance){
		// A distance of zero or less leaves all four point fields unchanged (0.0 if never set);
		// otherwise getAround's four results fill them in array order.
		if(distance>0){
			double[] diffs = MapUtility.getAround(lat, lng,distance);
			latPoint1 = diffs[0];
			lngPoint1 = diffs[1];
			latPoint2 = diffs[2];
			lngPoint2 = diffs[3];
		}
	}
	
}
