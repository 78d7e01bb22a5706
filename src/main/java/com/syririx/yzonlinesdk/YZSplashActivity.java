/*
 * Shows up to four splash images in turn, each fading in over two seconds and out over one, then
 * calls endOfSplash. onCreate reads the "splash" count from YZSdkConfig. InListener and
 * OutListener chain the two fades. animationEnd advances mCount, swaps the drawable and restarts
 * the fade-in until mCount passes splashCount.
 */
package com.syririx.yzonlinesdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syririx.yzonlinesdk.utils.YZSdkConfig;

@SuppressWarnings("deprecation")
public class YZSplashActivity extends Activity {
	private RelativeLayout layout = null;
	private ImageView imgView = null;

	/**
	 * Number of images to show, replaced in onCreate by the configured value, or 0 when none is
	 * set.
	 */
	private int splashCount = 3;
	/**
	 * One-based index of the image on screen; yz_first_splash is 1.
	 */
	private int mCount = 1;
	private int colorId = Color.WHITE;

	public YZSplashActivity() {

	}

	class InListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The fade-out starts as soon as the fade-in ends, so each image occupies three
			// seconds.
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setAnimationListener(new OutListener());
			aa.setDuration(1000);
			aa.setFillAfter(true);
			layout.startAnimation(aa);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	class OutListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animationEnd();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Example with splashCount 2: after the first fade-out mCount becomes 2, so the second image
	 * loads and fades in. After its fade-out mCount becomes 3, which exceeds 2, so endOfSplash
	 * runs.
	 */
	private void animationEnd() {
		mCount++;
		if (mCount > splashCount) {
			endOfSplash();
		} else {
			if (mCount == 2) {
				int id = getResources().getIdentifier("yz_second_splash", "drawable", getPackageName());
				imgView.setImageResource(id);
				goLogo();
			} else if (mCount == 3) {
				int id = getResources().getIdentifier("yz_third_splash", "drawable", getPackageName());
				imgView.setImageResource(id);
				goLogo();
			} else if (mCount == 4) {
				int id = getResources().getIdentifier("yz_fourth_splash", "drawable", getPackageName());
				imgView.setImageResource(id);
				goLogo();
			}
		}
	}

	private void goLogo() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setAnimationListener(new InListener());
		aa.setDuration(2000);
		aa.setFillAfter(true);
		layout.startAnimation(aa);
	}

	/**
	 * Empty here; a subclass can override it to continue after the images or when the count is out
	 * of range.
	 */
	public void endOfSplash() {

	}

	public int getBackgroundColor() {
		return Color.WHITE;
	}

	private void setThisContentView() {
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setBackgroundColor(colorId);
		this.setContentView(layout, params);

		imgView = new ImageView(YZSplashActivity.this);
		int id = getResources().getIdentifier("yz_first_splash", "drawable", getPackageName());
		imgView.setImageResource(id);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(imgView, params2);

		goLogo();

		// Replaces the colorId background set above, so an overriding getBackgroundColor decides
		// the final colour.
		layout.setBackgroundColor(getBackgroundColor());
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		String splash = YZSdkConfig.getInstance(this).getParams("splash");
		// A missing key yields an empty string, mapped to 0 so the range check skips the splash. A
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		if (splash.equals("")) {
			splashCount = 0;
		} else {
			splashCount = Integer.valueOf(splash);
		}

		// Only counts 1 to 4 have drawables in animationEnd; any other count goes straight to
		// endOfSplash.
		if (splashCount >= 1 && splashCount <= 4) {
			setThisContentView();
			goLogo();
		} else {
			endOfSplash();
		}
	}
}
