package com.syririx.yzonlinesdk.user;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login state of the current user, with the extra parameters handed on with each login
 * result.
 */
public class YZOnlineUser {

	private static YZOnlineUser instance = null;

	private boolean success = false;
	private String msg = "";
	private Map<String, String> extParams = new HashMap<String, String>();

	public static YZOnlineUser getInstance() {
		if (instance == null) {
			instance = new YZOnlineUser();
		}
		return instance;
	}

	public void onLoginResult(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public void addExtParam(String key, String value) {
		extParams.put(key, value);
	}

	/**
	 * The last login result as JSON: success, msg and the extra parameters.
	 */
	public JSONObject getLoginResult() {
		JSONObject result = new JSONObject(extParams);
		try {
			result.put("success", success);
			result.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
