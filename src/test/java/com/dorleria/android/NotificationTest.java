/*
 * Robolectric tests of local notifications. Each test starts the activity and schedules alarms
 * through NativeMethod for tomorrow at 12:00 and at 20:00, then fires the first alarm and counts
 * the notifications posted. A notification shows by default. None shows while the game has push
 * turned off, or while the app's activity is on top with foreground importance.
 */
package com.dorleria.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void start() {
		Context ctx = Robolectric.buildActivity(AppActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		// Scheduled before every test, so each test starts with two alarms.
		NativeMethod.addNoticfy("t", "c", 1, 12, 20);
	}

	/**
	 * Repeats AppActivity.addNoticfy's calendar steps for a one-day offset, so the expected times
	 * match to the millisecond.
	 */
	private static long tomorrowAt(int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private int fireFirst() {
		// Always fires the first alarm, the 12:00 one; the count is cumulative over the test, so a
		// second call that returns 1 means that second call posted it.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		return notifications.size();
	}

	@Test
	public void schedulesTwoAlarmsAndShowsOne() {
		// Calling again with the same arguments replaces both alarms, because keys 112 (1*100+12)
		// and 120 repeat, so there are still two.
		NativeMethod.addNoticfy("t", "c", 1, 12, 20);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
		assertEquals(tomorrowAt(12), scheduled.get(0).triggerAtTime);
		assertEquals(tomorrowAt(20), scheduled.get(1).triggerAtTime);

		assertEquals(1, fireFirst());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("t", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("c", shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void showsNoneWhilePushIsStopped() {
		// A notice of 0 stops push, so the fired alarm posts nothing; a notice of 1 turns push
		// back on.
		NativeMethod.getPushState("{\"notice\":0}");
		assertEquals(0, fireFirst());
		NativeMethod.getPushState("{\"notice\":1}");
		assertEquals(1, fireFirst());
	}

	@Test
	public void showsNoneWhileTheAppIsOnTop() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(AppContext.getContext(), AppActivity.class);
		ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// With the app's activity as the top task and Robolectric's default process list, the
		// alarm posts nothing.
		shadowOf(am).setTasks(List.of(top));
		assertEquals(0, fireFirst());
		// In the background the app still has its own task, but not foreground importance.
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
		app.pid = Process.myPid();
		app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(List.of(app));
		assertEquals(1, fireFirst());
	}

	@Test
	public void showsOneAfterTheActivityIsGone() {
		// Clearing the static activity instance leaves no activity to check, and the notification
		// is still posted.
		ReflectionHelpers.setStaticField(AppActivity.class, "sInstance", null);
		assertEquals(1, fireFirst());
	}
}
