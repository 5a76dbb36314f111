package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Alipay SDK's PayTask (billing can't be had here). pay() answers unpaid, as
 * when the user cancels (resultStatus 6001), unless a test's own call to setAnswer chose another
 * status for the next pay(); a 9000 answer echoes the order info with success="true" in its
 * result, as Alipay does.
 */
public class PayTask {
	private static final String UNPAID_STATUS = "6001";
	private static final String UNPAID_MEMO = "用户取消";
	private static String resultStatus = UNPAID_STATUS;
	private static String memo = UNPAID_MEMO;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests: the status and memo that the next pay() answers with. */
	public static void setAnswer(String resultStatus, String memo) {
		PayTask.resultStatus = resultStatus;
		PayTask.memo = memo;
	}

	public String pay(String orderInfo) {
		String result = "9000".equals(resultStatus) ? orderInfo + "&success=\"true\"" : "";
		String answer = "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
		setAnswer(UNPAID_STATUS, UNPAID_MEMO);
		return answer;
	}

	/** Whether an Alipay account can be used here: whether the Alipay wallet app is installed. */
	public boolean checkAccountIfExist() {
		try {
			activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
