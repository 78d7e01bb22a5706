/*
 * Checks GameHelper's static bridge: app info read from the package, the new-user flag, clipboard
 * copying, and calls into Lua. The test presets Cocos2dxLuaJavaBridge's answers with setAnswer and
 * reads the calls back from its log tag.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.mitalio.util.GameHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;

public class GameHelperTest extends GameTestCase {

	@Test
	public void appInfoComesFromTheManifestAndNewUserIsReportedOnce() {
		assertEquals(1, GameHelper.getIntVersion());
		assertEquals("1.0", GameHelper.getGameVersion());
		assertEquals("com.syririx.uzgamesdk", GameHelper.getPackageName());
		// The first call reports a new user as "1" and every later call as "0", so the order of
		// these two asserts matters.
		assertEquals("1", GameHelper.getisNewUser());
		assertEquals("0", GameHelper.getisNewUser());
	}

	@Test
	public void pasteboardPutsTheTrimmedTextOnTheClipboard() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		GameHelper.pasteboardString("  gift-code-42 \n");
		idle();
		// Leading and trailing whitespace is trimmed. A null text leaves the earlier clip in
		// place.
		assertEquals("gift-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		GameHelper.pasteboardString(null);
		idle();
		assertEquals("gift-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void callsIntoLuaReachTheBridge() {
		Cocos2dxLuaJavaBridge.setAnswer("lua_nativeGetResVersion", 42);
		Cocos2dxLuaJavaBridge.setAnswer("lua_nativeGetSDKLoginState", 1);
		assertEquals(42, GameHelper.nativeGetResVersion());
		assertTrue(GameHelper.nativeGetSDKLoginState());
		Cocos2dxLuaJavaBridge.setAnswer("lua_nativeGetSDKLoginState", 0);
		assertFalse(GameHelper.nativeGetSDKLoginState());

		GameHelper.nativeSetOPLoginResult("{\"success\":true}");
		GameHelper.nativeLogout();
		assertTrue(logged("Cocos2dxLuaJavaBridge").contains("lua_nativeSetOPLoginResult({\"success\":true})"));
		assertTrue(logged("Cocos2dxLuaJavaBridge").contains("lua_nativeLogout(true)"));
		// Resets the preset resource version so later tests in the same process do not get 42.
		Cocos2dxLuaJavaBridge.setAnswer("lua_nativeGetResVersion", 0);
	}
}
