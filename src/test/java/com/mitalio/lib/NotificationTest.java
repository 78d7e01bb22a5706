/*
 * Tests that GameHelper.initPushMessage turns a JSON map of entries into daily alarms. Only
 * entries with open set to 1 are scheduled, each as a repeating RTC wake-up alarm at the entry's
 * time in UTC+8, with the entry's key as request code. A fired alarm shows notification 100, which
 * opens GameActivity, and a new schedule replaces the earlier alarms.
 */
package com.mitalio.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.mitalio.util.GameHelper;
import com.syririx.uzgamesdk.R;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends GameTestCase {

	/**
	 * Entry 1 is open and should be scheduled; entry 2 is closed and should not be.
	 */
	private static final String PUSH = "{\"1\":{\"open\":1,\"time\":\"20:00:00\",\"Explain\":\"Your daily reward is ready\"},"
			+ "\"2\":{\"open\":0,\"time\":\"12:00:00\",\"Explain\":\"Not scheduled\"}}";

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void openEntryGetsADailyAlarmAtTheNextTwentyInGmt8() {
		GameHelper.initPushMessage(PUSH);
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 86,400,000 ms is one day, so the alarm repeats daily.
		assertEquals(86400000L, alarm.getIntervalMs());
		assertEquals(1, shadowOf(alarm.operation).getRequestCode());
		ZonedDateTime now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneOffset.ofHours(8));
		ZonedDateTime next = now.with(LocalTime.of(20, 0));
		// If 20:00 in UTC+8 has already passed today, the expected trigger moves to tomorrow; at
		// 21:00 UTC+8, for example, it becomes 20:00 the next day.
		if (next.isBefore(now)) {
			next = next.plusDays(1);
		}
		assertEquals(next.toInstant().toEpochMilli(), alarm.getTriggerAtMs());
	}

	@Test
	public void firedAlarmReachesTheReceiverAndShowsTheEntry() throws Exception {
		GameHelper.initPushMessage(PUSH);
		alarms().get(0).operation.send();
		idle();
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(100);
		assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your daily reward is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(GameActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aNewScheduleCancelsTheEarlierAlarms() {
		// Opening entry 2 schedules both entries. Rescheduling with only entry 1 open leaves just
		// request code 1.
		GameHelper.initPushMessage(PUSH.replace("\"open\":0", "\"open\":1"));
		assertEquals(2, alarms().size());
		GameHelper.initPushMessage(PUSH);
		assertEquals(1, alarms().size());
		assertEquals(1, shadowOf(alarms().get(0).operation).getRequestCode());
	}
}
