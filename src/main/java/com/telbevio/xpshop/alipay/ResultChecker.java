/*
 * Splits the string returned by PayTask.pay into its resultStatus and result parts once, in the
 * constructor. Later status and success queries are answered from those two stored strings.
 */
package com.telbevio.xpshop.alipay;

/**
 * 解析支付宝支付结果，PayTask.pay 返回如
 * resultStatus={9000};memo={};result={partner="..."&...&success="true"&...}
 */
public class ResultChecker {
	private String resultStatus;
	private String result;

	public ResultChecker(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	// key={value} 中的 value，没有该项时为空串
	private String getValue(String rawResult, String key) {
		if (rawResult == null) {
			return "";
		}
		String prefix = key + "={";
		// The key matches only at the start or right after a semicolon, so a key name that appears
		// inside another value is not taken.
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
		if (start < 0) {
			return "";
		}
		start = rawResult.indexOf(prefix, start) + prefix.length();
		// The value ends at the next "};", or, for the last item, at the final "}". For example,
		// resultStatus={9000};memo={} gives 9000.
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		if (end < start) {
			return "";
		}
		return rawResult.substring(start, end);
	}

	/**
	 * 支付状态码，"9000" 为支付成功
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 支付结果内容，未支付时为空
	 */
	public String getResult() {
		return result;
	}

	/**
	 * 支付是否成功：状态码 9000 且结果内容为 success="true"
	 */
	public boolean isPayOk() {
		// getValue never returns null, so contains is always callable. A missing result part gives
		// "", so the check returns false.
		return "9000".equals(resultStatus) && result.contains("success=\"true\"");
	}
}
