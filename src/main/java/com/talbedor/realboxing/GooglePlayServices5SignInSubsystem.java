/*
 * Drives sign-in and sign-out against the shared GoogleApiClient and keeps a cached signed-in flag
 * that mirrors the client's connection state. Signing in starts SignInTask, which calls connect();
 * the outcome comes back asynchronously through ConnectionStateListener or through the
 * connection-failed listener. That listener may launch a resolution activity, whose result returns
 * through onActivityResult. Signing out runs SignOutTask, which signs out of Games, disconnects
 * and refreshes the flag. The internet connection subsystem is required, and an internet state
 * update that finds no connection while signed in starts a sign-out.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

public class GooglePlayServices5SignInSubsystem 
	extends GooglePlayServices.Subsystem<GooglePlayServices5>
	implements GooglePlayServices.ISignInSubsystem {

	// Request code of the sign in resolution activity
	protected static final int REQUEST_CODE_FOR_SIGNIN = 1001;

	/**
	 * Created together with this subsystem; its nested connection-failed listener is the one
	 * registered with the API client at installation.
	 */
	protected SignInTask mSignInTask = new SignInTask(this);
	@Override public CommonTask<?> getSignInTask() { return mSignInTask; }
    
	protected SignOutTask mSignOutTask = new SignOutTask(this);
	@Override public CommonTask<?> getSignOutTask() { return mSignOutTask; }

	protected ConnectionStateListener mConnectionStateListener = new ConnectionStateListener(this);
	
	@Override public GooglePlayServices.SubsystemType getSubsystemType() { return GooglePlayServices.SubsystemType.SIGN_IN; }
	
	@Override protected boolean whenInstalledInGooglePlayServices() { 
	
		// Connection success and suspension go to ConnectionStateListener, while failures go to
		// the sign-in task's own listener, so the results of connect() drive the task state.
		getGooglePlayServices().getGoogleApiClient().registerConnectionCallbacks(mConnectionStateListener);
		getGooglePlayServices().getGoogleApiClient().registerConnectionFailedListener(mSignInTask.mConnectionCallbacksListener);
		// The internet connection subsystem must already be installed; otherwise this logs and
		// throws.
		if (!getGooglePlayServices().isSubsystemInstalled(GooglePlayServices.SubsystemType.INTERNET_CONNECTION)) {
			Logger.LogOut("GPS Google play services 5: installing SignInSubsystem without InternetConnectionSubsystem installed.");
			throw new RuntimeException("Google play services 5: installing SignInSubsystem without InternetConnectionSubsystem installed.");
		}
		// After each internet state update finishes, the listener checks whether a signed-in
		// session has lost connectivity.
		getGooglePlayServices().getInternetConnectionSubsystem().getInternetConnectionStateUpdateTask().
			addCallbackListener(mUpdateSignInStateOnInternetConnectionStateChange, true);
		return true; 
	}

	public GooglePlayServices5SignInSubsystem() {
		
		super();
	}

	@Override public void onApplicationStart() { }
	@Override public void onApplicationPause() { }
	@Override public void onApplicationResume() { 
		Logger.LogOut("GPS signInSubsystem onApplicationResume() ");
		// This reads the cached flag from before the refresh at the end of this method, so the
		// score reload follows the state known before this resume.
		if(isSignedIn())
		{
			// Leaderboards are looked up by zero-based index, so the values 1 to 6 map to ids 0 to
			// 5; for example, the first pass asks for getLeaderboardWithId(0). Leaderboards that
			// come back null are skipped.
			int [] ColumnIds = {1,2,3,4,5,6} ;
			for (int j=0;j<ColumnIds.length;j++)								
			{
				GooglePlayServices.ILeaderboard Leaderboard = mGooglePlayServices.getLeaderboardsSubsystem().getLeaderboardWithId(ColumnIds[j]-1);
				if (Leaderboard!=null)
				{
					final GooglePlayServices.ILeaderboard.IScoresLoader UserScoresLoader = 
							Leaderboard.getCurrentPlayerScoreRow();
					// Starts a reload of the current player's score row for that leaderboard; the
					// loader's result is not read here.
					UserScoresLoader.getTask().start();
				}
			}
		}
		updateSignInState(); 
		Logger.LogOut("GPS signInSubsystem onApplicationResume() Google account is Signed: "+mIsSignedIn);
	
		}
	@Override public void onApplicationStop() { }
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The sign-in task sees every result first and ignores request codes other than its own,
		// while the checks below test the result code whatever the request code was.
		mSignInTask.onActivityResult(requestCode, resultCode, data);
		Logger.LogOut("GPS  signInSubsystem onActivityResult()");
		if (resultCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
			Logger.LogOut("GPS  signInSubsystem onActivityResult() RESULT_SIGN_IN_FAILED");
			// A failed sign-in forces a local sign-out: the flag skips Games.signOut, so only the
			// client disconnects. If the task does not start, the flag is reset here, because only
			// a started sign-out task clears it itself.
			mSignOutTask.setDisableGameLogout(true);
			if (!getSignOutTask().start())
				mSignOutTask.setDisableGameLogout(false);
		}
		if (resultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED) {
			Logger.LogOut("GPS  signInSubsystem onActivityResult() RESULT_APP_MISCONFIGURED");
		}
		if (resultCode == GamesActivityResultCodes.RESULT_LICENSE_FAILED) {
			Logger.LogOut("GPS  signInSubsystem onActivityResult() RESULT_LICENSE_FAILED");
		}
		if (resultCode == GamesActivityResultCodes.RESULT_NETWORK_FAILURE) {
			Logger.LogOut("GPS  signInSubsystem onActivityResult() RESULT_NETWORK_FAILURE");
		}
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			Logger.LogOut("GPS  signInSubsystem onActivityResult() RECONNECT_REQUIRED");
			// Same forced local sign-out as for a failed sign-in.
			mSignOutTask.setDisableGameLogout(true);
			if (!getSignOutTask().start())
				mSignOutTask.setDisableGameLogout(false);
		}
	}
    
	/////////////////////////////
	// SIGN IN state
	/////
	protected boolean mIsSignedIn = false;
	
	// Refreshes the sign in state from the API client and returns it
	protected boolean updateSignInState() { 
		
		// The flag changes only at explicit calls like this one, so between them isSignedIn can
		// differ from the live client state.
		mIsSignedIn = getGooglePlayServices().getGoogleApiClient().isConnected();
		return mIsSignedIn; 
	}
	
	@Override
	public boolean isSignedIn() {
		
		Logger.LogOut("GPS5 Okon Debug: IsSignedIn() result:"+String.valueOf(mIsSignedIn));
		return mIsSignedIn;
	}
	
	/////////////////////////////
	// SIGN IN/OUT task
	/////
	// Sign in task
	protected static class SignInTask 
		extends CommonTask<SignInTask> {
		/**
		 * Created with the task and registered by the outer subsystem as the client's
		 * connection-failed listener.
		 */
		protected ConnectionCallbacksListener mConnectionCallbacksListener = new ConnectionCallbacksListener(this);
		protected GooglePlayServices5SignInSubsystem mSignInSubsystem = null;
		
		/////////////////////////////
		// CONSTRUCTORS
		/////
		public SignInTask(GooglePlayServices5SignInSubsystem signInSubsystem) {
	
			super();
			mSignInSubsystem = signInSubsystem;
		}
		
		/////////////////////////////
		// COMMON SIGN IN/OUT TASK implementation
		/////
		@Override public boolean isSupported() { return true; }
		@Override public boolean isCancellable() { return true; }
		@Override public boolean isPausable() { return false; }
		@Override public boolean isReusable() { return true; }
		/**
		 * Sign-in can start only when no attempt is running, a subsystem is attached, the cached
		 * flag says signed out and the client is not already connecting; the first check that
		 * fails is logged.
		 */
		@Override public boolean isAvailable() { 
			
			if (isInProgress()) 
			{	
				Logger.LogOut("GPS5 Okon Debug: SignInTask::isAvailable() == false : isInProgress()");
				return false; 
			} else
			if (mSignInSubsystem==null)
				{
				Logger.LogOut("GPS5 Okon Debug: SignInTask::isAvailable() == false : mSignInSubsystem == null");
				return false;
				} else
					if (mSignInSubsystem.isSignedIn()) 
					{
						Logger.LogOut("GPS5 Okon Debug: SignInTask::isAvailable() == false : mSignInSubsystem.isSignedIn()");
						return false;
					} else
					if (mSignInSubsystem.getGooglePlayServices().getGoogleApiClient().isConnecting())
							{
							 Logger.LogOut("GPS5 Okon Debug: SignInTask::isAvailable() == false : isConnecting()");
							 return false;
							} else
								return true; 
				  }
		
		@Override protected boolean whenStarted() {
			
			Logger.LogOut("GPS5 Okon Debug: SignInTask::whenStarted()");
			// connect() returns at once; the outcome arrives later through onConnected,
			// onConnectionSuspended or onConnectionFailed.
			mSignInSubsystem.getGooglePlayServices().getGoogleApiClient().connect();
			return true;
		}
		@Override protected boolean whenSuccessful() {
			
			Logger.LogOut("GPS5 Okon Debug: SignInTask::whenSuccessful()");
			// onConnected refreshes the flag right before calling success(), so this reads the
			// client state from that moment.
			return mSignInSubsystem.isSignedIn();
		}
	
		/////////////////////////////
		// SIGN IN TASK specific functionality
		/////
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
			// Only results of the resolution started with REQUEST_CODE_FOR_SIGNIN (1001) settle
			// this task; other request codes are only logged.
			if (requestCode == REQUEST_CODE_FOR_SIGNIN) {
	
				if (resultCode == Activity.RESULT_OK) {
					Logger.LogOut("GPS5 Okon Debug: onActivityResult: resultCode == Activity.RESULT_OK");
		
					// Completed successfully, retry the connection
					mSignInSubsystem.getGooglePlayServices().getGoogleApiClient().connect();
				} else {
					if (resultCode == Activity.RESULT_CANCELED) {
						Logger.LogOut("GPS5 Okon Debug: onActivityResult: resultCode == Activity.RESULT_CANCELED");
	
						// User cancels the sign in process
						// Update sign in state, and exit with cancelled status.
						mSignInSubsystem.updateSignInState();
						// cancel() fits this task because isCancellable returns true.
						cancel();
					} else {
						Logger.LogOut("GPS5 Okon Debug: onActivityResult: resultCode == "+resultCode);
	
						// Any other result: update sign in state and fail the task.
						mSignInSubsystem.updateSignInState();
						fail();
					}
				}
			} else {
				Logger.LogOut("GPS5 Okon Debug: strange stuff going on: requestCode ="+requestCode);
			}
		}
	
		/**
		 * Reports connect() failures back into the sign-in task it was built with.
		 */
		class ConnectionCallbacksListener
			implements GoogleApiClient.OnConnectionFailedListener {
	
			protected SignInTask mSignInTask = null;
			public ConnectionCallbacksListener(SignInTask connectionTask) { 
				super();
				mSignInTask = connectionTask; 
			}
			@Override public void onConnectionFailed(ConnectionResult result) {
	
				// If the failure has a resolution, start it (sign in screen or permission request);
				// its outcome arrives in onActivityResult. Otherwise the sign in task fails.
	
				Logger.LogOut("GPS5 Okon Debug: ConnectionCallbacksListener::onConnectionFailed()");
				Logger.LogOut("---");
				// A result that reports success triggers nothing beyond the log lines.
				if (!result.isSuccess())
					{
					Logger.LogOut("result.isSuccess() = false");
					if (result.hasResolution())
						{
						Logger.LogOut("result.hasResolution() = true");
						try {
							
							Logger.LogOut("GPS5 Okon Debug: what activity is the target: "+ mSignInTask.mSignInSubsystem.getGooglePlayServices().getActivity().toString() );
							// The resolution activity is launched from the integration's activity
							// with request code 1001, which the task's onActivityResult then
							// matches.
							result.startResolutionForResult(mSignInTask.mSignInSubsystem.getGooglePlayServices().getActivity(), REQUEST_CODE_FOR_SIGNIN);
						} catch(IntentSender.SendIntentException e) {		    
							// The intent was canceled before it was sent. Update the state and fail the task.
							Logger.LogOut("SendIntentException: "+ e);
							mSignInTask.mSignInSubsystem.updateSignInState();
							mSignInTask.fail();
						}
					} else {
						Logger.LogOut("result.hasResolution() = false");
						mSignInTask.mSignInSubsystem.updateSignInState();
						mSignInTask.fail();
					} 
				} else {
					Logger.LogOut("result.isSuccess() = true");
				}
				Logger.LogOut("---");
			}
		}
	}
    
	
	// Sign out task
	protected class SignOutTask 
		extends CommonTask<SignOutTask> {
		protected GooglePlayServices5SignInSubsystem mSignInSubsystem = null;
		protected boolean mDisableGameLogout = false;
		
		/////////////////////////////
		// CONSTRUCTORS
		/////
		public SignOutTask(GooglePlayServices5SignInSubsystem signInSubsystem) {
			
			super();
			mSignInSubsystem = signInSubsystem;
		}
		
		/////////////////////////////
		// COMMON SIGN OUT TASK implementation
		/////
		@Override public boolean isSupported() { return true; }
		@Override public boolean isCancellable() { return false; }
		@Override public boolean isPausable() { return false; }
		@Override public boolean isReusable() { return true; }
		/**
		 * Sign-out is available only when the cached flag says signed in, no sign-out is running
		 * and the client is not in the middle of connecting.
		 */
		@Override public boolean isAvailable() { 
			
			return 
				isInProgress() ? false :
				mSignInSubsystem == null ? false :
				!mSignInSubsystem.isSignedIn() ? false :
				mSignInSubsystem.getGooglePlayServices().getGoogleApiClient().isConnecting() ? false : 
				true;
		
		}
		
		public void setDisableGameLogout(boolean disable) {
			
			mDisableGameLogout = disable;
		}
		
		/**
		 * Games.signOut is skipped while the disable flag is set, and any exception it throws is
		 * logged and swallowed, so the disconnect still runs. The flag is then cleared, so the
		 * next ordinary sign-out calls Games.signOut again, and the task completes synchronously
		 * with success().
		 */
		@Override protected boolean whenStarted() {
				
			try {

			if (!mDisableGameLogout)
				Games.signOut(mSignInSubsystem.getGooglePlayServices().getGoogleApiClient());
			}
			catch(Exception e)
			{
				Logger.LogOut("GPS5 SignOutTaskn Exception: "+ e);
			}
			mSignInSubsystem.getGooglePlayServices().getGoogleApiClient().disconnect();		
	
			setDisableGameLogout(false);
			success();
			return true;
		}
		@Override protected void whenFinished() {
			
			// After disconnect the client reports not connected, so this refresh sets the cached
			// flag to false.
			mSignInSubsystem.updateSignInState();
		}
	}

	// Sign in/out connection state listener
	protected static class ConnectionStateListener 
		implements GoogleApiClient.ConnectionCallbacks { 
		protected GooglePlayServices5SignInSubsystem mSignInSubsystem = null;
		
		public ConnectionStateListener(GooglePlayServices5SignInSubsystem SignInSubsystem) {
			
			super();
			mSignInSubsystem = SignInSubsystem;
		}
		
		@Override
		public void onConnected(Bundle connectionHint) {
		
			Logger.LogOut("GPS5 Okon Debug: ConnectionStateListener::onConnected()");
			// The flag is refreshed before success() because SignInTask.whenSuccessful reads it;
			// in the reverse order the sign-in would be judged on the stale value.
			mSignInSubsystem.updateSignInState();
			mSignInSubsystem.getSignInTask().success();
		}
	
		@Override
		public void onConnectionSuspended(int cause) {
		
			Logger.LogOut("GPS5 Okon Debug: ConnectionStateListener::onConnectionSuspended()");
			// A suspended connection refreshes the flag and fails the sign-in task.
			mSignInSubsystem.updateSignInState();
			mSignInSubsystem.getSignInTask().fail();
		}
	}
	
	// Update sign in state on internet connection state change
	protected UpdateSignInStateOnInternetConnectionStateChange mUpdateSignInStateOnInternetConnectionStateChange =
		new UpdateSignInStateOnInternetConnectionStateChange(this);
	protected static class UpdateSignInStateOnInternetConnectionStateChange 
			extends CommonTask.CallbacksListener {
		protected GooglePlayServices5SignInSubsystem mSignInSubsystem = null;
		
		/////////////////////////////
		// CONSTRUCTORS
		/////
		public UpdateSignInStateOnInternetConnectionStateChange(GooglePlayServices5SignInSubsystem signInSubsystem) { 
			super();
			mSignInSubsystem = signInSubsystem;
		}
		
		/**
		 * Runs after each finish of the internet state update task; when the cached flag says
		 * signed in and there is no connection, it starts the sign-out task and ignores whether it
		 * started.
		 */
		@Override protected void onFinished(CommonTask task) {
		
			if (mSignInSubsystem.isSignedIn() && 
				!mSignInSubsystem.getGooglePlayServices().getInternetConnectionSubsystem().hasInternetConnection()) {
				
				// We're signed in but no internet - sign out.
				mSignInSubsystem.signOut();
			}
		}
	}
	
	/////////////////////////////
	// ISignInSubsystem implementation
	/////
	@Override public boolean signIn() { 
	
		Logger.LogOut("GPS5 Okon Debug: signIn()");
	    // Returns the result of starting the task; the sign-in outcome itself arrives later
	    // through the connection callbacks.
	    return getSignInTask().start();
	}
	@Override public boolean signOut() { 
	    
		Logger.LogOut("GPS5 Okon Debug: signOut()");
		return getSignOutTask().start();
	}
	
}
