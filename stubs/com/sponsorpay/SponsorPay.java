// Stand-in for the SponsorPay SDK: logs the start call.
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {
	public static String start(String appId, String userId, String securityToken, Activity activity) {
		Log.i("SponsorPay", "start " + appId);
		return appId;
	}
}
