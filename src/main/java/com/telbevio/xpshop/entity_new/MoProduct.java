/*
 * Describes one product for listing and purchase, and on request turns its packed productItem
 * string into a list of ProductStyle objects. The accessors read and write fields directly.
 * getProductStyles is the only logic. It parses productItem again on every call, with no caching,
 * so its result always reflects the current productItem. title has a getter but no setter, so
 * within this class it stays null.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoProduct implements Serializable{
	private String productNo;
	private String productName;
	private String productItem;
	private int salesNum;
	private String publishDate;
	private String productImgs;
	private float productPrice;
	private int stocksNum;
	private String categoryId;
	private String description;
	/**
	 * setShopId takes an int and widens it into this long field, so an id above the int range
	 * cannot be set through it, even though getShopId returns a long.
	 */
	private long shopId;//商场 id
	private String shopName;
	private float marketPrice;
	private int reviews;//评论数量
	private float huibi;
	private int miniBuynum;//最小购买数
	private float pingfen;//评分
	private float givehb;
	private String title;
    
	
	
	public float getGivehb() {
		return givehb;
	}
	public void setGivehb(float givehb) {
		this.givehb = givehb;
	}
	public String getTitle() {
		return title;
	}
	public float getHuibi() {
		return huibi;
	}
	public void setHuibi(float huibi) {
		this.huibi = huibi;
	}
	public int getMiniBuynum() {
		return miniBuynum;
	}
	public void setMiniBuynum(int miniBuynum) {
		this.miniBuynum = miniBuynum;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getProductNo() {
		return productNo;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductItem() {
		return productItem;
	}
	public int getSalesNum() {
		return salesNum;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public String getProductImgs() {
		return productImgs;
	}
	public float getProductPrice() {
		return productPrice;
	}
	public int getStocksNum() {
		return stocksNum;
	}
	public String getCategoryId() {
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
	public void setProductItem(String productItem) {
		this.productItem = productItem;
	}
	public void setSalesNum(int salesNum) {
		this.salesNum = salesNum;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public void setProductImgs(String productImgs) {
		this.productImgs = productImgs;
	}
	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}
	public void setStocksNum(int stocksNum) {
		this.stocksNum = stocksNum;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public float getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}
	public int getReviews() {
		return reviews;
	}
	public void setReviews(int reviews) {
		this.reviews = reviews;
	}
	public float getPingfen() {
		return pingfen;
	}
	public void setPingfen(float pingfen) {
		this.pingfen = pingfen;
	}
	public List<ProductStyle> getProductStyles(){
        // 规格以 "|" 分隔，每项以 "," 分隔：0-款式名称, 1-尺码, 2-库存, 3-会员价, 4-单品 id, 5-款式描述(可选), 6-尺码描述(可选)
		if(productItem == null || productItem.length() == 0)
			return null;

		List<ProductStyle> styleList = new ArrayList<ProductStyle>();
		// The pipe is escaped because split takes a regex. Example:
		// "Red,XL,10,99.5,123|Blue,M,5,88,124,Navy" splits into two entries and yields two styles;
		// only the second gets styleNameDesc "Navy".
		String[] strs = productItem.split("\\|");
		for(String pstr:strs){
			// An empty segment, such as the one between two adjacent pipes, is skipped.
			// String.split already drops trailing empty strings.
			if(pstr == null || pstr.length() == 0)
				continue;
			String[] infos = pstr.split(",");
			// An entry with fewer than five fields is skipped without notice. If every entry is
			// too short, the result is an empty list, not null.
			if(infos.length >= 5){
				ProductStyle pStyle = new ProductStyle();

				pStyle.setStyleName(infos[0]);
				pStyle.setStyleSize(infos[1]);
				// A non-numeric stock, price or goods id throws NumberFormatException. Nothing
				// here catches it, so the whole call fails and the styles already parsed are lost.
				// Integer.valueOf does not trim, so " 10" fails too.
				pStyle.setStyleStorage(Integer.valueOf(infos[2]).intValue());
				pStyle.setMemberPrice(Double.valueOf(infos[3]));
				pStyle.setGoodsId(Integer.valueOf(infos[4]));
				if(infos.length > 5)
					pStyle.setStyleNameDesc(infos[5]);
				if(infos.length > 6)
					pStyle.setStyleSizeDesc(infos[6]);
				
				styleList.add(pStyle);
			}
		}
		
		return styleList;
	}
}
