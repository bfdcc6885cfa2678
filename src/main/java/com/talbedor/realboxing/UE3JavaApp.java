/*
 * Hosts the game: it loads the engine's native library, builds its helper objects in onCreate and
 * passes each lifecycle step, activity result and back press on to them. Native code reaches Java
 * through the public fields and methods, and Java answers through the native methods at the end,
 * which that library implements. ShowMessageBox and ShowTextInput post to handler, which onCreate
 * sets, so they depend on onCreate having run. Notification data reaches the engine from the
 * launch intent and from new intents, and the bound GcmIntentService gets this activity registered
 * once it connects.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

/**
 * The game's activity. The engine's native library drives it through JNI: it calls the objects
 * held here and gets its answers back through the native methods below.
 */
public class UE3JavaApp extends Activity
{
	/**
	 * Runs once when the class loads, before any native method below can be called; if the library
	 * can't be found, loading the class fails with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("UnrealEngine3");
	}

	/** Handler of the main thread, used by the requests that report back to it */
	public Handler handler = null;

	/** Controller state, kept up to date by the bluetooth receiver */
	public boolean ControllerConnected = false;
	public int ControllerType = -1;
	public String ControllerNameDualShock = "wireless controller";
	public boolean ControllerCallbackEnabled = true;

	/**
	 * Each helper stays null until onCreate builds it, and the lifecycle methods below use them
	 * without null checks, so they depend on onCreate having finished.
	 */
	public UE3JavaGooglePlayServicesIntegration mGooglePlayServicesIntegration = null;
	public UE3JavaBluetoothReceiver BluetoothReceiver = null;
	public UE3JavaWebSocket WebSocket = null;
	public UE3JavaIMicroTransactions MicroTransactions = null;
	public UE3JavaGoogleAnalytics GoogleAnalytics = null;
	public UE3JavaFB FacebookEvents = null;
	public FyberAndroid FyberAds = null;
	public TapJoyAndroid TapJoy = null;
	public PlaytokenAndroid Playtoken = null;

	/** The notification the activity was last opened from */
	GCMNotifData NotifData = null;

	/** The push service, bound so that it can tell this activity of each notification */
	public GcmIntentService NotificationService = null;
	/**
	 * The connection callbacks arrive on the main thread some time after bindService; until then,
	 * and after a disconnect, NotificationService is null.
	 */
	private ServiceConnection NotificationConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Any other binder is ignored, so NotificationService stays null and onDestroy then
			// skips the unregister.
			if (service instanceof GcmIntentService.LocalBinder)
			{
				NotificationService = ((GcmIntentService.LocalBinder) service).getService();
				NotificationService.registerNotificationReceiver(UE3JavaApp.this);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			NotificationService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.LogOut("UE3JavaApp onCreate");
		// A Handler made with no Looper argument uses the looper of the calling thread, which here
		// is the main thread running onCreate.
		handler = new Handler();

		mGooglePlayServicesIntegration = new UE3JavaGooglePlayServicesIntegration(this);
		mGooglePlayServicesIntegration.initialise();

		BluetoothReceiver = new UE3JavaBluetoothReceiver();
		// The receiver gets this activity before it is registered, so a broadcast that arrives
		// right away already finds it.
		BluetoothReceiver.init(this);
		IntentFilter BluetoothFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		BluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(BluetoothReceiver, BluetoothFilter);

		WebSocket = new UE3JavaWebSocket(this);
		MicroTransactions = new UE3JavaGooglePlayTransactions();
		GoogleAnalytics = new UE3JavaGoogleAnalytics();
		GoogleAnalytics.onCreate(this);
		FacebookEvents = new UE3JavaFB(this, savedInstanceState);
		// ApplicationInformation takes its Context from Flurry.ApplicationContext, and this is
		// where the activity is handed to Flurry.
		Flurry.SetApplicationContext(this);
		FyberAds = new FyberAndroid();
		FyberAds.startSDK(this);
		TapJoy = new TapJoyAndroid(this);
		Playtoken = new PlaytokenAndroid();
		Playtoken.onCreate(this);

		// BIND_AUTO_CREATE starts the service if it isn't running; the binding lasts until
		// unbindService in onDestroy.
		bindService(new Intent(this, GcmIntentService.class), NotificationConnection, Context.BIND_AUTO_CREATE);
		// Covers a launch from a notification; intents delivered to an activity that is already
		// running come through onNewIntent instead.
		ReadNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// getIntent still returns the launch intent after this call, so the new intent is read
		// directly.
		ReadNotification(intent);
	}

	/** Keeps the data of the notification that opened the activity and tells the engine */
	private void ReadNotification(Intent intent)
	{
		// An intent without the flag leaves NotifData as it was. With the flag but no extras,
		// Badge is 0 and Data is null, and the engine is still told.
		if (intent.getBooleanExtra("ActivityLaunchedFromNotification", false))
		{
			NotifData = new GCMNotifData();
			NotifData.Badge = intent.getIntExtra("GcmNotifBadge", 0);
			NotifData.Data = intent.getStringExtra("GcmNotifData");
			OnGCMNotificationReceived(NotifData.Badge, NotifData.Data);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGooglePlayServicesIntegration.onStart();
		FyberAds.onStart();
		TapJoy.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGooglePlayServicesIntegration.onResume();
		FacebookEvents.onResume();
		FyberAds.onResume();
		TapJoy.OnResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGooglePlayServicesIntegration.onPause();
		FacebookEvents.onPause();
		FyberAds.onPause();
		TapJoy.OnPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mGooglePlayServicesIntegration.onStop();
		FyberAds.onStop();
		TapJoy.onStop();
	}

	/**
	 * NotificationService is null if the connection never arrived, and the unregister is skipped
	 * then, but unbindService always runs to match the bindService in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(BluetoothReceiver);
		if (NotificationService != null)
		{
			NotificationService.unregisterNotificationReceiver();
		}
		unbindService(NotificationConnection);
		MicroTransactions.OnDestroy();
		GoogleAnalytics.onDestroy(this);
		FyberAds.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result goes to both helpers, whichever activity it came from; each helper decides
		// whether the result is its own.
		super.onActivityResult(requestCode, resultCode, data);
		mGooglePlayServicesIntegration.onActivityResult(requestCode, resultCode, data);
		MicroTransactions.OnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// When Fyber reports that it used the press, the activity neither finishes nor hears of
		// it.
		if (FyberAds.onBackPressed())
		{
			return;
		}
		super.onBackPressed();
	}

	/** Restarts the billing setup, as after a sign-in */
	public void MicroTransactionsRetryInit()
	{
		MicroTransactions.retryInitialisation();
	}

	/** Tells the engine whether the device is connected now */
	public void UpdateNetworkStatus()
	{
		ConnectivityManager Connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo Network = Connectivity.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, and that is reported as
		// disconnected, the same as a network that exists but isn't connected.
		NativeCallback_NetworkStatusChanged(Network != null && Network.isConnected());
	}

	/** Schedules the local notification that GcmTimeAlarm shows after DelaySeconds */
	public void ScheduleLocalNotification(String Message, int DelaySeconds)
	{
		Intent Alarm = new Intent(this, GcmTimeAlarm.class).putExtra("push_local", "active").putExtra("push_message", Message);
		// The fixed request code and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent
		// with its extras replaced, and AlarmManager.set with an equal PendingIntent replaces the
		// earlier alarm, so only the latest message stays scheduled.
		PendingIntent Pending = PendingIntent.getBroadcast(this, 0, Alarm, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager Alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The 1000L makes the product long: DelaySeconds 3600 gives now plus 3,600,000 ms, and a
		// delay as large as 3,000,000 s can't overflow int. RTC_WAKEUP fires by wall-clock time
		// and wakes the device.
		Alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DelaySeconds * 1000L, Pending);
	}

	/** Shows the engine's message box; the index of the button pressed, or -1 on BACK, goes back to the engine */
	public void ShowMessageBox(final String Title, final String Message, final String[] Buttons)
	{
		// Posting lets the engine call from any thread, because the dialog is built and shown on
		// the main thread. Buttons fill the positive, negative and neutral slots in order and any
		// after the third are dropped, so {"Yes", "No"} reports 0 for Yes and 1 for No.
		handler.post(() -> {
			UE3AlertDialog Dialog = new UE3AlertDialog(this, true, d -> NativeCallback_MessageBoxButtonPressed(-1));
			Dialog.setTitle(Title);
			Dialog.setMessage(Message);
			int[] Slots = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
			for (int i = 0; i < Buttons.length && i < Slots.length; i++)
			{
				final int Index = i;
				Dialog.setButton(Slots[i], Buttons[i], (d, which) -> NativeCallback_MessageBoxButtonPressed(Index));
			}
			Dialog.show();
		});
	}

	/** Shows the engine's text for editing; the text entered on OK, or the cancel on BACK, goes back to the engine */
	public void ShowTextInput(final String Text)
	{
		handler.post(() -> {
			final UE3EditText Edit = new UE3EditText(this);
			Edit.setText(Text);
			UE3AlertDialog Dialog = new UE3AlertDialog(this, true, d -> NativeCallback_TextInputResult(false, ""));
			Dialog.setView(Edit);
			// The OK handler reads Edit when it is pressed, so the engine gets the text as edited,
			// not the starting Text; only an OK button is added.
			Dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), (d, which) -> NativeCallback_TextInputResult(true, Edit.getText().toString()));
			Dialog.show();
		});
	}

	// Engine entry points
	public static native void AHRProcessRequestComplete(int Index, boolean bSucceeded);
	/**
	 * The library loaded in the static block implements these, and Java calls them to report
	 * results, with this activity as the object.
	 */
	public native void NativeCallback_AnalogControllerStatusChanged(boolean bConnected, int Type, String Name);
	public native int NativeCallback_GetEngineVersion();
	public native void NativeCallback_NetworkStatusChanged(boolean bConnected);
	public native void NativeCallback_MessageBoxButtonPressed(int Button);
	public native void NativeCallback_TextInputResult(boolean bEntered, String Text);

	public native void NativeCallback_MicroTransactionsHandleInitResult(boolean bSucceeded);
	public native void NativeCallback_MicroTransactionsHandlePurchaseResult(int Result, String Sku);
	public native void NativeCallback_MicroTransactionsHandleQueryPurchasesResult(UE3JavaSkuCommon[] Items);

	public native void NativeCallback_GooglePlayOnSignInSucceeded();
	public native void NativeCallback_GooglePlayOnSignInFailed();
	public native void NativeCallback_GooglePlayOnSignInCancelled();
	public native void NativeCallback_GooglePlayOnSignOutComplete();
	public native void NativeCallback_GooglePlaySetAutomaticLoginEnabled(boolean bEnabled);
	public native void NativeCallback_GooglePlayOnReadFriendsComplete(boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnReadAchievementsComplete(boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnAchievementUpdated(boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnScoreSubmitted(boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnLeaderboardScoresLoaded(Object[] RowLabels, Object[] Cells, boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnShowAllLeaderboardsUIComplete();
	public native void NativeCallback_GooglePlayonAvatarDownloaded(boolean bSucceeded, String PlayerID);
	/**
	 * This one gets a value back from the engine instead of reporting one.
	 */
	public native int NativeCallback_GooglePlayGetGameVariant();
	public native void NativeCallback_GooglePlayOnShowInviteUIComplete(int ResultCode);
	public native void NativeCallback_GooglePlayOnRoomCreated(boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnRoomConnected(boolean bSucceeded, boolean bMatchedWithPlayers);
	public native void NativeCallback_GooglePlayOnRealTimeMessageReceived(byte[] Message);
	public native void NativeCallback_GooglePlayOnReceivedGameInvite(String InvitationId);
	public native void NativeCallback_GooglePlayOnGameInviteAccepted();
	public native void NativeCallback_GooglePlayOnLeaveRoom(boolean bWasRoomCreated);
	public native void NativeCallback_GooglePlayOnLeftRoom(boolean bSucceeded);
	public native void NativeCallback_GooglePlayOnOpponentLeftGame();
	public native void NativeCallback_GooglePlayOnConnectionMysteriouslyLost();

	public native void NativeCallback_OnTapJoyCallbackResult(String Amount);
	public native void NativeCallback_OnTapJoyCallbackResultFailed();
	public native void NativeCallback_OnTapJoyCallbackViewAppeared();
	public native void NativeCallback_OnTapJoyCallbackViewClosed();

	public native void NativeCallback_WSConnected();
	public native void NativeCallback_WSReceived(String Message);
	public native void NativeCallback_WSClose(int Code, String Reason, boolean bRemote);
	public native void NativeCallback_WSFail(int Error);

	public native void FyberCallbackInterstitialStarted();
	public native void FyberCallbackInterstitialFailed();
	public native void FyberCallbackRewardedVideoStarted();
	public native void FyberCallbackVideoFailedToShow();
	public native void FyberCallbackVideoFailedToRequest();

	public native void Playtoken_OnInitCallback(boolean bSucceeded, String Message);
	public native void Playtoken_OnLoginCallback(boolean bSucceeded, String Message);
	public native void Playtoken_OnCheckIsLoggedInCallback(boolean bLoggedIn, String Message);
	public native void Playtoken_OnExchangeSuccessCallback(String OptionId);
	public native void Playtoken_OnExchangeErrorCallback(String Error);
	public native void Playtoken_OnExchangeFinishCallback();

	/**
	 * ReadNotification calls this with the badge and data taken from the intent extras.
	 */
	public native void OnGCMNotificationReceived(int Badge, String Text);
}
