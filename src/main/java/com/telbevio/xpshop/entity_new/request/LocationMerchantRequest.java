/*
 * Builds a "Merchant.Location" page request filtered by city, merchant type, sort order and
 * keyword. Calling setLocation afterwards adds two latitude/longitude points around a position.
 */
package com.telbevio.xpshop.entity_new.request;

import com.telbevio.xpshop.util.MapUtility;

/**
 * @function: 定位商户
 *
 */
public class LocationMerchantRequest extends BaseRequest {
    /**
     * All four point fields keep their 0.0 defaults unless setLocation runs with a positive
     * distance.
     */
    private double latPoint1;//仅距离位置
    private double lngPoint1;
    private double latPoint2;
    private double lngPoint2;
    private String city;//城市
    private int pageNo;// 页码 从1开始
    private int pageSize;// 每页最大条数
    private int typeid = 0;//类别0全部1住店2停车3餐吧4娱乐5汽车6酒店7天下24小时营家8迎港湾①康健线9迎港湾②康健线
    private int sort = 0;//排序:0全部1距离2折扣3销量(续加)4最新
    private String key;//关键字：商家名称/城市/区域
    private int customCity = 0;//是否定位

    /**
     * Every argument overwrites its field, including the 0 defaults of typeid, sort and
     * customCity.
     */
    public LocationMerchantRequest(int pageNumber, int size, String city, int merchantTypeId, int selectedSortType,String key,int customCity){
        super("Merchant.Location");
        this.city =city;
        this.pageNo = pageNumber;
        this.pageSize = size;
        this.typeid = merchantTypeId;
        this.sort = selectedSortType;
        this.key = key;
        this.customCity = customCity;

    }

    /**
     * With a distance of 0 or less nothing changes. Otherwise the four values returned by
     * MapUtility.getAround are stored in order as latPoint1, lngPoint1, latPoint2, lngPoint2.
     */
    public void setLocation(double lat, double lng, int distance) {
        if (distance > 0) {
            double[] dPoint = MapUtility.getAround(lat, lng, distance);
            latPoint1 = dPoint[0];
            lngPoint1 = dPoint[1];
            latPoint2 = dPoint[2];
            lngPoint2 = dPoint[3];
        }
    }
}
