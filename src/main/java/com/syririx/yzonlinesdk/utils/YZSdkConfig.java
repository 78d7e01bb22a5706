/*
 * Loads a JSON configuration from an app asset once per process and serves string values from its
 * nested "YZData" object. Before UTF-8 decoding, each byte is XORed with a fixed mask. getInstance
 * keeps the first instance, so any Context passed later is ignored.
 */
package com.syririx.yzonlinesdk.utils;

import android.content.Context;

import com.syririx.yzonlinesdk.YZOnlineSdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class YZSdkConfig {

	private static YZSdkConfig config = null;

	private String configJson = "";
	private JSONObject configObj = null;

	private YZSdkConfig(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open("guoanTech/YZData");
			int length = -1;
			int buflen = 1024;
			byte[] buffer = new byte[buflen];
			while ((length = is.read(buffer)) != -1) {
				configJson += rebuildString(buffer, length);
			}
			if(YZOnlineSdk.IS_DEBUG){
				System.out.println("configJson:" + configJson);
			}
			if (configJson.equals("")) {
				configObj = new JSONObject();
			} else {
				configObj = new JSONObject(configJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	private String rebuildString(byte[] bytes,int len){
		byte mask = (byte)0xaa;
		byte[] decodeBytes = new byte[len];
		for(int i = 0; i < len; i++){
			decodeBytes[i] = (byte) ((bytes[i] ^ mask) & 0xff);
		}
		String str = "";
		try {
			str = new String(decodeBytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	public static YZSdkConfig getInstance(Context context) {
		if (config == null) {
			config = new YZSdkConfig(context);
		}
		return config;
	}

	public String getOpId() {
		return getParams("qudaoid");
	}

	public String getSdkId() {
		return getParams("sdkid");
	}

	public String getParams(String key) {
		JSONObject jsonObj = null;
		try {
			jsonObj = this.configObj.getJSONObject("YZData");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns an empty string when loading failed, when "YZData" is missing or not an object,
		// or when the key is absent.
		return jsonObj == null ? "" : jsonObj.optString(key);
	}
}
