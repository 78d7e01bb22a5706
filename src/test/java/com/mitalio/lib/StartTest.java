/*
 * Checks the splash screen and the game's start under Robolectric: it starts the local HTTP
 * server, builds SplashActivity, and records each new splash image through a frame callback. It
 * then checks that the image is centred, that the images come in order, that exactly one
 * GameActivity was started, and that starting the game sends both startup requests.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Choreographer;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/**
 * The program's start, as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsItsImagesInOrderThenStartsTheGame() throws Exception {
		StubServer.start();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		final SplashActivity splash = controller.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		final ImageView image = (ImageView) layout.getChildAt(0);
		final List<String> shown = new ArrayList<String>();
		// Notes the image on screen at every frame until the splash ends.
		Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				String name = splash.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
				// Adds a name only when the image changes; frames showing A, A, B record [A, B].
				if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(name)) {
					shown.add(name);
				}
				// Re-posting each frame keeps recording until the splash finishes.
				if (!splash.isFinishing()) {
					Choreographer.getInstance().postFrameCallback(this);
				}
			}
		});
		controller.start().resume().visible();
		// Left plus right equals the parent's width only when the image is centred; width 480 with
		// the image at 100..380 gives 480.
		assertEquals(layout.getWidth(), image.getLeft() + image.getRight());
		assertEquals(layout.getHeight(), image.getTop() + image.getBottom());

		assertEquals(Arrays.asList("yz_first_splash", "yz_second_splash", "yz_third_splash", "yz_fourth_splash"), shown);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		// A second null start shows that only one activity was launched.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		Robolectric.buildActivity(GameActivity.class, next).setup();
		// take removes the matched request and waits for it if it has not yet arrived.
		assertNotNull(StubServer.take("/buildSDK/appstartup"));
		assertNotNull(StubServer.take("/gs/app/startup/"));
	}
}
