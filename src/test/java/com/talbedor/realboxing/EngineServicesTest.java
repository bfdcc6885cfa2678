/*
 * Drives the activity's platform hooks under Robolectric and checks what reaches the engine, as
 * recorded by ShadowUE3JavaApp. The hooks covered are Bluetooth controller broadcasts, the
 * install-referrer receivers, the async task queue, the message-box and text-input dialogs, and
 * the permission helper. Each test starts from the fresh activity that EngineTest builds with the
 * record cleared, so checks on ShadowUE3JavaApp.calls see only that test's calls. After each
 * broadcast or dialog step the tests idle the main looper, so that queued work has run before
 * anything is checked.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest extends EngineTest
{
	/**
	 * Sends one ACL broadcast for a fake remote device that carries the given name, then idles the
	 * main looper so the registered receiver has run before the caller asserts.
	 */
	private void broadcast(String action, String deviceName)
	{
		// The permission is granted before the device is built and sent, so that reading the
		// device under Robolectric's permission checks passes during the broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// Any well-formed address would do here; in these tests only the name set on the next line
		// tells the devices apart.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName(deviceName);
		// The device travels in EXTRA_DEVICE, the extra that receivers of ACL broadcasts read.
		app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dualShockConnectAndDisconnectReachTheEngine()
	{
		// The name "Wireless Controller" is what marks the controller here. On connect the app is
		// expected to set type 12, and on disconnect to reset it to -1.
		broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Wireless Controller");
		assertTrue(app.ControllerConnected);
		assertEquals(12, app.ControllerType);
		broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Wireless Controller");
		assertFalse(app.ControllerConnected);
		assertEquals(-1, app.ControllerType);
		// Exactly two status callbacks are expected, in order: connected with type 12 and the
		// device name, then disconnected with -1 and an empty name.
		assertEquals("[NativeCallback_AnalogControllerStatusChanged[true, 12, Wireless Controller], "
			+ "NativeCallback_AnalogControllerStatusChanged[false, -1, ]]",
			ShadowUE3JavaApp.received("NativeCallback_AnalogControllerStatusChanged").toString());
	}

	@Test
	public void otherDevicesAndDisabledCallbacksAreQuiet()
	{
		// A device with any other name leaves the connected flag false.
		broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Headset");
		assertFalse(app.ControllerConnected);

		// With the callback switch off, the app's state still changes (ControllerConnected becomes
		// true), but no status callback is sent.
		app.ControllerCallbackEnabled = false;
		broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Wireless Controller");
		assertTrue(app.ControllerConnected);
		// The list is read after both broadcasts, so an empty list also shows that the headset
		// connect sent nothing.
		assertTrue(ShadowUE3JavaApp.received("NativeCallback_AnalogControllerStatusChanged").isEmpty());
	}

	@Test
	public void installReferrerIsSavedInThePackagePreferences()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER")
			.setPackage(context.getPackageName())
			.putExtra("referrer", "utm_source=store&utm_campaign=launch");
		// Two receivers match the referral action in this package. The test then calls both of
		// them directly rather than relying on broadcast delivery.
		assertEquals(2, context.getPackageManager().queryBroadcastReceivers(referral, 0).size());
		new PlayStoreRefInterceptor().onReceive(context, referral);
		new com.zenvalor.common.metrics.ReferralCapture().onReceive(context, referral);
		// After both receivers have run, the same raw referrer string is expected in the two
		// tracker classes' static fields and in the package-named preferences under REFERER_KEY.
		assertEquals("utm_source=store&utm_campaign=launch", com.kochava.android.tracker.ReferralCapture.referrer);
		assertEquals("utm_source=store&utm_campaign=launch", com.appsflyer.SingleInstallBroadcastReceiver.referrer);
		assertEquals("utm_source=store&utm_campaign=launch",
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(PlayStoreRefInterceptor.REFERER_KEY, null));
	}

	@Test
	public void finishedAsyncTaskRunsOnceOnTheNextTick()
	{
		// runs[0] counts calls of the finished task's callback, and runs[1] counts calls of the
		// task that is not finished yet.
		final int[] runs = new int[2];
		UE3JavaAsyncTask finished = new UE3JavaAsyncTask();
		finished.GameThreadCallback = () -> runs[0]++;
		UE3JavaAsyncTask waiting = new UE3JavaAsyncTask();
		waiting.GameThreadCallback = () -> runs[1]++;

		// Only a task marked finished runs on a tick, and it runs once. The second tick leaves the
		// count at [1, 0], and the waiting task stays untouched.
		finished.FinishedTask();
		UE3JavaAsyncTask.TickAsyncTasks();
		UE3JavaAsyncTask.TickAsyncTasks();
		assertEquals("[1, 0]", Arrays.toString(runs));

		// Once the second task finishes, the next tick runs it without running the first task
		// again, which gives [1, 1].
		waiting.FinishedTask();
		UE3JavaAsyncTask.TickAsyncTasks();
		assertEquals("[1, 1]", Arrays.toString(runs));
	}

	@Test
	public void messageBoxGivesTheButtonPressedOrTheCancel()
	{
		// Two labels are given; the second one, "Later", is expected on the negative button, and
		// clicking it is reported as index 1.
		app.ShowMessageBox("Rematch?", "Bob wants a rematch", new String[] { "Fight", "Later" });
		shadowOf(Looper.getMainLooper()).idle();
		UE3AlertDialog box = (UE3AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bob wants a rematch", shadowOf(box).getMessage().toString());
		// START is consumed on both key down and key up, while an ordinary key such as A is not
		// consumed (onKeyDown returns false).
		KeyEvent start = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START);
		assertTrue(box.onKeyDown(KeyEvent.KEYCODE_BUTTON_START, start));
		assertTrue(box.onKeyUp(KeyEvent.KEYCODE_BUTTON_START, start));
		assertFalse(box.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals("Later", box.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isShowing());

		app.ShowMessageBox("Rematch?", "Bob wants a rematch", new String[] { "Fight", "Later" });
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing back instead of a button is reported as -1.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The whole record is expected to hold just these two calls, so the START key presses sent
		// nothing to the engine.
		assertEquals("[NativeCallback_MessageBoxButtonPressed[1], NativeCallback_MessageBoxButtonPressed[-1]]", ShadowUE3JavaApp.calls.toString());
	}

	@Test
	public void textInputGivesTheTextEnteredOrTheCancel()
	{
		// The given text is pre-filled into the UE3EditText that the dialog shows.
		app.ShowTextInput("Rocky");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		UE3EditText text = (UE3EditText) shadowOf(box).getView();
		assertEquals("Rocky", text.getText().toString());
		InputMethodManager input = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Gaining window focus brings up the soft keyboard.
		text.onWindowFocusChanged(true);
		assertTrue(shadowOf(input).isSoftInputVisible());
		// MENU is consumed before the input method sees it. BACK is not consumed, but it hides the
		// keyboard.
		assertTrue(text.onKeyPreIme(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(text.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(shadowOf(input).isSoftInputVisible());
		// The edited text, not the pre-filled one, is what OK reports, together with true.
		text.setText("Rocky II");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		app.ShowTextInput("Rocky");
		shadowOf(Looper.getMainLooper()).idle();
		// Back reports false with an empty string.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[NativeCallback_TextInputResult[true, Rocky II], NativeCallback_TextInputResult[false, ]]", ShadowUE3JavaApp.calls.toString());
	}

	@Test
	public void permissionsAreVerifiedOnlyWhenAllAreGranted()
	{
		// Every entry must be PERMISSION_GRANTED. A single DENIED fails the check, and an empty
		// array fails too rather than passing by default.
		assertTrue(PermissionUtil.verifyPermissions(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED }));
		assertFalse(PermissionUtil.verifyPermissions(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }));
		assertFalse(PermissionUtil.verifyPermissions(new int[0]));
	}
}
