/*
 * Routes the game's requests to YZOnlineSdk and the statistics interface through one shared
 * instance. onCreate must run first, because it stores the Activity that later calls such as
 * login, the exit dialog and openUrl use. It also sends SDK logouts back to the game and starts
 * the statistics SDK with the app id, key and operator id from GameConfig. pay and enterComplete
 * parse JSON from the game; when parsing fails they print the stack trace and skip the SDK call.
 */
package com.syririx.atm.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mitalio.util.GameConfig;
import com.mitalio.util.GameHelper;
import com.syririx.statistics.YZServerDataInterface;
import com.syririx.yzonlinesdk.YZOnlineSdk;
import com.syririx.yzonlinesdk.pay.YZPayParams;
import com.syririx.yzonlinesdk.user.LogoutListener;
import com.syririx.yzonlinesdk.user.YZOnlineExitListener;
import com.syririx.yzonlinesdk.user.YZOnlineLoginListener;
import com.syririx.yzonlinesdk.user.YZOnlineUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge from the game to YZOnlineSdk and to the statistics SDK.
 */
public class SDK {

	private static final String TAG = SDK.class.getSimpleName();
	/**
	 * Keys copied from the game's payment JSON into YZPayParams; optString turns a key missing
	 * from the JSON into an empty string.
	 */
	private static final String[] PAY_PARAMS = { "Money", "Product_Name", "Product_Desc", "Player_Id",
			"Server_Id", "UID", "Order_Id", "EXTRA", "Custome_Params" };

	/**
	 * Created lazily by getInstance and then reused.
	 */
	private static SDK instance = null;
	private Activity activity = null;

	public static SDK getInstance() {
		if (instance == null) {
			instance = new SDK();
		}
		return instance;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
		YZOnlineSdk.onCreate(activity);
		YZOnlineSdk.setLogoutListener(new LogoutListener() {
			@Override
			public void onLogout(String msg) {
				GameHelper.nativeLogout();
			}
		});
		GameConfig config = GameConfig.sharedGameConfig();
		YZServerDataInterface.YZ_Init(activity, config.getAppId(), config.getAppKey(), config.getOPID());
	}

	public void login() {
		YZOnlineSdk.login(activity, new YZOnlineLoginListener() {
			@Override
			public void onLogin(boolean success, String msg, Object data) {
				// The result goes to the game whether or not login succeeded, so the game sees
				// failures too.
				GameHelper.nativeSetOPLoginResult(YZOnlineUser.getInstance().getLoginResult().toString());
				if (success) {
					// Only a successful login is reported to statistics, using GameHelper's UUID.
					YZServerDataInterface.YZ_SDK_Login(GameHelper.getUUID(), "");
				}
			}
		});
	}

	public void logout() {
		YZOnlineSdk.logout(activity);
	}

	public void pay(String json) {
		Log.d(TAG, "pay=" + json);
		try {
			JSONObject object = new JSONObject(json);
			YZPayParams params = new YZPayParams();
			for (String name : PAY_PARAMS) {
				params.putParam(name, object.optString(name));
			}
			// Added after the copied keys, built from the SDK's app id and the configured operator
			// id.
			params.putParam("Pay_CallbackUrl", YZOnlineSdk.getPayCallbackUrl(YZOnlineSdk.getAppId(), getOpId()));
			YZOnlineSdk.pay(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		YZOnlineSdk.onExit(activity, new YZOnlineExitListener() {
			@Override
			public void onNoExiterProvide(boolean noExiter) {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.confirm_exit_title)
						.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						})
						.setNegativeButton(R.string.btn_cancel, null)
						.show();
			}
		});
	}

	public void openBBS() {
		// A false result from openBBS is shown to the player as the forum-not-open toast.
		if (!YZOnlineSdk.openBBS()) {
			YZOnlineSdk.showToast(activity.getString(R.string.yz_bbs_not_open));
		}
	}

	public void openUserCenter() {
		YZOnlineSdk.openUserCenter();
	}

	public void openUrl(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void enterComplete(String json) {
		Log.d(TAG, "enterComplete=" + json);
		try {
			JSONObject object = new JSONObject(json);
			// Missing keys become empty strings rather than failing the call.
			YZOnlineSdk.setRoleData(activity, object.optString("role_id"), object.optString("role_name"),
					object.optString("role_level"), object.optString("server_id"), object.optString("server_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getOpId() {
		return GameConfig.sharedGameConfig().getOPID();
	}
}
