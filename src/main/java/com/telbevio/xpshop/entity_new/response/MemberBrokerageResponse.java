/*
 * Collects commission figures: int counts, double amounts, a long page count, and lists of
 * WealthBagInfo, MemberBrokerage and MyRecommend entries. The fields from currentHuiBi through
 * wealthBagList have getters only; the rest also have setters and can be changed after the object
 * is built.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MemberBrokerage;
import com.telbevio.xpshop.entity_new.MyRecommend;
import com.telbevio.xpshop.entity_new.WealthBagInfo;

import java.util.List;

public class MemberBrokerageResponse extends BaseResponse {

	// 我的佣金(元)
	private double currentHuiBi;
	// 购买数量
	private int wealthBag;
	// 有效数量
	private int effectiveWealthBag;
	// 已结算数量
	private int settlementWealthBag;
	// 累计返利钱包总额
	private double wealthBagSum;

	// 本月返利钱包
	private double wealthBagthis;

	/**
	 * No code here keeps this list's size in step with wealthBag or the other int counts.
	 */
	private List<WealthBagInfo> wealthBagList;

	private double sumSppHuiBi;// 累计推荐返佣纯现金

	private int introduceCount;// 累计推荐人数

	// 【本月】新增返利现金
	private double monthReturnCash;
	
	/**
	 * A long, unlike the int page counts in the other responses, so code that copies it into an
	 * int must narrow it.
	 */
	private long pageCount;
	
    /**
     * Two similarly named amounts are kept separately: totalReturnAmt here and totalReturnAmtHuiBi
     * below; nothing here derives one from the other.
     */
    private double totalReturnAmt; //累计推荐返佣惠币
    private double currentHuiCoin;//我的佣金（惠币）
    public void setCurrentHuiCoin(double currentHuiCoin) {
        this.currentHuiCoin = currentHuiCoin;
    }

    private List<MemberBrokerage> arrayList;
	
    public double getTotalReturnAmt() {
        return totalReturnAmt;
    }

    public void setTotalReturnAmt(double totalReturnAmt) {
        this.totalReturnAmt = totalReturnAmt;
    }

    
    
	public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * No code here checks introduceCount against this list's size.
     */
    private List<MyRecommend> spplist;
	
	// 【本月】新增惠币
	private double monthReturnHuibi;

	// 累计推荐惠币
	private double totalReturnAmtHuiBi;

	/**
	 * The amounts are doubles, so sums drift: adding 0.1 ten times yields 0.9999999999999999
	 * rather than 1.0.
	 */
	public double getCurrentHuiBi() {
		return currentHuiBi;
	}

	public int getWealthBag() {
		return wealthBag;
	}

	public int getEffectiveWealthBag() {
		return effectiveWealthBag;
	}

	public int getSettlementWealthBag() {
		return settlementWealthBag;
	}

	public double getWealthBagSum() {
		return wealthBagSum;
	}

	public double getWealthBagthis() {
		return wealthBagthis;
	}

	public List<WealthBagInfo> getWealthBagList() {
		return wealthBagList;
	}

	public double getSumSppHuiBi() {
		return sumSppHuiBi;
	}

	public void setSumSppHuiBi(double sumSppHuiBi) {
		this.sumSppHuiBi = sumSppHuiBi;
	}

	public int getIntroduceCount() {
		return introduceCount;
	}

	public void setIntroduceCount(int introduceCount) {
		this.introduceCount = introduceCount;
	}

	public double getMonthReturnCash() {
		return monthReturnCash;
	}

	public void setMonthReturnCash(double monthReturnCash) {
		this.monthReturnCash = monthReturnCash;
	}

	public double getCurrentHuiCoin() {
        return currentHuiCoin;
    }

    public List<MemberBrokerage> getArrayList() {
		return arrayList;
	}

	public void setArrayList(List<MemberBrokerage> arrayList) {
		this.arrayList = arrayList;
	}

	public List<MyRecommend> getSpplist() {
		return spplist;
	}

	public void setSpplist(List<MyRecommend> spplist) {
		this.spplist = spplist;
	}

	public double getMonthReturnHuibi() {
		return monthReturnHuibi;
	}

	public void setMonthReturnHuibi(double monthReturnHuibi) {
		this.monthReturnHuibi = monthReturnHuibi;
	}

	public double getTotalReturnAmtHuiBi() {
		return totalReturnAmtHuiBi;
	}

	public void setTotalReturnAmtHuiBi(double totalReturnAmtHuiBi) {
		this.totalReturnAmtHuiBi = totalReturnAmtHuiBi;
	}

}
