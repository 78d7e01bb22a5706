/*
 * Hosts the Cocos2d-x game and connects it to device services. onCreate stores the running
 * instance in a static field, sets landscape or portrait from native code, and in debug builds
 * keeps the screen on and asks for Wi-Fi when neither Wi-Fi nor Ethernet is active. It then caches
 * the Wi-Fi IPv4 string and hands the activity to the SDK. census() sends device details by HTTP
 * GET on a background thread, using a device id cached in memory and in SharedPreferences. dePush
 * schedules daily alarms and keeps their text in push_msg_map; MyReceiver later calls
 * sendNotification on the live instance, which reads that map, and destroyDePush cancels the
 * alarms.
 */
package com.mitalio.lib;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.syririx.atm.android.SDK;
import com.syririx.uzgamesdk.R;
import com.mitalio.util.DeviceUtil;
import com.mitalio.util.GameHelper;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	public static final String TAG = "GameActivity";

	/**
	 * Process-wide cache for getDeviceId; it stays empty until the first call fills it.
	 */
	private static String deviceId = null;

	/**
	 * Looks for an id in this order: the static cache, the "DEVICE_ID" preference, the telephony
	 * device id, then a fresh GUID. A newly found value is committed to preferences, so later
	 * launches reuse it even when the telephony id is unavailable.
	 */
	public static String getDeviceId(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(GameHelper
				.getPackageName(), Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = preferences.getString("DEVICE_ID", "");
			if (TextUtils.isEmpty(deviceId)) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = telephonyManager.getDeviceId();
				if (TextUtils.isEmpty(deviceId))
					deviceId = getGUID();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("DEVICE_ID", deviceId);
				editor.commit();
			}
		}
		return deviceId;
	}

	/**
	 * Builds a 32-character hex id from a random UUID with its four dashes removed; for example, a
	 * 36-character UUID string becomes 32 characters.
	 */
	public static String getGUID() {
		UUID uuid = UUID.randomUUID();
		String[] idd = uuid.toString().split("-");
		String uid = "";
		for (int i = 0; i < idd.length; i++) {
			uid += idd[i];
		}
		return uid;
	}

	/**
	 * These are JNI methods called from onCreate, so the native library must already be loaded
	 * when the activity is created.
	 */
	private static native boolean nativeIsDebug();

	private static native boolean nativeIsLandScape();

	/**
	 * This stays at the placeholder until onCreate replaces it with the Wi-Fi address.
	 */
	static String hostIPAddress = "0.0.0.0";
	public static boolean IS_LOAD_LIBRARY = false;

	public static int lastNoticeNet = -1;
	/**
	 * Only onCreate assigns this. MyReceiver and sendNotification rely on it to reach the running
	 * activity.
	 */
	private static GameActivity instance = null;

	public static GameActivity getInstance() {
		return instance;
	}

	public static String getLocalIpAddress() {
		return hostIPAddress;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The instance is set before super.onCreate, so getInstance already returns this activity
		// while the base class starts the engine.
		instance = this;
		super.onCreate(savedInstanceState);
		if (nativeIsLandScape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		boolean debug = nativeIsDebug();
		if (debug) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// isNetworkConnected counts only Wi-Fi or Ethernet, so a device on mobile data still
			// gets this prompt.
			if (false == isNetworkConnected()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("Warning");
				builder.setMessage("Please open WIFI for debuging...");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK opens the Wi-Fi settings and then ends the process. Cancel only
						// closes the dialog, and startup continues.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						finish();
						System.exit(0);
					}
				});
				builder.setNegativeButton("Cancel", null);
				builder.setCancelable(true);
				builder.show();
			}
		}
		hostIPAddress = getHostIpAddress();
		SDK.getInstance().onCreate(this);
	}
	
	/**
	 * Sends device details as a single GET. The network call runs on a thread of its own, off the
	 * GL thread, and failures are only logged.
	 */
	public void census() {
		String equipment = null;
		String deviceVersion = null;
		String operator = null;
		String resolution = null;
		String net = null;
		String type = null;
		String opid = null;
		String uuid = null;
		equipment = Build.MODEL;
		deviceVersion = Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operate = tm.getNetworkOperatorName();  
		// An empty operator name is reported as "NoSIMCard".
		if (operate.isEmpty())
		{
			operator = "NoSIMCard";
		}
		else
		{
			operator = operate;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// The resolution is taken from the display in its current orientation, for example
		// "1080x1920".
		resolution = width+"x"+height;
		if (DeviceUtil.isNetworkConnected(this)) {
			if (DeviceUtil.isWifiConnected(this))
				net = "WIFI";
			else
				net = "WWAN";
		}
		else {
			net = "NONE";
		}
		SharedPreferences pref = getSharedPreferences(GameHelper
				.getPackageName(), Context.MODE_PRIVATE);
		// The flag is set to false before the request is sent, so type "1" is reported only by the
		// first census on this install.
		boolean user_first = pref.getBoolean("isFirstIn", true);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		if (user_first) {
			type = "1";
		}else {			
			type = "0";
		}
		opid = GameHelper.getOPID();
		uuid = getDeviceId(this);
		final List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("equipment", equipment));
		pairs.add(new BasicNameValuePair("deviceVersion", deviceVersion));
		pairs.add(new BasicNameValuePair("operator", operator));
		pairs.add(new BasicNameValuePair("resolution", resolution));
		pairs.add(new BasicNameValuePair("net", net));
		pairs.add(new BasicNameValuePair("type", type));
		pairs.add(new BasicNameValuePair("opid", opid));
		pairs.add(new BasicNameValuePair("uuid", uuid));
		// Pairs are form-encoded in UTF-8; for example, a model "Pixel 3" is sent as
		// equipment=Pixel+3.
		String params = URLEncodedUtils.format(pairs, "UTF-8");
		String url = "http://api.game-stats.example/sgwww/api/client_api/saveEquipment.php";
		String uriAPI = url + "?" + params;
		final HttpGet getMethod = new HttpGet(uriAPI);
		try {
		new Thread(new Runnable() {
			@Override
			public void run() {
		HttpResponse response;
		HttpClient client = new DefaultHttpClient();
		try {
			Log.i(TAG, "httpGet: " + getMethod.getURI());
			response = client.execute(getMethod);
			int stateCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "resCode = " + stateCode);
			
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity, "utf-8");
			Log.i(TAG, "result = " + result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down whether the request succeeded or threw.
			client.getConnectionManager().shutdown();
		}
			}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is handed to the SDK and reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SDK.getInstance().onBackPressed();
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String getHostIpAddress() {

		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		return "" + ((ipAddress & 0xFF)) + "." + ((ipAddress >>= 8) & 0xFF) + "." + ((ipAddress >>= 8) & 0xFF)
				+ "." + ((ipAddress >>= 8) & 0xFF);
	}

	/**
	 * Reports true only when the active network is Wi-Fi or Ethernet.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// add for ethernet, maybe other connection types
			List<Integer> typeList = new ArrayList<Integer>();
			typeList.add(ConnectivityManager.TYPE_WIFI);

			try {
				// TYPE_ETHERNET is read by reflection, so on platform levels without that constant
				// the lookup fails quietly and only Wi-Fi counts.
				typeList.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
			} catch (NoSuchFieldException e) {
				;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if ((networkInfo != null) && (typeList.contains(networkInfo.getType()))) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Holds the text a scheduled push should show, plus a time value.
	 */
	class PuData{
		String explain_jsstr;
		long target_time;
	}
	/**
	 * Keyed by message id and held per activity instance. Scheduling the same id again replaces
	 * its entry.
	 */
	private Map<Integer,PuData> push_msg_map = new HashMap<Integer,PuData>();
	/**
	 * Only type 1 schedules anything. msgid must parse as an int and time must follow HH:mm:ss.
	 */
	public void dePush(int type,String msgid ,String time, String explain_jsstr) {
		Log.e(TAG, "dePush");
		if (type == 1) {
			int _msgid = Integer.parseInt(msgid);
			Intent intent = new Intent("ELITOR_CLOCK");
			intent.putExtra("msgid", _msgid);
			// The action, extra and request code are rebuilt identically in destroyDePush, so the
			// PendingIntent made there matches this one and can cancel the alarm.
			PendingIntent sender = PendingIntent.getBroadcast(getInstance(),
					_msgid, intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// A time that does not match the pattern gives null here, and the getMinutes call
			// below then throws.
			Date date = sdf.parse(time, new ParsePosition(0));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));// 时区
			// This keeps today's date and swaps in the requested clock time.
			calendar.set(Calendar.MINUTE, date.getMinutes());
			calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
			calendar.set(Calendar.SECOND, date.getSeconds());
			calendar.set(Calendar.MILLISECOND, 0);

			long firstTime = calendar.getTimeInMillis();
			long systemTime = System.currentTimeMillis();
			// If that time has already passed today, the first alarm moves to tomorrow; for
			// example, at 21:00 a time of "20:00:00" first fires the next day at 20:00.
			if (systemTime > firstTime) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				firstTime = calendar.getTimeInMillis();
			}
			
			PuData p_data = new PuData();
			p_data.explain_jsstr = explain_jsstr;
			p_data.target_time = date.getTime();
			push_msg_map.put(_msgid, p_data);
			// The alarm wakes the device and repeats about once a day, reaching MyReceiver with
			// the message id.
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);
		}
	}
	/**
	 * Cancels the alarm of every id in the map, but the entries stay in push_msg_map.
	 */
	public void destroyDePush() {
		Log.e(TAG, "destroyDePush");		
		Iterator<Map.Entry<Integer, PuData>> iter = push_msg_map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, PuData> entry = iter.next();
			int msgid = entry.getKey().intValue();
			Intent intent = new Intent("ELITOR_CLOCK");
			intent.putExtra("msgid", msgid);
			PendingIntent sender = PendingIntent.getBroadcast(GameActivity.this, msgid, intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(sender);
		}	
	}

	/**
	 * Ids not in push_msg_map, such as those scheduled by another process instance, produce no
	 * notification.
	 */
	public void sendNotification(int msg_id) {
		PuData p_data = push_msg_map.get(msg_id);
		if (p_data !=null) {
			try {
				 //不使用反射的情况下，取到被操作的类
				Class<? extends GameActivity> cls = GameActivity.getInstance().getClass();
				System.out.println("sendNotification 类名称："+cls.getName());    
				System.out.println("sendNotification 是否为接口："+cls.isInterface());    
				System.out.println("sendNotification 是否为基本类型："+cls.isPrimitive());    
				System.out.println("sendNotification 是否为数组："+cls.isArray());    
				System.out.println("sendNotification 父类："+cls.getSuperclass().getName());    
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

			    mBuilder.setSmallIcon(com.syririx.atm.android.R.drawable.iyz_icon)  
			    .setTicker(getString(R.string.app_name))  
			    .setWhen(System.currentTimeMillis())    
			    .setAutoCancel(true)  
			    .setContentTitle(getString(R.string.app_name))  
			    .setContentText(p_data.explain_jsstr)  
			    .setOngoing(false)  
			    .setPriority(Notification.PRIORITY_DEFAULT)  
			    .setDefaults(Notification.DEFAULT_SOUND);
			    NotificationManager mNotificationManager =  
			            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
			    // Tapping the notification reopens this activity class. SINGLE_TOP routes the tap
			    // to an existing top instance through onNewIntent rather than a new copy.
			    Intent notificationIntent = new Intent(this, cls);  
			    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,  
			            PendingIntent.FLAG_UPDATE_CURRENT);  
			    mBuilder.setContentIntent(contentIntent);  
			    Notification notification = mBuilder.build();
			    // With a fixed id, each new notification replaces the one already shown.
			    int notifyId = 100;
			    mNotificationManager.notify(  
			            notifyId,  
			            notification);
			}catch(ArrayIndexOutOfBoundsException e){
				System.out.println("没有指定类名称");
				e.printStackTrace();
			}
		}
	}

	public BroadcastReceiver connectionReceiver = null;
	public IntentFilter connectionIntentFilter = null;

	
	private static int m_state = 0;
}
