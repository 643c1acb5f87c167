/*
 * Returns merchant types and a list of merchants with paging totals; only the two lists have
 * setters, so totalPage and totalCount stay read-only here.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.MerchantType;

import java.util.List;

public class LocationMerchantResponse extends BaseResponse {
	
	 private int totalPage;
	    
	 private int totalCount;
	 

	 public int getTotalPage() {
		return totalPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	private List<MerchantType> types;
	 
	 public List<MerchantType> getTypes() {
		return types;
	}

	public void setTypes(List<MerchantType> types) {
		this.types = types;
	}

	/**
	 * These accessors put a lower-case m after get and set to match the field mList, which is
	 * declared below the methods.
	 */
	public List<Merchant> getmList() {
		return mList;
	}

	public void setmList(List<Merchant> mList) {
		this.mList = mList;
	}

	private List<Merchant> mList;
	 
}
