/*
 * Plain holder for a product in the user's favorites: number, name, image, price and market price,
 * sales and stock counts, category, shop, sale status, huibi count and the favorite entry's own
 * id. Prices and huibi are floats, and the shop id is a long. Getters and setters pass values
 * through unchanged, and marketPrice is public, so it can be reached without them. Unlike the
 * coupon and credit classes, it is not Serializable.
 */
package com.telbevio.xpshop.entity_new;

public class FavoriteProduct {

	/**
	 * 商品编号
	 */
	private String productNo;
	/**
	 * 商品名字
	 */
	private String productName;
	/**
	 * 卖出数量
	 */
	private int salesNum;
	/**
	 * 图片URL路径
	 */
	private String productImg;
	/**
	 * 商品价格
	 */
	private float productPrice;
	/**
	 * 库存数量
	 */
	private int stocksNum;
	/**
	 * 种类编号
	 */
	private int categoryId;
	/**
	 * 所属商户ID
	 */
	private long shopId;
	/**
	 * 所属商户名字
	 */
	private String shopName;
	/**
	 * 代表商品是否还在售卖状态:1 在买 2 下架
	 */
    private int status;
    /**
     * 支持的惠币个数
     */
    private float huibi;
    /**
     * 商品收藏的ID
     */
    private int favoriteID;
    /**
     * 商品的市场价
     */
    public float marketPrice;

    /**
     * Returns the public field directly, so writes to marketPrice from outside show up here.
     */
    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    /**
     * The field comment names 1 for on sale and 2 for removed; the value is not checked and is 0
     * when unset.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Per its field comment this id is the favorite entry's own id, separate from productNo.
     */
    public int getFavoriteID() {
        return favoriteID;
    }

    public void setFavoriteID(int favoriteID) {
        this.favoriteID = favoriteID;
    }

    /**
     * Takes a long to match getShopId; categoryId, by contrast, is an int.
     */
    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    /**
     * Returned as a float, so it can hold fractional counts.
     */
    public float getHuibi() {
        return huibi;
    }



    public void setHuibi(float huibi) {
        this.huibi = huibi;
    }

    public String getProductNo() {
		return productNo;
	}

	public String getProductName() {
		return productName;
	}

	public int getSalesNum() {
		return salesNum;
	}

	public String getProductImg() {
		return productImg;
	}

	/**
	 * Prices are floats, so a value such as 19.9f is not held exactly, and display code should
	 * format it.
	 */
	public float getProductPrice() {
		return productPrice;
	}

	/**
	 * Stock and sales counts are ints and read 0 when the source gives none.
	 */
	public int getStocksNum() {
		return stocksNum;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSalesNum(int salesNum) {
		this.salesNum = salesNum;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public void setStocksNum(int stocksNum) {
		this.stocksNum = stocksNum;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
