/*
 * Builds the device report sent as JSON: operator id, device id, model, OS release, carrier name,
 * screen size, network type and a timestamp supplied by the caller. The first getInstance call
 * creates the one shared instance. Its network type is computed at construction and computed again
 * on each broadcast the public receiver gets, once that receiver is registered.
 */
package com.syririx.yzonlinesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.mitalio.lib.GameActivity;
import com.mitalio.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device details that the SDK and the statistics reports send, as GameActivity.census
 * collects them.
 */
public class phoneInfo {

	private static phoneInfo instance = null;

	private Context context;
	private String opId;
	/**
	 * Always NONE, WIFI or WWAN; read by getJsonInfo.
	 */
	private String netType = "NONE";

	/**
	 * Keeps the network type current while it is registered for connectivity changes.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initCurrentNetType(context);
		}
	};

	private phoneInfo(Context context, String opId) {
		this.context = context;
		this.opId = opId;
		initCurrentNetType(context);
	}

	public static phoneInfo getInstance(Context context, String opId) {
		// The first caller's context and opId build the instance, as with YZSdkConfig.
		if (instance == null) {
			instance = new phoneInfo(context, opId);
		}
		return instance;
	}

	public void initCurrentNetType(Context context) {
		if (DeviceUtil.isNetworkConnected(context)) {
			// Any connected network that is not Wi-Fi is reported as WWAN.
			netType = DeviceUtil.isWifiConnected(context) ? "WIFI" : "WWAN";
		} else {
			netType = "NONE";
		}
	}

	public String getDevId() {
		return GameActivity.getDeviceId(context);
	}

	public JSONObject getJsonInfo(int timestamp) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getNetworkOperatorName();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		JSONObject info = new JSONObject();
		try {
			info.put("opid", opId);
			info.put("device_id", getDevId());
			info.put("equipment", Build.MODEL);
			info.put("deviceVersion", Build.VERSION.RELEASE);
			// An empty operator name, as with no SIM, is reported as NoSIMCard.
			info.put("operator", operator.isEmpty() ? "NoSIMCard" : operator);
			info.put("resolution", metrics.widthPixels + "x" + metrics.heightPixels);
			info.put("net", netType);
			// The caller supplies the timestamp, so the report can carry the same value as the
			// request that sends it.
			info.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
