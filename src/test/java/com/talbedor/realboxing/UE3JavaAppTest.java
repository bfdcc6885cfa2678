/*
 * Builds the full UE3JavaApp activity under Robolectric and checks what creation sets up. It
 * checks the integration objects, a Bluetooth ACL receiver, a started GcmIntentService, and
 * lifecycle events reaching the Chartboost, Tapjoy and Facebook stubs. It then pauses, stops and
 * destroys the activity, and checks those stubs are released and the receiver unregistered.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.talbedor.engine.ShadowUE3JavaApp;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaAppTest
{
	@Test
	public void startCreatesEachIntegrationAndTheLifecycleReachesThem()
	{
		// The recorded engine calls and the Chartboost lifecycle list are static and shared across
		// tests, so they are cleared before the activity is built.
		ShadowUE3JavaApp.reset();
		Chartboost.lifecycle.clear();
		// setup() drives the activity through create, start and resume, which is why the
		// Chartboost list already holds start and resume.
		ActivityController<UE3JavaApp> controller = Robolectric.buildActivity(UE3JavaApp.class).setup();
		UE3JavaApp app = controller.get();

		assertNotNull(app.handler);
		assertTrue(app.mGooglePlayServicesIntegration.mGooglePlayServices5.isSupported());
		assertNotNull(app.WebSocket);
		assertNotNull(app.MicroTransactions);
		assertNotNull(app.GoogleAnalytics);
		assertNotNull(app.Playtoken);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));
		assertEquals(GcmIntentService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertSame(app, Flurry.ApplicationContext);
		assertSame(app, Tapjoy.activeActivity);
		assertTrue(AppEventsLogger.active);
		assertEquals("[start, resume]", Chartboost.lifecycle.toString());

		// Each lifecycle step is forwarded in order, giving the five-entry list below; destroy
		// also unregisters the ACL receiver.
		controller.pause().stop().destroy();
		assertFalse(AppEventsLogger.active);
		assertNull(Tapjoy.activeActivity);
		assertEquals("[start, resume, pause, stop, destroy]", Chartboost.lifecycle.toString());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));
		// Prints the engine calls for inspection only; nothing asserts on them.
		System.out.println("The engine received: " + ShadowUE3JavaApp.calls);
	}
}
