/*
 * Parses the raw string once in the constructor, keeping resultStatus and result and skipping
 * memo.
 */
package com.taltator.mqedt.alipay;

/**
 * 支付宝支付结果，如 "resultStatus={9000};memo={...};result={...}"：各段之间以紧跟下一个键名的分号分隔，值在花括号里。
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// Splitting only at a semicolon followed by a key name keeps semicolons inside a value
		// intact.
		for (String part : rawResult.split(";(?=(resultStatus|result|memo)=)")) {
			int eq = part.indexOf('=');
			String key = part.substring(0, eq);
			// Each part must be key={value}: for "resultStatus={9000}", eq is 12, so the value
			// runs from index 14 to before the last brace, giving "9000".
			String value = part.substring(eq + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
