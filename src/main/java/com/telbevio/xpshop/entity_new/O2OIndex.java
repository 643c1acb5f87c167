/*
 * Bundles the data for one index view: three Merchant lists and a list of MerchantType navigation
 * entries. Each list is stored and returned by reference with no copying, and stays null until its
 * setter is called.
 */
package com.telbevio.xpshop.entity_new;

import java.util.List;

public class O2OIndex {

	private List<Merchant> evaluates ;
	private List<Merchant> discounts ;
	private List<Merchant> distances ;
	private List<MerchantType> navigations;
	
	public List<MerchantType> getNavigations() {
		return navigations;
	}
	public void setNavigations(List<MerchantType> navigations) {
		this.navigations = navigations;
	}
	public List<Merchant> getDistances() {
		return distances;
	}
	public void setDistances(List<Merchant> distances) {
		this.distances = distances;
	}
	public List<Merchant> getDiscounts() {
		return discounts;
	}
	public void setDiscounts(List<Merchant> discounts) {
		this.discounts = discounts;
	}
	public List<Merchant> getEvaluates() {
		return evaluates;
	}
	public void setEvaluates(List<Merchant> evaluates) {
		this.evaluates = evaluates;
	}
	
	
}
