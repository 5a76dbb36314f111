package com.alipay.sdk.pay;

/**
 * Stand-in for the Alipay demo's Result helper, which the app compiled in (not served): parses a
 * pay answer of the form resultStatus={..};memo={..};result={..}.
 */
public class Result {
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		// Split only at a ';' that starts the next key={, since result itself may hold ';'.
		for (String field : rawResult.split(";(?=\\w+=\\{)")) {
			int open = field.indexOf("={");
			String key = field.substring(0, open);
			String value = field.substring(open + 2, field.lastIndexOf('}'));
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
