/*
 * Summarises a credit account as four double amounts: total and available limit, and the current
 * and next bill. Being doubles, they hold binary approximations of decimal amounts, unlike the
 * BigDecimal prices elsewhere.
 */
package com.telbevio.xpshop.entity_new.response;

public class CreditBillSurveyResponse extends BaseResponse {

	private double totalCreditLimit;// 总额度

	private double availableCreditLimit;// 可用额度

	private double currentBillAmt;// 本期账单

	private double comingBillAmt;// 下期账单

	public double getTotalCreditLimit() {
		return totalCreditLimit;
	}

	public double getAvailableCreditLimit() {
		return availableCreditLimit;
	}

	public double getCurrentBillAmt() {
		return currentBillAmt;
	}

	public double getComingBillAmt() {
		return comingBillAmt;
	}


}
