package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaAppTest
{
	@Test
	public void startCreatesEachIntegrationAndDestroyReleasesThem()
	{
		ActivityController<UE3JavaApp> controller = Robolectric.buildActivity(UE3JavaApp.class).setup();
		UE3JavaApp app = controller.get();

		assertNotNull(app.handler);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));

		controller.pause().stop().destroy();
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));
	}
}
