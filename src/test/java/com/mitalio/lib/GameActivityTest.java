/*
 * Robolectric tests for GameActivity start-up: orientation and the debug Wi-Fi prompt follow the
 * game.landscape and game.debug system properties, the Wi-Fi address is recorded, and the device
 * id is stable. Each test builds a fresh activity, so a property must be set before start() to
 * take effect.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.WindowManager;

import com.mitalio.util.GameHelper;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@After
	public void clearEngineFlags() {
		// Cleared after each test because system properties are JVM-wide and would otherwise leak
		// into later tests.
		System.clearProperty("game.debug");
		System.clearProperty("game.landscape");
	}

	private static GameActivity start() {
		// setup drives the activity through create, start and resume, so its start-up code has run
		// when the instance is returned.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void orientationFollowsTheEngineLandscapeFlag() {
		System.setProperty("game.landscape", "true");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, start().getRequestedOrientation());
		System.setProperty("game.landscape", "false");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, start().getRequestedOrientation());
	}

	@Test
	public void debugBuildOffWifiAsksForWifiAndCancelDismisses() {
		System.setProperty("game.debug", "true");
		GameActivity activity = start();
		// A debug build keeps the screen on.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please open WIFI for debuging...", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the dismissal queued by the click before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Cancel only closes the prompt; the activity keeps running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noWifiDialogWithoutDebugOrOnWifi() {
		// Without game.debug no prompt appears. With debug on but a connected Wi-Fi network, there
		// is still none.
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		System.setProperty("game.debug", "true");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected Wi-Fi one, so the debug check sees Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wifiAddressIsRecorded() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.15"));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		start();
		// getLocalIpAddress is static and reports the address read from WifiManager during
		// start-up.
		assertEquals("192.0.2.15", GameActivity.getLocalIpAddress());
	}

	@Test
	public void deviceIdIsOneIdThatPersists() {
		GameActivity activity = start();
		String id = GameActivity.getDeviceId(activity);
		// Thirty-two lower-case hex digits.
		assertTrue(id.matches("[0-9a-f]{32}"));
		assertEquals(id, GameActivity.getDeviceId(activity));
		// A second activity gets the same id, so the id persists across activities.
		// GameHelper.getUUID returns the same value, while getGUID returns a different one.
		assertEquals(id, GameActivity.getDeviceId(start()));
		assertEquals(id, GameHelper.getUUID());
		assertNotEquals(id, GameActivity.getGUID());
	}
}
