package com.syririx.network;

import com.syririx.utils.YZLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpNetWork {

	/**
	 * Sends the GET on a thread of its own, since Android rejects network calls on the main
	 * thread, and logs the answer.
	 */
	public void HttpGet(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpClient.execute(new org.apache.http.client.methods.HttpGet(url));
					int code = httpResponse.getStatusLine().getStatusCode();
					String response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					YZLog.print("HttpGet code=" + code + " response=" + response);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
