/*
 * Sends game statistics events (startup, login, recharge steps and role changes) to a log server
 * as signed HTTP GET requests. YZ_Init must run first, because it stores the context, app id, app
 * key and op id in static fields and picks the server base URL and the version label that the
 * event methods read. Each event method builds a JSONObject and hands it to commit. commit signs
 * the JSON text plus timestamp through getSign, appends the URL-encoded query from getParams, and
 * passes the URL to HttpNetWork.HttpGet. The account name is kept in sacc between calls so that
 * later events can report it.
 */
package com.syririx.statistics;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.mitalio.util.MD5Util;
import com.syririx.network.HttpNetWork;
import com.syririx.utils.YZLog;
import com.syririx.yzonlinesdk.utils.phoneInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YZServerData {

	// 通讯基础版本
	private static final String version_base = "1.4.1";
	// 版本号
	private String version;

	// 同用数据
	private static String sappid = "";
	/**
	 * Appended last in getSign; it goes into the signature but is never placed in the URL itself.
	 */
	private static String sappkey = "";
	private static String sopid = "";
	/**
	 * Account reported by the recharge and role events; every YZ_SDK_Login overwrites it, while
	 * YZ_SDK_RoleChange fills it only while it is still null.
	 */
	private static String sacc = null;

	// Login url
	private static final String outside_loginUrl = "http://api.gameservice.example/gs/";
	private static final String inside_loginUrl = "http://203.0.113.52:59999/gs/";

	/**
	 * Server base chosen in YZ_Init; commit starts every request URL with it, so no event can be
	 * sent before YZ_Init.
	 */
	private String loginUrl;

	private static final String inside = "inside network";
	private static final String outside = "outside network";

	// 以下常量为提交URL时中间部分的组成
	private static final String accType = "acc/";
	/**
	 * Path segment placed between loginUrl and the event name: startup uses appType, and the
	 * login, recharge and role events use accType.
	 */
	private static final String appType = "app/";

	/**
	 * Stored by YZ_Init; YZ_SDK_Startup needs it to get the phoneInfo instance and to register the
	 * connectivity receiver.
	 */
	static Context mContext = null;

	/**
	 * 初始化
	 * AndroidManifest.xml 的 meta-data 中 isDebug 为 true 时，使用内网服务器并开启日志输出
	 */
	public void YZ_Init(Context context, String appId, String appKey, String opId) {
		mContext = context;
		sappid = appId;
		sappkey = appKey;
		sopid = opId;

		// 默认外网服务器
		boolean isOutside = true;
		// Only a true isDebug meta-data entry switches to the inside server and turns on YZLog
		// output; a missing entry reads as false, and a failed lookup keeps the outside server.
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				if (appInfo.metaData.getBoolean("isDebug")) {
					isOutside = false;
					YZLog.setDebug(true);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		loginUrl = isOutside ? outside_loginUrl : inside_loginUrl;

		version = version_base + "(" + (isOutside ? outside : inside) + ")";
	}

	/**
	 * 初始化
	 */
	public void YZ_SDK_Startup() {
		// One value is used both inside the device info and as the signed time string, so the two
		// timestamps sent always agree.
		int timestamp = stimestamp();
		phoneInfo pi = phoneInfo.getInstance(mContext, sopid);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is registered only while getJsonInfo builds the device info and is
		// unregistered before the request goes out; both calls must use the same context.
		mContext.registerReceiver(pi.receiver, filter);
		JSONObject data = pi.getJsonInfo(timestamp);
		mContext.unregisterReceiver(pi.receiver);
		commit(data, timestamp + "", appType, "startup");
	}

	/**
	 * 用户登录日志
	 * 
	 * @param accountName
	 * @param remark
	 */
	public void YZ_SDK_Login(String accountName, String remark) {
		// The int seconds value is widened to long; it goes into the JSON and, as a string, into
		// the signature and the query.
		long timestamp = stimestamp();
		// Recorded so that later recharge and role events carry this account.
		sacc = accountName;
		phoneInfo pi = phoneInfo.getInstance(mContext, sopid);

		JSONObject data = new JSONObject();
		YZLog.print("test device_id = " + pi.getDevId());
		try {
			data.put("opid", sopid);
			data.put("account", accountName);
			data.put("device_id", pi.getDevId());
			data.put("ip", "");
			data.put("remark", remark);
			data.put("timestamp", timestamp);
		} catch (JSONException e) {
			// Unlike the other events, a failed put here aborts the call instead of sending
			// partial data.
			throw new RuntimeException(e);
		}

		commit(data, timestamp + "", accType, "login");
	}

	// 充值行为统计日志枚举
	public enum BehaviorState {
		// 进入充值页面
		ComeInRechargePage(1),
		// 点击充值
		ClickRecharge(2),
		// 充值成功
		RechargeSuccess(3);
		/**
		 * Number sent as behavior_state: 1, 2 or 3 in declaration order.
		 */
		private int _value;

		private BehaviorState(int value) {
			this._value = value;
		}

		public int value() {
			return this._value;
		}
	};

	/**
	 * 玩家充值行为统计日志
	 * 
	 * @param serverId
	 *            服务器ID
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色名称
	 * @param orderId
	 *            订单号
	 * @param behavior
	 *            充值行为
	 * @param level
	 *            等级
	 * @param remark
	 *            扩展字段
	 */
	public void YZ_SDK_RechargeBehavior(int serverId, String roleId, String roleName, String orderId,
			BehaviorState behavior, int level, String remark) {
		long timestamp = stimestamp();
		JSONObject data = new JSONObject();
		try {
			data.put("opid", sopid);
			data.put("server_id", serverId);
			// If neither a login nor a role change has set sacc, it is null and org.json's put
			// removes the account key from the data.
			data.put("account", sacc);
			data.put("role_id", roleId);
			data.put("role_name", roleName);
			// The order id is sent under the key page_id.
			data.put("page_id", orderId);
			data.put("behavior_state", behavior.value());
			data.put("level", level);
			data.put("ip", "");
			data.put("remark", remark);
			data.put("timestamp", timestamp);
		} catch (JSONException e) {
			// A JSON failure is only printed; the request still goes out with the keys that were
			// already added.
			e.printStackTrace();
		}

		commit(data, timestamp + "", accType, "recharge_behavior");
	}

	// 类型枚举
	public enum ChangeType {
		// 等级
		RoleLevel(1),
		// VIP等级
		RoleVIP(2),
		// 游戏进度
		GameProgress(3),
		// 独特游戏进程(任务、副本等和游戏进程不一样，或者关联不大; 这一项可以根据游戏对自身的需求进行取舍，如果游戏中没有这一特殊设定可不填写)
		SpecialGameProgress(4);
		/**
		 * Number sent as change_type: 1 to 4 in declaration order.
		 */
		private int _value;

		private ChangeType(int value) {
			this._value = value;
		}

		public int value() {
			return this._value;
		}
	}

	/**
	 * 角色相关数据变动日志
	 * 
	 * @param serverId
	 *            服务器ID
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色名称
	 * @param accountName
	 *            USDK账号名称
	 * @param type
	 *            变动类型
	 * @param before
	 *            变动前
	 * @param after
	 *            变动后
	 * @param level
	 *            等级
	 * @param remark
	 *            扩展字段
	 */
	public void YZ_SDK_RoleChange(int serverId, String roleId, String roleName, String accountName, ChangeType type,
			String before, String after, int level, String remark) {
		// An account given here fills sacc only when none is stored, so it never replaces the one
		// set by YZ_SDK_Login.
		if (sacc == null)
			sacc = accountName;
		long timestamp = stimestamp();
		JSONObject data = new JSONObject();
		try {
			data.put("opid", sopid);
			data.put("server_id", serverId);
			data.put("account", sacc);
			data.put("role_id", roleId);
			data.put("role_name", roleName);
			data.put("change_type", type.value());
			data.put("change_befor", before);
			data.put("change_after", after);
			data.put("level", level);
			data.put("ip", "");
			data.put("remark", remark);
			data.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commit(data, timestamp + "", accType, "role_change");
	}

	public String YZ_SDK_Version() {
		return version;
	}

	/**
	 * Builds loginUrl + type + name + "/" + app id + "/" + sign, then the query. For a login the
	 * path ends in acc/login/<app id>/<sign>?timestamp=...&data=.... The sign comes from
	 * data.toString() before getParams serializes the same object again, so data must not change
	 * in between.
	 */
	private void commit(JSONObject data, String stime, String type, String name) {

		YZLog.print("data = " + data);

		HttpNetWork hnw = new HttpNetWork();
		String sign = getSign(data.toString(), stime);

		String url = loginUrl + type + name + "/" + sappid + "/" + sign + "?" + getParams(stime, data, sign);
		YZLog.print("url = " + url);
		hnw.HttpGet(url);
	}

	/**
	 * Returns timestamp=...&data=... with both values percent-encoded as UTF-8, where data is the
	 * JSON text.
	 */
	private String getParams(String stime, JSONObject sdata, String sign) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", stime));
		params.add(new BasicNameValuePair("data", sdata.toString()));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	/**
	 * Concatenates app id, JSON text, time string and app key with no separators, then lowercases
	 * the MD5Util.MD5 result; e.g. app id "10", data "{}", time "123" and key "k" hash "10{}123k".
	 */
	private String getSign(String data, String time) {
		StringBuilder signSource = new StringBuilder();
		signSource.append(sappid).append(data).append(time).append(sappkey);
		return MD5Util.MD5(signSource.toString()).toLowerCase();
	}

	/**
	 * Current time in whole seconds: milliseconds from Date.getTime divided by 1000, then narrowed
	 * to int.
	 */
	private static int stimestamp() {
		Date date = new Date();
		return (int) (date.getTime() / 1000);
	}

}
