/*
 * Static entry points that link the game's Lua layer with Android and the SDK singletons. Calls
 * into Lua go through Cocos2dxLuaJavaBridge, using the name of a global function. Account,
 * payment, forum and browser actions are handed to SDK.getInstance(). Recharge and role-change
 * reports are parsed from JSON and sent to YZServerDataInterface. Device and package queries use
 * system services of the GameActivity singleton, which must exist before any of these methods run.
 */
package com.mitalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import com.syririx.atm.android.SDK;
import com.syririx.statistics.YZServerData.BehaviorState;
import com.syririx.statistics.YZServerData.ChangeType;
import com.syririx.statistics.YZServerDataInterface;
import com.mitalio.lib.GameActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {

	private static final String TAG = GameHelper.class.getSimpleName();

	public static int nativeGetResVersion() {
		Log.i(TAG, "nativeGetResVersion 1");
		// Returns whatever integer the named Lua global function returns, unchanged.
		return Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("lua_nativeGetResVersion", " ");
	}

	/**
	 * Returns the package versionCode, or 0 if the package lookup fails.
	 */
	public static int getIntVersion() {
		PackageManager pmPackageManager = GameActivity.getInstance().getPackageManager();
		int ret = 0;
		try {
			PackageInfo packageInfo = pmPackageManager.getPackageInfo(
					GameActivity.getInstance().getPackageName(), 0);
			ret = packageInfo.versionCode;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static void nativeLogout() {
		Log.i(TAG, "nativeLogout 1");
		Cocos2dxLuaJavaBridge
				.callLuaGlobalFunctionWithString("lua_nativeLogout", "true");
		Log.i(TAG, "nativeLogout2");
	}

	public static void nativeOnKeyBack() {
		Log.i(TAG, "nativeOnKeyBack 1");
	}
	
	public static void nativeNetWorkChange(int netWorkType) {
		Log.i(TAG, "nativeNetWorkChange 1");
	}

	/**
	 * The LogUtil lines print only while GameConfig.IS_DEBUG is true, whereas the Log lines print
	 * every time.
	 */
	public static void nativeSetOPLoginResult(String result) {
		LogUtil.i(TAG, "nativeSetOPLoginResult 1");
		Log.i(TAG, "nativeSetOPLoginResult 1");
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
				"lua_nativeSetOPLoginResult", result);
		LogUtil.i(TAG, "nativeSetOPLoginResult 2");
		Log.i(TAG, "nativeSetOPLoginResult 2");
	}

	public static boolean nativeGetSDKLoginState() {
		Log.i(TAG, "nativeGetSDKLoginState 1");
		// Only a Lua result of exactly 1 counts as logged in; any other value gives false.
		return 1 == Cocos2dxLuaJavaBridge
				.callLuaGlobalFunctionWithString("lua_nativeGetSDKLoginState",
						" ");
	}

	public static int getPlayerState() {
		return 1;
	}

	public static String getisNewUser() {
		String packageName = getPackageName();
		SharedPreferences settings = GameActivity.getInstance()
				.getSharedPreferences(packageName, Activity.MODE_PRIVATE);
		// Reads and then clears the isFirstIn flag in preferences named after the package. Only
		// the very first call returns "1" until app data is cleared, and every later call, even in
		// the same run, returns "0".
		boolean isFirstRun = settings.getBoolean("isFirstIn", true);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean("isFirstIn", false);
		// commit() writes synchronously, so the cleared flag is saved before the result is
		// returned.
		edit.commit();

		return isFirstRun ? "1" : "0";
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static void pasteboardString(final String content) {
		if (content == null)
			return;
		final String text = content.trim();

		// The clipboard write is posted through runOnUiThread with the trimmed text captured; null
		// content returns before anything is posted.
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// 获取剪贴板管理器：
				ClipboardManager cm = (ClipboardManager) GameActivity
						.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

				cm.setText(text);
			}
		});
	}

	public static void enterBBS() {
		SDK.getInstance().openBBS();
	}

	public static void openUrlInBrowser(String url) {
		SDK.getInstance().openUrl(url);
	}

	public static void playVideo(String name) {
	}

	public static void enterUserCenter() {
		SDK.getInstance().openUserCenter();
	}

	public static void statisticsTalkGame(String name) {
	}
	
	public static void enterPayViewFrom(String json) {
		Log.d(TAG, "enterPayViewFrom=" + json);
		try {
			JSONObject  object = new JSONObject(json);
			// server_id and role_level go through Integer.parseInt with an empty-string default. A
			// missing or non-numeric value therefore throws NumberFormatException, which is
			// caught, and no recharge report is sent.
			int server_id = Integer.parseInt(object.optString("server_id", ""));
			String role_id = object.optString("role_id", "");
			String role_name = object.optString("role_name", "");
			String page_id = object.optString("page_id", "");
			int role_level = Integer.parseInt(object.optString("role_level", ""));
			String remark = object.optString("remark", "");
			
			BehaviorState state = BehaviorState.ClickRecharge;
			// Names match case-insensitively, and a missing or unknown name keeps ClickRecharge:
			// "rechargesuccess" gives RechargeSuccess, while "refund" gives ClickRecharge.
			String s_behavior_state = object.optString("behavior_state", "");
			if ("ClickRecharge".equalsIgnoreCase(s_behavior_state)) 	state = BehaviorState.ClickRecharge;
			else if ("ComeInRechargePage".equalsIgnoreCase(s_behavior_state)) state = BehaviorState.ComeInRechargePage;
			else if ("RechargeSuccess".equalsIgnoreCase(s_behavior_state)) state = BehaviorState.RechargeSuccess;
			
			YZServerDataInterface.YZ_SDK_RechargeBehavior(server_id, role_id, role_name, page_id, state, role_level, remark);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void roleChange(String json) {
		Log.e(TAG, "roleChange=" + json);
		try {
			JSONObject  object = new JSONObject(json);
			// Unlike enterPayViewFrom, numbers here are read with optInt, so a missing or
			// non-numeric server_id or role_level becomes 0 and the report is still sent.
			int server_id = object.optInt("server_id");
			String role_id = object.optString("role_id", "");
			String role_name = object.optString("role_name", "");
			String account = object.optString("account", "");
			String change_type = object.optString("change_type", "");
			ChangeType changeType = ChangeType.RoleLevel;
			// Only change_type "level" (any case) reports RoleLevel; anything else, including a
			// missing field, reports GameProgress.
			if (!"level".equalsIgnoreCase(change_type)) 	changeType = ChangeType.GameProgress;
			// optString without a default gives an empty string when the key is missing.
			String change_befor = object.optString("change_befor");
			String change_after = object.optString("change_after");
			int  role_level = object.optInt("role_level");
			String remark = object.optString("remark", "");
			YZServerDataInterface.YZ_SDK_RoleChange(server_id, role_id, role_name, account, 
					changeType, change_befor, change_after, role_level, remark);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void showApplicationIsClosing() {
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * 启动操盘击登录
	 */
	public static void startOPLogin() {
		Log.i(TAG, "startOPLogin 1");
		SDK.getInstance().login();
	}

	public static String getMobileNetwork() {
		boolean hasNetWork = DeviceUtil.isNetworkConnected(GameActivity.getInstance());
		boolean isWifi = DeviceUtil.isWifiConnected(GameActivity.getInstance());
		// The connection check wins: no connection gives "NONE" whatever the Wi-Fi check says.
		// Otherwise the result is "WIFI" when Wi-Fi is connected, else "WWAN".
		return hasNetWork?(isWifi?("WIFI"):("WWAN")):("NONE");
	}

	public static String getMobileOperator() {
		TelephonyManager telephonyManager = (TelephonyManager) GameActivity
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String result = telephonyManager.getNetworkOperatorName();
		
		// An empty operator name is reported as "NoSIMCard".
		return result.isEmpty()?"NoSIMCard":result;
	}

	public static void CreateFinishBtn() {
	}

	public static String getUUID() {
		return GameActivity.getDeviceId(GameActivity.getInstance());
	}

	public static void payment(String data) {
		SDK.getInstance().pay(data);
	}

	/**
	 * 获得设备硬件wifi Mac地址
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) GameActivity.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static boolean isEnableWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) GameActivity
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// CONNECTING counts as enabled as well as CONNECTED. A null NetworkInfo, returned when the
		// device has no such network type, gives false.
		if (networkInfo != null) {
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED
					|| networkInfo.getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}

		return false;
	}

	public static boolean isEnable3G() {
		ConnectivityManager connectivityManager = (ConnectivityManager) GameActivity
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Same test as isEnableWifi, applied to the mobile network type.
		if (networkInfo != null) {
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED
					|| networkInfo.getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}

		return false;
	}

	public static String getPackageName() {
		Log.e(TAG, "getPackageName");
		// Takes the name from the PackageInfo of the running package and falls back to an empty
		// string on NameNotFoundException; getisNewUser uses the result as its preferences name.
		PackageManager pmPackageManager = GameActivity.getInstance().getPackageManager();
		String sPackage = "";
		try {
			PackageInfo packageInfo = pmPackageManager.getPackageInfo(
				GameActivity.getInstance().getPackageName(), 0);
			sPackage = packageInfo.packageName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "packageName=" + sPackage);
		return sPackage;
	}

	/**
	 * Returns versionName, or an empty string if the lookup fails.
	 */
	public static String getGameVersion() {
		PackageManager pmPackageManager = GameActivity.getInstance().getPackageManager();
		String sVersion = "";
		try {
			PackageInfo packageInfo = pmPackageManager.getPackageInfo(
					GameActivity.getInstance().getPackageName(), 0);
			sVersion = packageInfo.versionName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return sVersion;
	}

	public static String getEquipmentModel() {
		return android.os.Build.MODEL;
	}

	public static void enterComplete(String level) {
		SDK.getInstance().enterComplete(level);
	}
	
	public static String getOPID() {
		return SDK.getInstance().getOpId();
	}

	public static void logout() {
		SDK.getInstance().logout();
	}
	
	public static String getDeviceId() {
		return "";
	}

	public static void initPushMessage(String jsonStr) {
		Log.e(TAG, "initPushMessage json=" + jsonStr);
		try {
			// destroyDePush runs before any entry is parsed, so each call starts from a cleared
			// state and then registers only the entries in this JSON, or none if parsing fails.
			GameActivity.getInstance().destroyDePush();
			JSONObject object = new JSONObject(jsonStr);
			if (object != null && object.length() > 0) {
				// Expects keys "1" to "n", where n is the number of keys: {"1":{...},"2":{...}}
				// gives two dePush calls, with keys "1" and "2". If a number in that range is
				// missing, optJSONObject returns null and the next line throws. The catch then
				// ends the loop, so later entries are not registered.
				for (int i = 1; i <= object.length(); i++) {
					String key = String.valueOf(i);
					JSONObject childObject = object.optJSONObject(key);
					int open = childObject.optInt("open");
					String time = childObject.optString("time");
					String explain = childObject.optString("Explain");
					GameActivity.getInstance().dePush(open, key, time,
							explain);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
