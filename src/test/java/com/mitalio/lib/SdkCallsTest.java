/*
 * Checks that the SDK's lifecycle and toast calls work without a channel, that YZSdkConfig and
 * GameConfig agree on the operator id and app key, that the app id, splash setting and debug flag
 * hold their configured values, and that AES round-trips and MD5 gives upper-case hex.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitalio.util.AesUtil;
import com.mitalio.util.GameConfig;
import com.mitalio.util.MD5Util;
import com.syririx.yzonlinesdk.YZOnlineSdk;
import com.syririx.yzonlinesdk.utils.YZSdkConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Public SDK calls and helpers that the game rests on.
 */
public class SdkCallsTest extends GameTestCase {

	@Test
	public void sdkCallsWorkWithoutAChannel() {
		YZOnlineSdk.showToast("Welcome back");
		idle();
		assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
		YZOnlineSdk.loginCheck();
		YZOnlineSdk.onStart(activity);
		YZOnlineSdk.onResume(activity);
		YZOnlineSdk.onPause(activity);
		YZOnlineSdk.onStop(activity);
		YZOnlineSdk.onDestroy(activity);
		assertEquals("4", YZSdkConfig.getInstance(activity).getParams("splash"));
		assertEquals(GameConfig.sharedGameConfig().getOPID(), YZSdkConfig.getInstance(activity).getOpId());
		assertEquals("10001", GameConfig.sharedGameConfig().getAppId());
		assertEquals(YZOnlineSdk.getAppKey(), GameConfig.sharedGameConfig().getAppKey());
		assertTrue(GameConfig.IS_DEBUG);
	}

	@Test
	public void aesRoundTripAndMd5() {
		String secret = AesUtil.encrypt("role=7;gold=120");
		// This 15-character text encrypts to 32 upper-case hex digits, that is 16 bytes.
		assertTrue(secret.matches("[0-9A-F]{32}"));
		assertEquals("role=7;gold=120", AesUtil.decrypt(secret));
		// Malformed input such as ABC decrypts to null rather than throwing.
		assertNull(AesUtil.decrypt("ABC"));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.MD5("abc"));
	}
}
