/*
 * Gathers what a prize-redemption screen needs: the winning record, the shipping methods on offer
 * and one delivery address. Each field has a plain getter and setter.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.MoShippingType;
import com.telbevio.xpshop.entity_new.WinningRecord;

import java.util.List;

/**
 * 兑奖 信息获取 响应
 * 
 */
public class WinningExchangeInitResponse extends BaseResponse {
	private WinningRecord winning; // 获奖信息
	private List<MoShippingType> shipTypes; // 配送方式信息
	private MoShippingAddress address; // 配送地址信息

	public WinningRecord getWinning() {
		return winning;
	}

	/**
	 * Each setter stores the passed reference with plain assignment, so a later change to that
	 * object shows through the getter.
	 */
	public void setWinning(WinningRecord winning) {
		this.winning = winning;
	}

	public List<MoShippingType> getShipTypes() {
		return shipTypes;
	}

	public void setShipTypes(List<MoShippingType> shipTypes) {
		this.shipTypes = shipTypes;
	}

	public MoShippingAddress getAddress() {
		return address;
	}

	public void setAddress(MoShippingAddress address) {
		this.address = address;
	}

}
