package com.weltatro.adwall.activity.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's network details that the ad wall sends.
 */
public class NetworkInfo {

	/**
	 * countryCode: the SIM's country, upper case.
	 */
	public static Map<String, String> getUserNetworkInfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> info = new HashMap<String, String>();
		info.put("countryCode", telephonyManager.getSimCountryIso().toUpperCase());
		return info;
	}
}
