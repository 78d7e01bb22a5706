/*
 * Reports device information to a remote endpoint. pushDeviceInfo builds a phoneInfo snapshot on
 * the calling thread. A new thread then signs its JSON with the app id, app key and a timestamp
 * via SignUtils and posts everything as a form; the response is only logged. appId and appKey are
 * fetched lazily from YZOnlineSdk and cached in static fields.
 */
package com.syririx.yzonlinesdk.utils;

import android.content.Context;
import android.util.Log;

import com.syririx.yzonlinesdk.YZOnlineSdk;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class YZServerData {
	protected static final String TAG = YZServerData.class.getSimpleName();
	private final static String BASE_URL = "http://sdk.example/buildSDK/";
	private static String appId = null;
	private static String appKey = null;

	public static String getAppId() {
		// Cached only once non-null, so a null from YZOnlineSdk is queried again on the next call.
		if (appId == null) {
			appId = YZOnlineSdk.getAppId();
		}
		return appId;
	}

	public static String getAppKey() {
		if (appKey == null) {
			appKey = YZOnlineSdk.getAppKey();
		}
		return appKey;
	}

	/**
	 * Builds a UTF-8 form body with four fields: appId, timestamp, the JSON data as text, and the
	 * signature under the name "key".
	 */
	private static HttpEntity getParams(String timeStamp, JSONObject data, String sign) throws UnsupportedEncodingException {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("appId", getAppId()));
		paramsList.add(new BasicNameValuePair("timestamp", timeStamp));
		paramsList.add(new BasicNameValuePair("data", data.toString()));
		paramsList.add(new BasicNameValuePair("key",sign));
		return new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
	}

	public static void pushDeviceInfo(Context context) {
		final phoneInfo info = phoneInfo.getInstance(context, YZSdkConfig.getInstance(context).getOpId());
		// Runs on the caller's thread; only the HTTP exchange moves to the thread below.
		info.initCurrentNetType(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				// Gives up connecting after 5000 ms.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
				HttpPost httpPost = new HttpPost(BASE_URL + "appstartup");
				try {
					// One timestamp feeds the JSON payload, the signature and the timestamp field,
					// so all three agree.
					int timeStamp = SignUtils.getTimeStamp(new Date());
					JSONObject data = info.getJsonInfo(timeStamp);
					String sign = SignUtils.sign(getAppId(), getAppKey(), data.toString(), String.valueOf(timeStamp));
					httpPost.setEntity(getParams(String.valueOf(timeStamp), data, sign));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int code = httpResponse.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						String response = EntityUtils.toString(entity, HTTP.UTF_8);
						Log.e(TAG, "pushDeviceInfo response=" + response);
					} else {
						Log.e(TAG, "pushDeviceInfo failure response code=" + code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releases the request and the client's connections whether the post
					// succeeded, got a non-200 code or threw.
					httpPost.abort();
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
