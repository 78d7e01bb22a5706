/*
 * Gives the game tests shared helpers. idle runs the work queued on the main looper, logged lists
 * the messages logged under a tag in order, and md5 gives the lower-case digest that the SDK's
 * signs use.
 */
package com.mitalio.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitalio.util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

/**
 * Starts the server stand-in and a GameActivity built by Robolectric, which starts the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

	protected GameActivity activity;

	@Before
	public void startGame() throws IOException {
		// The server must be up before the activity is built, because start-up already sends
		// requests to it.
		StubServer.start();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	protected static String md5(String text) {
		return MD5Util.MD5(text).toLowerCase();
	}
}
