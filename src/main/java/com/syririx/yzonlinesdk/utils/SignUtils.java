package com.syririx.yzonlinesdk.utils;

import com.mitalio.util.MD5Util;

import java.util.Date;

public class SignUtils {

	/**
	 * Seconds since the epoch.
	 */
	public static int getTimeStamp(Date date) {
		return (int) (date.getTime() / 1000);
	}

	/**
	 * Lower-case MD5 of appId + data + timestamp + appKey.
	 */
	public static String sign(String appId, String appKey, String data, String timestamp) {
		StringBuilder signSource = new StringBuilder();
		signSource.append(appId).append(data).append(timestamp).append(appKey);
		return MD5Util.MD5(signSource.toString()).toLowerCase();
	}
}
