/*
 * Tracks whether the device currently has an active network. When installed, it registers a
 * broadcast receiver on the activity for Wi-Fi supplicant connection changes, and each such
 * broadcast reruns InternetConnectionStateUpdateTask. The same task also runs on application start
 * and resume. The task asks ConnectivityManager for the active network, stores the result in
 * mHasInternetConnection, and finishes at once, so hasInternetConnection reports the value from
 * the most recent run and is false until the first run.
 */
package com.talbedor.realboxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class GooglePlayServices5InternetConnectionSubsystem extends GooglePlayServices.Subsystem<GooglePlayServices5> implements GooglePlayServices.IInternetConnectionSubsystem {

	/*
	 * Variables
	 */
	
	private boolean mHasInternetConnection = false;
	/**
	 * Created and registered in whenInstalledInGooglePlayServices, so install needs the activity
	 * to be set already.
	 */
	private BroadcastReceiver mInternetConnectionStateChangeBroadcastReceiver = null;
	private InternetConnectionStateUpdateTask mInternetConnectionStateUpdateTask = new InternetConnectionStateUpdateTask(this);
		
	// GENERIC SUBSYSTEMS METHODS   ############################  ############################  ##################

	@Override
	public GooglePlayServices.SubsystemType getSubsystemType() {
		return GooglePlayServices.SubsystemType.INTERNET_CONNECTION;
	}

	@Override
	protected boolean whenInstalledInGooglePlayServices() {
		// The receiver holds its subsystem in its own field through passArguments, and returns
		// itself so creation and setup fit in one expression.
		mInternetConnectionStateChangeBroadcastReceiver = new BroadcastReceiver() {
			private GooglePlayServices5InternetConnectionSubsystem mInternetConnectionSubsystem = null;
			public BroadcastReceiver passArguments(GooglePlayServices5InternetConnectionSubsystem theInternetConnectionSubsystem) {
				mInternetConnectionSubsystem = theInternetConnectionSubsystem;
				
				return this;
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Other actions are ignored, and nothing runs if no subsystem was passed in.
				if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION) && mInternetConnectionSubsystem != null) {
					mInternetConnectionSubsystem.getInternetConnectionStateUpdateTask().start();
				}
				
			}
		}.passArguments(this);
		
		IntentFilter aFilter = new IntentFilter();
		aFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		getGooglePlayServices().getActivity().registerReceiver(mInternetConnectionStateChangeBroadcastReceiver, aFilter);

		return true;
	}

	@Override
	public void onApplicationStart() {
		// Refreshes the flag on start and resume, so a network change while the app was in the
		// background is picked up when it returns.
		getInternetConnectionStateUpdateTask().start();
		
	}

	@Override
	public void onApplicationPause() {
	}

	@Override
	public void onApplicationResume() {
		getInternetConnectionStateUpdateTask().start();
	}

	@Override
	public void onApplicationStop() {
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	// INTERNET CONNECTION SUBSYSTEM PUBLIC METHODS   ############################  ############################  ##################

	@Override
	public boolean hasInternetConnection() {
		return mHasInternetConnection;
	}

	@Override
	public CommonTask<?> getInternetConnectionStateUpdateTask() {
		return mInternetConnectionStateUpdateTask;
	}
	
	// TASKS DEFINITIONS   ############################  ############################  ##################
	
	private class InternetConnectionStateUpdateTask extends CommonTask<InternetConnectionStateUpdateTask> {

		private GooglePlayServices5InternetConnectionSubsystem mInternetConnectionSubsystem = null;
		
		public InternetConnectionStateUpdateTask(GooglePlayServices5InternetConnectionSubsystem theInternetConnectionSubsystem) {
			mInternetConnectionSubsystem = theInternetConnectionSubsystem;
		}
		
		@Override
		public boolean isSupported() {
			return true;
		}

		@Override
		public boolean isCancellable() {
			return false;
		}

		@Override
		public boolean isPausable() {
			return false;
		}

		@Override
		public boolean isReusable() {
			return true;
		}

		@Override
		public boolean isAvailable() {
			// Not available while a run is still in progress, so a broadcast that arrives during a
			// check does not start a second one.
			return !isInProgress() && mInternetConnectionSubsystem != null;
		}

		@Override
		protected boolean whenStarted() {
			ConnectivityManager aConnectivityManager = (ConnectivityManager) getGooglePlayServices().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo aNetworkInfo = aConnectivityManager.getActiveNetworkInfo();
			// Only the existence of an active network is checked: a null result means no
			// connection, and any non-null one counts as connected.
			if (aNetworkInfo == null) {
				mInternetConnectionSubsystem.mHasInternetConnection = false;
			} else {
				mInternetConnectionSubsystem.mHasInternetConnection = true;
			}
			
			// The check is synchronous, so the task reports success before returning from its
			// start.
			success();
			
			return true;
		}
		
	}
	
}
