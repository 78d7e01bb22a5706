/*
 * Static entry point that forwards a game's account, payment and lifecycle calls to a channel
 * platform object, and falls back to local behavior when there is none. onCreate must run first,
 * because it keeps the weak activity reference that getActivity and the meta-data readers need. It
 * then loads the platform by reflection through getPlatForm and caches it in a shared static
 * field. Login, logout, exit, account switching and pay(YZPayParams) post their work to the UI
 * thread; the lifecycle and query methods call the platform directly. getUpdateInfo posts a signed
 * form to the update endpoint and returns the parsed JSON or null.
 */
package com.syririx.yzonlinesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.mitalio.util.LogUtil;
import com.mitalio.util.MD5Util;
import com.syririx.yzonlinesdk.pay.YZOnlinePayResultListener;
import com.syririx.yzonlinesdk.pay.YZPayParams;
import com.syririx.yzonlinesdk.user.LogoutListener;
import com.syririx.yzonlinesdk.user.YZOnlineExitListener;
import com.syririx.yzonlinesdk.user.YZOnlineLoginListener;
import com.syririx.yzonlinesdk.user.YZOnlineUser;
import com.syririx.yzonlinesdk.utils.YZSdkConfig;
import com.syririx.yzonlinesdk.utils.YZServerData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class YZOnlineSdk {

	/**
	 * Null until getPlatForm loads the stub class; every forwarding method checks it at call time,
	 * so the fallback branches run whenever loading failed or has not happened yet.
	 */
	static YZPlatform platform = null;
	private static final String TAG = "YZOnlineSdk";
	/**
	 * Weak, so this class does not keep the activity alive; once the activity is cleared,
	 * isActivityNull reports true and getActivity throws.
	 */
	private static WeakReference<Activity> mActivity;
	/**
	 * Only gates logging of the update URL in getUpdateInfo; it is set through setDebug.
	 */
	public static boolean IS_DEBUG=false;
	/**
	 * Read by logout only when no platform exists; setLogoutListener stores it only in that case.
	 */
	private static LogoutListener mLogoutListener;
	/**
	 * Throws instead of returning null, so every caller needs onCreate to have run with an
	 * activity that is still alive.
	 */
	public static Activity getActivity() {
		if(isActivityNull()){
			throw new RuntimeException("activity is null, please call onCreate method first");
		}
		return mActivity.get();
	}

	public static String getAppId() {
		Bundle bundle = getMetaData();
		// Bundle.getInt yields 0 when the key is absent or not stored as an int, so a missing
		// entry gives "0"; the result is null only when the meta-data could not be read.
		return bundle != null ? String.valueOf(bundle.getInt("YZGAME_APPID")) : null;
	}

	public static String getAppKey() {
		Bundle bundle = getMetaData();
		return bundle != null ? bundle.getString("YZGAME_APPKEY") : null;
	}

	public static String getDeviceId(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Reads the application meta-data through the current activity, so it throws like getActivity
	 * before onCreate. It returns null when the package lookup fails or no ApplicationInfo comes
	 * back; the Bundle is also null when the manifest has no meta-data.
	 */
	public static Bundle getMetaData() {
		try {
			PackageManager packageManager = getActivity().getPackageManager();
			if (packageManager != null) {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					return appInfo.metaData;
				} else {
					Log.e(TAG, "getMetaData applicationInfo is null");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends the app id, op id and rechargeApi as path segments to a fixed base; e.g. appId "7"
	 * and opId "3" give base + "/7/3/rechargeApi".
	 */
	public static String getPayCallbackUrl(String appId, String opId) {
		String testCallbackUrl = "http://sdk.gameservice.example";
		StringBuilder payCallbackUrl = new StringBuilder();
		payCallbackUrl.append(testCallbackUrl).append("/").append(appId).append("/").append(opId).append("/rechargeApi");
		return payCallbackUrl.toString();
	}

	/**
	 * Lazily creates the platform from com.syririx.gamesdk.YZStub. A failed attempt leaves
	 * platform null, so the next call tries again.
	 */
	private static YZPlatform getPlatForm() {
		if (platform == null) {
			try {
				Class<?> cls = Class.forName("com.syririx.gamesdk.YZStub");
				platform = (YZPlatform) cls.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "IllegalAccessException" + e.getMessage());
			} catch (InstantiationException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "InstantiationException" + e.getMessage());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "ClassNotFoundException" + e.getMessage());
			}
		}
		return platform;
	}

	public static JSONObject getUpdateInfo(String appVersion, String resVersion) {
		// Takes the op id from YZSdkConfig for the current activity, so this overload also needs
		// onCreate first.
		String opId = YZSdkConfig.getInstance(getActivity()).getOpId();
		return getUpdateInfo(opId, appVersion, resVersion);
	}

	public static JSONObject getUpdateInfo(final String opId, final String appVersion, final String resVersion) {
		final String appId = getAppId();
		final String appKey = getAppKey();
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
        nvps.add(new BasicNameValuePair("appId", appId));
        nvps.add(new BasicNameValuePair("appVersion", appVersion));
        nvps.add(new BasicNameValuePair("opId", opId));
        nvps.add(new BasicNameValuePair("resVersion", resVersion));
        
        StringBuilder keySrc = new StringBuilder();
        keySrc.append(appId).append(appVersion).append(opId).append(resVersion); 
        // The key is the lowercase hash of (the lowercase hash of
        // appId+appVersion+opId+resVersion) followed by appKey. E.g. "7", "1.0", "3" and "2" first
        // hash "71.032"; that digest plus the app key is then hashed again.
        String key = MD5Util.MD5(MD5Util.MD5(keySrc.toString()).toLowerCase()+appKey).toLowerCase();
        nvps.add(new BasicNameValuePair("key", key));
		
		/* 发送请求最新版本的请求 */
		String url = "http://sdk.gameservice.example/buildSDK/versionupdate";
		if(IS_DEBUG){
			Log.e(TAG, "httpPost url="+url);
		}
		Log.e(TAG, "httpPost params=" + nvps.toString());

		// A new client is made for each call and its connection manager is shut down in the
		// finally block, so no connection outlives this request.
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		JSONObject updateJson;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));  
			HttpResponse response = httpClient.execute(httpPost);  
			// Returns null for a missing response, any status other than 200, a body that is not
			// valid JSON, or any exception while sending.
			if (response == null) {
				return null;
			}
			try {
				StatusLine statusLine = response.getStatusLine();
				Log.e(TAG, "getUpdateInfo response code=" + statusLine.getStatusCode());
				if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				String updateInfo = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				Log.e(TAG, "updateInfo=" + updateInfo);
				updateJson = new JSONObject(updateInfo);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return updateJson;
	}

	public static boolean isActivityNull() {
		return mActivity == null || mActivity.get() == null;
	}

	/**
	 * Always false; the activity argument is not read.
	 */
	public static boolean isMusicEnabled(Activity activity) {
		return false;
	}

	/**
	 * 调用登录接口
	 */
	public static void login(final Context context, final YZOnlineLoginListener loginListener) {
		// runOnUiThread runs the block at once when called on the UI thread and posts it
		// otherwise, so the platform is read when the block runs, not when login is called.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (platform != null) {
					platform.login(context, loginListener);
				} else { // 允许无渠道时登录
					// Without a platform, the user is marked as logged in and the listener hears
					// success with the message "no platform" and no data.
					YZOnlineUser.getInstance().onLoginResult(true, "no platform");
					// 登录成功回调
					if (loginListener != null) {
						loginListener.onLogin(true, "no platform", null);
					}
				}
			}
		});
	}

	/**
	 * 登录状态检查
	 * 
	 */
	public static void loginCheck() {

		// Runs on the caller's thread and does nothing without a platform.
		if (platform != null) {
			platform.loginCheck();
		}
	}

	/**
	 * logout
	 * 
	 * @param context
	 */
	public static void logout(final Context context) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			if (platform != null) {
				platform.logout(context);
			} else {
				// Without a platform, the listener saved by setLogoutListener receives a fixed
				// message; if none was saved, nothing happens.
				if(mLogoutListener!=null){
					mLogoutListener.onLogout("test logout");
				}
			}
			}
		});

	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (platform != null) {
			platform.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onCreate(Activity activity) {
		// Stored first so that getActivity, getMetaData and the UI-thread methods work for
		// everything that follows.
		mActivity = new WeakReference<Activity>(activity);
		YZServerData.pushDeviceInfo(activity);
		YZOnlineUser.getInstance().addExtParam("yz_device_id", getDeviceId(activity));
		// Loads the platform or reuses the cached one, and forwards onCreate only if loading
		// succeeded.
		platform = getPlatForm();
		if (platform != null) {
			platform.onCreate(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		if (platform != null) {
			platform.onDestroy(activity);
		}
	}

	public static void onExit(final Activity act,final YZOnlineExitListener el) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			if (platform != null) {
				platform.onExit(act, el);
			} else {
				// Without a platform, the game is told through onNoExiterProvide(true) that no
				// exit handling is provided.
				if (el != null) {
					el.onNoExiterProvide(true);
				}
			}
			}
		});
	}

	public static void onNewIntent(Intent intent) {
		if (platform != null) {
			platform.onNewIntent(intent);
		}
	}

	public static void onPause(Activity activity) {
		if (platform != null) {
			platform.onPause(activity);
		}
	}

	public static void onRestart(Activity activity) {
		if (platform != null) {
			platform.onRestart(activity);
		}
	}

	public static void onResume(Activity activity) {
		if (platform != null) {
			platform.onResume(activity);
		}
	}

	public static void onStart(Activity activity) {
		if (platform != null) {
			platform.onStart(activity);
		}
	}

	public static void onStop(Activity activity) {
		if (platform != null) {
			platform.onStop(activity);
		}
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		if (platform != null) {
			platform.onWindowFocusChanged(hasFocus);
		}
	}

	public static boolean openBBS() {
		// False when no platform exists; otherwise whatever the platform returns.
		return platform != null ? platform.openBBS() : false;
	}

	public static boolean openUserCenter() {
		return platform != null ? platform.openUserCenter() : false;
	}


	@Deprecated
	public static void pay(final Context context, final String productName, final int price, final int count, final String orderId, final String attach,
			final YZOnlinePayResultListener payResultListener){
		// Unlike pay(YZPayParams), this runs on the caller's thread and does nothing at all when
		// there is no platform.
		if (platform != null) {
			platform.pay(context, productName, price, count, orderId, attach, payResultListener);
		}
	}
	/**
	 * 调用计费接口，在指定的渠道中发起请求
	 */
	public static void pay(final YZPayParams params) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (platform != null) {
					platform.pay(params);
				} else { // 允许无渠道计费
					// Without a platform, nothing is charged; the ten known parameters are only
					// logged, one key=value per line.
					StringBuilder sb = new StringBuilder();
					sb.append("Money").append("=").append(params.getParam("Money")).append("\n");
					sb.append("Product_Name").append("=").append(params.getParam("Product_Name")).append("\n");
					sb.append("Product_Desc").append("=").append(params.getParam("Product_Desc")).append("\n");
					sb.append("Player_Id").append("=").append(params.getParam("Player_Id")).append("\n");
					sb.append("Server_Id").append("=").append(params.getParam("Server_Id")).append("\n");
					sb.append("UID").append("=").append(params.getParam("UID")).append("\n");
					sb.append("Order_Id").append("=").append(params.getParam("Order_Id")).append("\n");
					sb.append("Pay_CallbackUrl").append("=").append(params.getParam("Pay_CallbackUrl")).append("\n");
					sb.append("EXTRA").append("=").append(params.getParam("EXTRA")).append("\n");
					sb.append("Custome_Params").append("=").append(params.getParam("Custome_Params")).append("\n");
					
					Log.e(TAG, sb.toString());
				}
			}
		});
		
	}

	public static void setDebug(boolean debug) {
		IS_DEBUG = debug;
	}

	public static void setLogoutListener(LogoutListener logoutListener) {
		// May load the platform before onCreate. The listener goes to the platform when one exists
		// and is otherwise kept for the logout fallback, never both.
		platform = getPlatForm();
		if (platform != null) {
			platform.setLogoutListener(logoutListener);
		} else {
			mLogoutListener = logoutListener;
		}
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		if (platform != null) {
			platform.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
		} else {
			// Without a platform, the role data is only logged, one key=value per line.
			StringBuilder sb = new StringBuilder();
			sb.append("roleId=").append(roleId).append("\n");
			sb.append("roleName=").append(roleName).append("\n");
			sb.append("roleLevel=").append(roleLevel).append("\n");
			sb.append("zoneId=").append(zoneId).append("\n");
			sb.append("zoneName=").append(zoneName).append("\n");
			Log.e(TAG, sb.toString());
		}

	}

	public static void showToast(final String text) {
		// Checked before getActivity so that, when there is no activity, the toast is skipped
		// instead of an exception being thrown.
		if (!isActivityNull()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void switchAccount(final Context context, final YZOnlineLoginListener yzOnlineLoginListener) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (platform != null) {
					platform.switchAccount(context, yzOnlineLoginListener);
				} else {
					// Without a platform, the switch is reported as failed through onLogin(false,
					// ...).
					yzOnlineLoginListener.onLogin(false, "switch account failed", null);
				}
			}
		});
		
	}

}
