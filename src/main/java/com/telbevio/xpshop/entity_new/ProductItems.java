/*
 * Pairs a MoProduct with a purchase count and a goods id, forming one serializable item.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

public class ProductItems implements Serializable {
	

	/**
	 * A fixed serialVersionUID makes deserialization check against this value instead of one
	 * computed from the class's shape.
	 */
	private static final long serialVersionUID = -7621424495458703461L;

	public ProductItems() {}

	/**
	 * The no-arg constructor leaves count at 1 and goodsId at 0. This constructor overwrites both,
	 * and setGoodsId widens goodsID from an int into the long field.
	 */
	public ProductItems(MoProduct product, int count , int goodsID) {
		super();
		this.product = product;
		this.count = count;
		setGoodsId(goodsID);
	}

	/**
	 * 商品信息实体
	 */
	private MoProduct product;

	private int count = 1;
	/**
	 * 单品 id
	 */
	private long goodsId = 0;

	public MoProduct getProduct() {
		return product;
	}

	public void setProduct(MoProduct product) {
		this.product = product;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
}
