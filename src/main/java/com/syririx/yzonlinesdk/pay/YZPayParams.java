/*
 * Collects payment parameters by name. A repeated key replaces the earlier value, and an absent
 * key reads as null.
 */
package com.syririx.yzonlinesdk.pay;

import java.util.HashMap;
import java.util.Map;

public class YZPayParams {

	private Map<String, String> params = new HashMap<String, String>();

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}
}
