/*
 * Wraps Google Play Services game support behind the shared GooglePlayServices interface. The
 * nested Factory creates the object, attaches the activity and a GoogleApiClient set up for the
 * Games API, then installs the internet connection, updater, sign-in, players, achievements and
 * leaderboards subsystems in that order and finally calls whenBuilt. Each install method fills an
 * empty slot and hands the subsystem a back reference through installInGooglePlayServices, which
 * is how subsystems reach the activity and the API client. whenBuilt records whether the device
 * can run the services at all, and isAvailable adds the updater's up-to-date check.
 * PendingResultTask and its releasable variant adapt a PendingResult from the API to the
 * CommonTask lifecycle, turning the result status into success, cancel or fail.
 */
package com.talbedor.realboxing;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;

import java.util.ArrayList;

public class GooglePlayServices5 extends GooglePlayServices {

	/*
	 * Constants
	 */
	public final static int GOOGLE_PLAY_SERVICES_UPDATE_RESOLUTION = 9000;
	public final static int GOOGLE_PLAY_SERVICES_SIGN_IN_RESOLUTION = 1001;
	/**
	 * Request code used when opening the achievements screen; the achievements subsystem treats
	 * any activity result carrying this code as the end of its UI task.
	 */
	public final static int GOOGLE_PLAY_SERVICES_SHOW_ACHIEVEMENTS_UI = 1101;
	public final static int GOOGLE_PLAY_SERVICES_SHOW_LEADERBOARDS_UI = 1102;
	// Request codes for the start of actions:
    public final static int RC_UNUSED = 1100000;
    public final static int RC_RESOLVE = 1100001;
    public final static int RC_SELECT_PLAYERS = 1100002;
    public final static int RC_WAITING_ROOM = 1100004;
    public final static int RC_INVITATION_INBOX = 1100005;

	/*
	 * Variables
	 */
	protected boolean mIsSupported = false;
	Activity mActivity = null;
	GoogleApiClient mGoogleApiClient = null;
	protected GooglePlayServices5InternetConnectionSubsystem mInternetConnectionSubsystem = null;
	protected GooglePlayServices5UpdaterSubsystem mUpdaterSubsystem = null;
	protected GooglePlayServices5SignInSubsystem mSignInSubsystem = null;
	protected GooglePlayServices5PlayersSubsystem mPlayersSubsystem = null;
	protected GooglePlayServices5AchievementsSubsystem mAchievementsSubsystem = null;
	protected GooglePlayServices5LeaderboardsSubsystem mLeaderboardsSubsystem = null;
	public GooglePlayServices5Multiplayer mMultiplayer = null;

	@Override
	public void whenBuilt() {

		// Starts as supported and is cleared only when the check fails with an error the user
		// cannot resolve. A user-recoverable result, for example one that needs an update, still
		// counts as supported, and readiness is then left to isAvailable and the updater
		// subsystem.
		mIsSupported = true;

		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		

		 if (result != ConnectionResult.SUCCESS ) {
			 if ( !GooglePlayServicesUtil.isUserRecoverableError(result)){
				 mIsSupported = false;
			 }
		 }
	}

	@Override
	public boolean isSupported() {
		return mIsSupported;
	}

	@Override
	public boolean isAvailable() {
		// With no updater subsystem installed, the up-to-date condition is treated as met, so
		// availability then depends only on whenBuilt's result.
		return isSupported()
				&&
				(getUpdaterSubsystem() == null ? true : getUpdaterSubsystem().isGooglePlayServicesUpToDate());
	}

	@Override
	public Version getVersion() {
		return Version.VERSION_5;
	}

	@Override
	public Build getBuild() {
		return Build.GOOGLE_PLAY;
	}

	public Activity getActivity() {
		return mActivity;
	}

	protected GoogleApiClient getGoogleApiClient(){
		return mGoogleApiClient;
	}

	@Override
	public void onApplicationStart() {
		super.onApplicationStart();
	}

	@Override
	public void onApplicationPause() {
		super.onApplicationPause();
	}

	@Override
	public void onApplicationResume() {
		super.onApplicationResume();
	}

	@Override
	public void onApplicationStop() {
		super.onApplicationStop();
	}

	@Override
	public IInternetConnectionSubsystem getInternetConnectionSubsystem() {
		return mInternetConnectionSubsystem;
	}

	/**
	 * Each install method follows the same pattern. A slot that is already filled is kept and the
	 * call returns false, so a second subsystem of the same kind never replaces the first. If the
	 * subsystem's own installInGooglePlayServices fails, the slot is reset to null, and the getter
	 * then returns null as if nothing had been installed.
	 */
	protected boolean installInternetConnectionSubsystem(GooglePlayServices5InternetConnectionSubsystem theSubsystem) {
		if (mInternetConnectionSubsystem == null) {
			mInternetConnectionSubsystem = theSubsystem;

			if (!mInternetConnectionSubsystem.installInGooglePlayServices(this)) {
				mInternetConnectionSubsystem = null;
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public IUpdaterSubsystem getUpdaterSubsystem() {
		return mUpdaterSubsystem;
	}

	protected boolean installUpdaterSubsystem(GooglePlayServices5UpdaterSubsystem theSubsystem) {
		if (mUpdaterSubsystem == null) {
			mUpdaterSubsystem = theSubsystem;

			if (!mUpdaterSubsystem.installInGooglePlayServices(this)) {
				mUpdaterSubsystem = null;
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public ISignInSubsystem getSignInSubsystem() {
		return mSignInSubsystem;
	}

	protected boolean installSignInSubsystem(GooglePlayServices5SignInSubsystem theSubsystem) {
		if (mSignInSubsystem == null) {
			mSignInSubsystem = theSubsystem;

			if (!mSignInSubsystem.installInGooglePlayServices(this)) {
				mSignInSubsystem = null;
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public IPlayersSubsystem getPlayersSubsystem() {
		return mPlayersSubsystem;
	}

	protected boolean installPlayersSubsystem(GooglePlayServices5PlayersSubsystem theSubsystem) {
		if (mPlayersSubsystem == null) {
			mPlayersSubsystem = theSubsystem;

			if (!mPlayersSubsystem.installInGooglePlayServices(this)) {
				mPlayersSubsystem = null;
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public IAchievementsSubsystem getAchievementsSubsystem() {
		return mAchievementsSubsystem;
	}

	protected boolean installAchievementsSubsystem(GooglePlayServices5AchievementsSubsystem theSubsystem) {
		if (mAchievementsSubsystem == null) {
			mAchievementsSubsystem = theSubsystem;

			if (!mAchievementsSubsystem.installInGooglePlayServices(this)) {
				mAchievementsSubsystem = null;
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public ILeaderboardsSubsystem getLeaderboardsSubsystem() {
		return mLeaderboardsSubsystem;
	}

	protected boolean installLeaderboardsSubsystem(GooglePlayServices5LeaderboardsSubsystem theSubsystem) {
		if (mLeaderboardsSubsystem == null) {
			mLeaderboardsSubsystem = theSubsystem;

			if (!mLeaderboardsSubsystem.installInGooglePlayServices(this)) {
				mLeaderboardsSubsystem = null;
				return false;
			}

			return true;
		}

		return false;
	}


	public static class Factory extends GooglePlayServices.Factory<GooglePlayServices5> {
		protected Activity mActivity = null;
		protected ArrayList<String> mLeaderboardsConfiguration = new  ArrayList<String>();

		/**
		 * Must be called before build, because build hands this activity to the GoogleApiClient
		 * builder and to the subsystems, and the internet subsystem registers its receiver on it.
		 */
		public void setActivity(Activity theActivity) {
			mActivity = theActivity;
		}

		/**
		 * The leaderboard id is used as the list index through ArrayList.add(index, element), so
		 * ids have to be added in order starting at 0. An id above the current list size throws
		 * IndexOutOfBoundsException, and an id below it shifts later entries up by one.
		 */
		public void setLeaderboardConfiguration(int theLeaderboardId, String theGooglePlayServicesId) {
			mLeaderboardsConfiguration.add(theLeaderboardId, theGooglePlayServicesId);
		}

		/**
		 * The order matters. Activity and client are set first because subsystem installs read
		 * them through the back reference. The leaderboard configuration is passed in before its
		 * subsystem is installed. whenBuilt runs last. The install results are not checked, so a
		 * subsystem that fails to install simply stays null.
		 */
		@Override
		public GooglePlayServices build() {
			// Creating a Google Play Services object
			mGooglePlayServices = new GooglePlayServices5();
			((GooglePlayServices5) mGooglePlayServices).mActivity = mActivity;

			GoogleApiClient.Builder aBuilder = new GoogleApiClient.Builder(mActivity);
			aBuilder.addApi(Games.API);
			aBuilder.addScope(Games.SCOPE_GAMES);

			((GooglePlayServices5) mGooglePlayServices).mGoogleApiClient = aBuilder.build();

			// Installing subsystems
			GooglePlayServices5InternetConnectionSubsystem aInternetConnectionSubsystem = new GooglePlayServices5InternetConnectionSubsystem();

			mGooglePlayServices.installInternetConnectionSubsystem(aInternetConnectionSubsystem);

			GooglePlayServices5UpdaterSubsystem anUpdaterSubsystem = new GooglePlayServices5UpdaterSubsystem();

			mGooglePlayServices.installUpdaterSubsystem(anUpdaterSubsystem);

			GooglePlayServices5SignInSubsystem aSignInSubsystem = new GooglePlayServices5SignInSubsystem();
			
			mGooglePlayServices.installSignInSubsystem(aSignInSubsystem);

			mGooglePlayServices.installPlayersSubsystem(new GooglePlayServices5PlayersSubsystem());
			mGooglePlayServices.installAchievementsSubsystem(new GooglePlayServices5AchievementsSubsystem());

			GooglePlayServices5LeaderboardsSubsystem aLeaderboardsSubsystem = new GooglePlayServices5LeaderboardsSubsystem();
			aLeaderboardsSubsystem.setLeaderboardsConfiguration(mLeaderboardsConfiguration);
			mGooglePlayServices.installLeaderboardsSubsystem(aLeaderboardsSubsystem);

			// Updating the object description
			mGooglePlayServices.whenBuilt();

			return mGooglePlayServices;
		}

	}

	/**
	 * Bridges an asynchronous PendingResult into a CommonTask. Subclasses supply
	 * startPendingResult, and the callback stores the result and reports its status.
	 */
	protected static abstract class PendingResultTask<T extends PendingResultTask<T, R>, R extends Result> extends CommonTask<PendingResultTask<T, R>> {

		protected PendingResult<R> mPendingResult = null;
		protected R mResult = null;

		@Override
		public boolean isSupported() {
			return true;
		}

		@Override
		public boolean isCancellable() {
			return true;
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
			// Stays false after a run finishes until whenCleared resets mPendingResult, so a
			// reused task has to be cleared before it can be started again.
			return !(isInProgress()) && mPendingResult == null;
		}

		protected abstract PendingResult<R> startPendingResult();

		@Override
		protected boolean whenStarted() {
			// Refuses to start if a request is already pending, and also returns false when the
			// subclass yields no PendingResult, so no callback is registered in that case.
			if (mPendingResult == null){
				mPendingResult = startPendingResult();

				if (mPendingResult != null) {
					mPendingResult.setResultCallback(new ResultCallback<R>() {

						@Override
						public void onResult(R result) {
							mResult = result;

							// A successful status calls success, a cancelled status calls cancel,
							// and any other status, such as a network error, calls fail.
							if (mResult.getStatus().isSuccess()) {
								success();
							} else if (mResult.getStatus().isCanceled()) {
								cancel();
							} else {
								fail();
							}
						}

					});

					return true;
				}
			}

			return false;
		}

		@Override
		protected boolean whenCancelled() {
			// With nothing pending there is nothing to cancel, and the method returns false.
			// Otherwise the request is cancelled, and its callback is expected to report the
			// cancelled status.
			if (mPendingResult == null) {
				return false;
			} else {
				mPendingResult.cancel();
				return true;
			}
		}

		@Override
		protected boolean whenCleared() {
			mResult = null;
			mPendingResult = null;

			return true;
		}

	}

	/**
	 * For result types that hold native buffers: the stored result is released before the base
	 * class drops its references, so clearing the task also frees the result.
	 */
	protected static abstract class PendingResultTaskReleasable<T extends PendingResultTaskReleasable<T,R>, R extends Result & Releasable> extends PendingResultTask<T,R> {
		@Override
		protected boolean whenCleared() {
			if ( mResult != null) {
				mResult.release();
			}
			return super.whenCleared();
		}
	}

}
