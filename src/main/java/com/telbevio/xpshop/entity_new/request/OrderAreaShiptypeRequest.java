package com.telbevio.xpshop.entity_new.request;

public class OrderAreaShiptypeRequest extends BaseRequest {
	private int areaId;
	private int cityId;
	private double orderPrice;
	/**
	 * The weight is passed through as text, exactly as the caller formatted it.
	 */
	private String orderWeight;
	private long supplierId;
	/**
	 * This is sent as text even though the constructor takes a long.
	 */
	private String cartid;
	/**
	 * 
	 * @param areaId		地区iD
	 * @param cityId		城市ID
	 * @param orderPrice	价钱
	 * @param orderWeight	重量
	 * @param supplierId	供应商ID
	 * @param userid		cartid
	 */
	public OrderAreaShiptypeRequest(int areaId, int cityId,
			double orderPrice, String orderWeight, long supplierId,
			long userid) {
		super("Order.area.shiptype");
		
		this.areaId = areaId;
		this.cityId = cityId;
		this.orderPrice = orderPrice;
		this.orderWeight =  orderWeight;
		this.supplierId = supplierId;
		// The last argument becomes cartid in decimal form, so 1024L gives "1024". No separate
		// userid field is kept.
		this.cartid = Long.toString(userid);
	}
}
