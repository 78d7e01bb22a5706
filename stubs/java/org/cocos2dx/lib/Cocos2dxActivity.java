package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's host activity: it loads the game's native library and runs
 * the work posted to the GL thread in order on one thread of its own. There is no GL view.
 */
public class Cocos2dxActivity extends Activity {

	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("game");
	}

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
