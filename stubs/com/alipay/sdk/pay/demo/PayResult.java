/*
 * Stand-in for the Alipay SDK's demo result class (not served): reads the status out of the raw
 * answer of PayTask.pay, which has the form resultStatus={...};memo={...};result={...}.
 */
package com.alipay.sdk.pay.demo;

public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		resultStatus = valueOf(rawResult, "resultStatus");
	}

	/** The text between "key={" and the next "}", or null when the key is absent. */
	private static String valueOf(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf('}', start);
		if (end < 0) {
			return null;
		}
		return raw.substring(start, end);
	}

	/** "9000" paid, "8000" being confirmed, "6001" cancelled by the user, other codes failed. */
	public String getResultStatus() {
		return resultStatus;
	}
}
