package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest extends EngineTest
{
	private void broadcast(String action, String deviceName)
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName(deviceName);
		app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dualShockConnectAndDisconnectReachTheEngine()
	{
		broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Wireless Controller");
		assertTrue(app.ControllerConnected);
		assertEquals(12, app.ControllerType);
		broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Wireless Controller");
		assertFalse(app.ControllerConnected);
		assertEquals(-1, app.ControllerType);
		assertEquals("[NativeCallback_AnalogControllerStatusChanged[true, 12, Wireless Controller], "
			+ "NativeCallback_AnalogControllerStatusChanged[false, -1, ]]",
			ShadowUE3JavaApp.received("NativeCallback_AnalogControllerStatusChanged").toString());
	}

	@Test
	public void otherDevicesAndDisabledCallbacksAreQuiet()
	{
		broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Headset");
		assertFalse(app.ControllerConnected);

		app.ControllerCallbackEnabled = false;
		broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Wireless Controller");
		assertTrue(app.ControllerConnected);
		assertTrue(ShadowUE3JavaApp.received("NativeCallback_AnalogControllerStatusChanged").isEmpty());
	}

	@Test
	public void installReferrerIsSavedInThePackagePreferences()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER")
			.setPackage(context.getPackageName())
			.putExtra("referrer", "utm_source=store&utm_campaign=launch");
		assertEquals(2, context.getPackageManager().queryBroadcastReceivers(referral, 0).size());
		new PlayStoreRefInterceptor().onReceive(context, referral);
		new com.zenvalor.common.metrics.ReferralCapture().onReceive(context, referral);
		assertEquals("utm_source=store&utm_campaign=launch", com.kochava.android.tracker.ReferralCapture.referrer);
		assertEquals("utm_source=store&utm_campaign=launch", com.appsflyer.SingleInstallBroadcastReceiver.referrer);
		assertEquals("utm_source=store&utm_campaign=launch",
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(PlayStoreRefInterceptor.REFERER_KEY, null));
	}

	@Test
	public void finishedAsyncTaskRunsOnceOnTheNextTick()
	{
		final int[] runs = new int[2];
		UE3JavaAsyncTask finished = new UE3JavaAsyncTask();
		finished.GameThreadCallback = () -> runs[0]++;
		UE3JavaAsyncTask waiting = new UE3JavaAsyncTask();
		waiting.GameThreadCallback = () -> runs[1]++;

		finished.FinishedTask();
		UE3JavaAsyncTask.TickAsyncTasks();
		UE3JavaAsyncTask.TickAsyncTasks();
		assertEquals("[1, 0]", Arrays.toString(runs));

		waiting.FinishedTask();
		UE3JavaAsyncTask.TickAsyncTasks();
		assertEquals("[1, 1]", Arrays.toString(runs));
	}

	@Test
	public void dialogAndTextFieldKeys()
	{
		UE3AlertDialog dialog = new UE3AlertDialog(app);
		KeyEvent start = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START);
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BUTTON_START, start));
		assertTrue(dialog.onKeyUp(KeyEvent.KEYCODE_BUTTON_START, start));
		assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		UE3EditText text = new UE3EditText(app);
		InputMethodManager input = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		text.onWindowFocusChanged(true);
		assertTrue(shadowOf(input).isSoftInputVisible());
		assertTrue(text.onKeyPreIme(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(text.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(shadowOf(input).isSoftInputVisible());
	}

	@Test
	public void permissionsAreVerifiedOnlyWhenAllAreGranted()
	{
		assertTrue(PermissionUtil.verifyPermissions(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED }));
		assertFalse(PermissionUtil.verifyPermissions(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }));
		assertFalse(PermissionUtil.verifyPermissions(new int[0]));
	}
}
