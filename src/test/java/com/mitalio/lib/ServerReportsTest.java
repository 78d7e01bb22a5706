/*
 * Checks the requests the game sends at start-up and on demand, as StubServer records them: the
 * device push, statistics events, the equipment census and the update query, plus the network
 * labels. Statistics events send data and a timestamp as fields, and their path ends in the app id
 * and a lower-case MD5 sign of app id, data, timestamp and key; event() checks that sign before
 * returning the data.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mitalio.util.GameHelper;
import com.syririx.statistics.YZServerDataInterface;
import com.syririx.yzonlinesdk.YZOnlineSdk;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/**
 * The reports to the equipment, statistics, SDK and update servers, answered by the stand-in.
 */
public class ServerReportsTest extends GameTestCase {

	private static final String APP_ID = "10001";
	/**
	 * These must match the app id and key the game is configured with, or every sign check fails.
	 */
	private static final String APP_KEY = "a7o4k2e2w3r9r90256";

	/**
	 * The data of the next statistics event at path, after checking the sign in its path.
	 */
	private static JSONObject event(String path) throws Exception {
		StubServer.Request request = StubServer.take(path + APP_ID + "/");
		String data = request.fields.get("data");
		// The whole path is compared, so a wrong field order or a wrong key fails here.
		assertEquals(path + APP_ID + "/" + md5(APP_ID + data + request.fields.get("timestamp") + APP_KEY), request.path);
		return new JSONObject(data);
	}

	@Test
	public void sdkStartPushesTheDeviceAndSendsTheStartupEvent() throws Exception {
		StubServer.Request push = StubServer.take("/buildSDK/appstartup");
		assertEquals("POST", push.method);
		assertEquals(APP_ID, push.fields.get("appId"));
		// The device push sends its sign in the key field instead of the path.
		assertEquals(md5(APP_ID + push.fields.get("data") + push.fields.get("timestamp") + APP_KEY), push.fields.get("key"));
		JSONObject device = new JSONObject(push.fields.get("data"));
		assertEquals("1001", device.getString("opid"));
		assertEquals("NoSIMCard", device.getString("operator"));
		// The push's timestamp field equals the one inside the device JSON.
		assertEquals(push.fields.get("timestamp"), device.getString("timestamp"));

		assertEquals(Build.MODEL, event("/gs/app/startup/").getString("equipment"));
		assertEquals("1.4.1(outside network)", YZServerDataInterface.YZ_SDK_Version());
	}

	@Test
	public void roleChangeAndRechargeEventsCarryTheirInput() throws Exception {
		GameHelper.roleChange("{\"server_id\":3,\"role_id\":\"r7\",\"role_name\":\"Mira\",\"change_type\":\"level\",\"change_befor\":\"11\",\"change_after\":\"12\",\"role_level\":12}");
		JSONObject change = event("/gs/acc/role_change/");
		// The change type level arrives as code 1 and chapter as code 3.
		assertEquals(1, change.getInt("change_type"));
		assertEquals("12", change.getString("change_after"));
		assertEquals("r7", change.getString("role_id"));
		GameHelper.roleChange("{\"server_id\":4,\"role_id\":\"r8\",\"change_type\":\"chapter\",\"change_after\":\"2-1\"}");
		change = event("/gs/acc/role_change/");
		assertEquals(3, change.getInt("change_type"));
		assertEquals(4, change.getInt("server_id"));
		assertEquals("2-1", change.getString("change_after"));

		GameHelper.enterPayViewFrom("{\"server_id\":\"3\",\"role_id\":\"r7\",\"page_id\":\"shop\",\"role_level\":\"12\",\"behavior_state\":\"ComeInRechargePage\"}");
		JSONObject recharge = event("/gs/acc/recharge_behavior/");
		// ComeInRechargePage arrives as 1 and RechargeSuccess as 3, and role_level is sent as a
		// number under level.
		assertEquals(1, recharge.getInt("behavior_state"));
		assertEquals("shop", recharge.getString("page_id"));
		GameHelper.enterPayViewFrom("{\"server_id\":\"5\",\"role_id\":\"r9\",\"page_id\":\"vip\",\"role_level\":\"30\",\"behavior_state\":\"RechargeSuccess\"}");
		recharge = event("/gs/acc/recharge_behavior/");
		assertEquals(3, recharge.getInt("behavior_state"));
		assertEquals(30, recharge.getInt("level"));
		// A non-numeric role_level must not throw; the test only needs the call to return.
		GameHelper.enterPayViewFrom("{\"role_id\":\"r9\",\"role_level\":\"high\"}");
	}

	@Test
	public void censusReportsTheDeviceAndIsNewOnlyOnce() throws Exception {
		activity.census();
		StubServer.Request first = StubServer.take("/sgwww/api/client_api/saveEquipment.php");
		assertEquals("GET", first.method);
		assertEquals("api.game-stats.example", first.host);
		assertEquals(Build.MODEL, first.fields.get("equipment"));
		assertEquals(Build.VERSION.RELEASE, first.fields.get("deviceVersion"));
		assertEquals("NoSIMCard", first.fields.get("operator"));
		// The default test network is a connected mobile one, hence WWAN.
		assertEquals("WWAN", first.fields.get("net"));
		assertEquals("1", first.fields.get("type"));
		assertEquals("1001", first.fields.get("opid"));
		assertEquals(GameHelper.getUUID(), first.fields.get("uuid"));
		assertEquals(true, first.fields.get("resolution").matches("\\d+x\\d+"));
		activity.census();
		// type is 1 on the first census and 0 on the next.
		assertEquals("0", StubServer.take("/sgwww/api/client_api/saveEquipment.php").fields.get("type"));
	}

	@Test
	public void censusToAServerThatDoesNotAnswerLeavesTheGLThreadFree() throws Exception {
		StubServer.stop();
		// A bare socket on port 80 accepts the census connection but does not answer until the
		// finally block.
		ServerSocket slow = new ServerSocket(80, 0, InetAddress.getByName("127.0.0.1"));
		activity.census();
		Socket held = slow.accept();
		try {
			CountDownLatch ran = new CountDownLatch(1);
			activity.runOnGLThread(ran::countDown);
			// The GL thread must still run queued work within five seconds while the census
			// request hangs, so the census must not block that thread.
			assertTrue(ran.await(5, TimeUnit.SECONDS));
		} finally {
			// Reading the request and sending a small reply lets the pending census finish before
			// the server restarts.
			held.getInputStream().read(new byte[4096]);
			held.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes());
			held.close();
			slow.close();
			StubServer.start();
		}
	}

	@Test
	public void updateInfoIsTheUpdateServersAnswer() throws Exception {
		JSONObject update = YZOnlineSdk.getUpdateInfo("1.0", "5");
		// The key is the lower-case MD5 of the MD5 of app id, version, operator id and the second
		// argument, with the app key appended.
		assertEquals(md5(md5(APP_ID + "1.0" + "1001" + "5") + APP_KEY), update.getString("key"));
		assertEquals("1001", update.getString("opId"));
		StubServer.stop();
		try {
			// With the server down, getUpdateInfo returns null instead of throwing.
			assertNull(YZOnlineSdk.getUpdateInfo("1.0", "5"));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void mobileNetworkAndOperator() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals("WWAN", GameHelper.getMobileNetwork());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", GameHelper.getMobileNetwork());
		shadowOf(cm).setActiveNetworkInfo(null);
		// A null active network reads as NONE, and with no SIM the operator is NoSIMCard.
		assertEquals("NONE", GameHelper.getMobileNetwork());
		assertEquals("NoSIMCard", GameHelper.getMobileOperator());
	}
}
