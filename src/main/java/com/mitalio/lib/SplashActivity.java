package com.mitalio.lib;

import android.content.Intent;

import com.syririx.yzonlinesdk.YZSplashActivity;

/**
 * The launcher: shows the splash images, then hands on to the game.
 */
public class SplashActivity extends YZSplashActivity {

	@Override
	public void endOfSplash() {
		startActivity(new Intent(this, GameActivity.class));
		finish();
	}
}
