/*
 * Drives the game's SDK calls through GameHelper with no channel: the login result sent to Lua and
 * the signed login event, logout, payment parameters, the back-key exit prompt, the forum toast,
 * opening a URL, role data and the operator id. Each effect is read back from log lines,
 * StubServer requests, dialogs, toasts or started intents, usually after idle so the queued
 * main-thread work has run.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.mitalio.util.GameHelper;
import com.syririx.uzgamesdk.R;
import com.syririx.yzonlinesdk.YZOnlineSdk;
import com.syririx.yzonlinesdk.user.YZOnlineLoginListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * The game's calls that go through com.syririx.atm.android.SDK to YZOnlineSdk, with no channel.
 */
public class SdkBridgeTest extends GameTestCase {

	/**
	 * Returns the last message under tag that contains part, or null when none does, so each check
	 * sees the newest call.
	 */
	private static String lastLogged(String tag, String part) {
		String found = null;
		for (String message : logged(tag)) {
			if (message.contains(part)) {
				found = message;
			}
		}
		return found;
	}

	@Test
	public void loginResultReachesLuaAndTheLoginEventIsSent() throws Exception {
		GameHelper.startOPLogin();
		idle();
		String call = lastLogged("Cocos2dxLuaJavaBridge", "lua_nativeSetOPLoginResult(");
		// The logged call has the form lua_nativeSetOPLoginResult(json), so the text between the
		// first parenthesis and the last character is the JSON.
		JSONObject result = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
		assertTrue(result.getBoolean("success"));
		assertEquals("no platform", result.getString("msg"));
		// The result carries YZOnlineUser's extra parameters alongside success and msg.
		assertTrue(result.has("yz_device_id"));

		StubServer.Request login = StubServer.take("/gs/acc/login/10001/");
		JSONObject data = new JSONObject(login.fields.get("data"));
		assertEquals(GameHelper.getUUID(), data.getString("account"));
		// The path ends in the lower-case MD5 of app id, data, timestamp and app key, in that
		// order.
		assertTrue(login.path.endsWith("/" + md5("10001" + login.fields.get("data") + login.fields.get("timestamp")
				+ "a7c3e9f0b2d4k10001")));
	}

	@Test
	public void logoutReachesLua() {
		GameHelper.logout();
		idle();
		assertTrue(logged("Cocos2dxLuaJavaBridge").contains("lua_nativeLogout(true)"));
	}

	@Test
	public void paymentLogsEachProductsParameters() {
		String callback = "Pay_CallbackUrl=http://sdk.gameservice.example/10001/1001/rechargeApi\n";
		GameHelper.payment("{\"Money\":\"6\",\"Product_Name\":\"60 gems\",\"Order_Id\":\"A-1\"}");
		idle();
		String pay = lastLogged("YZOnlineSdk", "Money=");
		// The same callback URL is added to every payment, whatever the product.
		assertTrue(pay, pay.contains("Money=6\nProduct_Name=60 gems\n") && pay.contains("Order_Id=A-1\n") && pay.contains(callback));
		GameHelper.payment("{\"Money\":\"30\",\"Product_Name\":\"Month card\",\"Order_Id\":\"A-2\"}");
		idle();
		pay = lastLogged("YZOnlineSdk", "Money=");
		assertTrue(pay, pay.contains("Money=30\nProduct_Name=Month card\n") && pay.contains("Order_Id=A-2\n") && pay.contains(callback));

		int payments = logged("YZOnlineSdk").size();
		// Input that is not JSON makes no payment call, so no new log line appears.
		GameHelper.payment("Money=6");
		idle();
		assertEquals(payments, logged("YZOnlineSdk").size());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		// onKeyUp returns false for Back, yet the exit flow still shows the confirmation dialog.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.confirm_exit_title), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.btn_confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Only the positive button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bbsUserCenterAndUrl() {
		GameHelper.enterBBS();
		idle();
		// With no forum available, the player sees the not-open toast.
		assertEquals(activity.getString(R.string.yz_bbs_not_open), ShadowToast.getTextOfLatestToast());
		GameHelper.enterUserCenter();
		GameHelper.openUrlInBrowser("http://api.gameservice.example/news");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://api.gameservice.example/news", browser.getDataString());
	}

	@Test
	public void roleDataReachesTheSdk() {
		GameHelper.enterComplete("{\"role_id\":\"r7\",\"role_name\":\"Mira\",\"role_level\":\"12\",\"server_id\":\"3\",\"server_name\":\"East\"}");
		// The role and server keys reach the SDK, which logs the server id and name as zoneId and
		// zoneName.
		assertEquals("roleId=r7\nroleName=Mira\nroleLevel=12\nzoneId=3\nzoneName=East\n", lastLogged("YZOnlineSdk", "roleId="));
	}

	@Test
	public void operatorIdIsTheConfiguredOne() {
		assertEquals("1001", GameHelper.getOPID());
	}

	@Test
	public void switchAccountWithoutChannelFails() {
		final List<Boolean> results = new ArrayList<Boolean>();
		YZOnlineSdk.switchAccount(activity, new YZOnlineLoginListener() {
			@Override
			public void onLogin(boolean success, String msg, Object data) {
				results.add(success);
			}
		});
		idle();
		// Without a channel, switching account reports exactly one failed login.
		assertEquals(List.of(false), results);
	}
}
