/*
 * Tests push and local notifications from end to end. A push broadcast goes to the app, the
 * GcmIntentService intent it starts is run by hand, and the test checks the posted Notification,
 * the engine callback OnGCMNotificationReceived, and what tapping the notification does. The
 * service is created before the activity and registered for binding, so a bind to GcmIntentService
 * during the activity's setup reaches this same instance. Local notifications take another path,
 * through AlarmManager and GcmTimeAlarm.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends EngineTest
{
	/**
	 * One service instance is used both for binding and for handling pushes in push().
	 */
	private GcmIntentService service;
	private NotificationManager notifications;

	@Before
	@Override
	public void startApp()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The service is only created; its onHandleIntent is called directly by push().
		service = Robolectric.buildService(GcmIntentService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(context, GcmIntentService.class), service.onBind(null));
		// The activity is built only after the binding is registered.
		super.startApp();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a push as the push service does, then runs the service on what the receiver started */
	private void push(Intent push)
	{
		// The broadcast is limited to the app's own package, so the manifest receiver for the push
		// action picks it up.
		app.sendBroadcast(push.setPackage(app.getPackageName()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started;
		// Started intents without an action are skipped. The first one with an action is checked
		// to target GcmIntentService, and is handled as the push.
		do
		{
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		while (started.getAction() == null);
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent runs on the test thread here, so results can be checked as soon as push
		// returns.
		service.onHandleIntent(started);
	}

	private static Intent message(String key, String value)
	{
		// Wraps one extra in the receive action. Under the key "notif", the value is a JSON
		// payload.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(key, value);
	}

	@Test
	public void pushPostsTheNotificationAndTellsTheEngine()
	{
		// The badge "3" becomes both the notification id and the first callback argument, and
		// alert.body becomes the text.
		push(message("notif", "{\"alert\":{\"body\":\"Fight tonight\"},\"badge\":\"3\"}"));

		assertEquals("[OnGCMNotificationReceived[3, Fight tonight]]", ShadowUE3JavaApp.calls.toString());
		Notification posted = shadowOf(notifications).getNotification(3);
		assertEquals("Fight tonight", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("RealBoxing", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The sound is the raw-resource URI of notify_round_v1 in the app's package.
		assertEquals("android.resource://com.talbedor.realboxing/" + R.raw.notify_round_v1, posted.sound.toString());
		// Tapping opens UE3JavaApp with the badge and the text as the extras GcmNotifBadge and
		// GcmNotifData.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(UE3JavaApp.class.getName(), opens.getComponent().getClassName());
		assertEquals(3, opens.getIntExtra("GcmNotifBadge", -1));
		assertEquals("Fight tonight", opens.getStringExtra("GcmNotifData"));
	}

	@Test
	public void errorTypesPostTheirOwnTextAndPayloadsWithoutAlertPostNothing()
	{
		// A payload without an alert posts nothing.
		push(message("notif", "{\"badge\":\"4\"}"));
		assertEquals(0, shadowOf(notifications).size());

		// deleted_messages posts one notification. send_error is then expected to leave the count
		// at one, with id 0 holding text that starts with "Send error: ".
		push(message("message_type", "deleted_messages"));
		assertEquals(1, shadowOf(notifications).size());

		push(message("message_type", "send_error"));
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Send error: "));
	}

	@Test
	public void tappedNotificationTellsTheRunningActivityItsData() throws Exception
	{
		push(message("notif", "{\"alert\":{\"body\":\"Title bout tonight\"},\"badge\":\"4\"}"));
		push(message("notif", "{\"alert\":{\"body\":\"Sparring at six\"},\"badge\":\"6\"}"));
		// The record is cleared after the two pushes, so only the callback from the tap is
		// counted.
		ShadowUE3JavaApp.reset();
		shadowOf(notifications).getNotification(6).contentIntent.send();
		// The activity intent started by the tap is handed to onNewIntent, as happens for an
		// activity that is already running.
		app.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("[OnGCMNotificationReceived[6, Sparring at six]]", ShadowUE3JavaApp.calls.toString());

		// An intent without notification extras sends no callback, so the count stays at one.
		app.onNewIntent(new Intent(app, UE3JavaApp.class));
		assertEquals(1, ShadowUE3JavaApp.calls.size());
	}

	@Test
	public void localAlarmShowsItsTextAtItsTimeAndOpensTheActivity() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// An alarm intent whose push_local is "inactive" posts nothing.
		new GcmTimeAlarm().onReceive(context, new Intent().putExtra("push_local", "inactive").putExtra("push_message", "Train"));
		assertEquals(0, shadowOf(notifications).size());

		// 90 seconds ahead: the trigger time is now + 90 × 1000 = now + 90000 ms.
		app.ScheduleLocalNotification("Stamina is full", 90);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(ShadowSystem.currentTimeMillis() + 90000, alarm.triggerAtTime);
		// Firing the alarm's PendingIntent delivers its broadcast, and idling lets the receiver
		// post at id 0.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(notifications).getNotification(0);
		assertEquals("Stamina is full", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		ShadowUE3JavaApp.reset();
		// Starting a new activity with the notification's saved intent reports badge 0 and the
		// text during setup.
		Robolectric.buildActivity(UE3JavaApp.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
		assertEquals("[OnGCMNotificationReceived[0, Stamina is full]]", ShadowUE3JavaApp.calls.toString());
	}
}
