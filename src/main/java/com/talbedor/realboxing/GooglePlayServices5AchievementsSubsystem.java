/*
 * Holds the player's achievements from Google Play Games and opens the built-in achievements
 * screen. LoadingTask requests the full list through the shared API client, rebuilds a table of
 * GPSAchievement objects keyed by achievement id, and only then marks the list as loaded. Lookups
 * and copies read that table. AchievementsUITask starts the achievements activity with its own
 * request code, and the parent object passes activity results through onActivityResult so the task
 * can finish.
 */
package com.talbedor.realboxing;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.Hashtable;

public class GooglePlayServices5AchievementsSubsystem extends GooglePlayServices.Subsystem<GooglePlayServices5> implements GooglePlayServices.IAchievementsSubsystem {

	
	/*
	 * Variables
	 */
	private boolean mAchievementsLoaded = false;
	private LoadingTask mLoadingTask = new LoadingTask(this);
	/**
	 * Keyed by achievement id, so a second achievement with the same id replaces the first.
	 */
	private Hashtable<String, GPSAchievement> mAchievementsList = new Hashtable<String, GPSAchievement>();
	private AchievementsUITask mAchievementsUITask = new AchievementsUITask(this);
	
	
	// GENERIC SUBSYSTEMS METHODS   ############################  ############################  ##################
	
	@Override
	public GooglePlayServices.SubsystemType getSubsystemType() {
		return GooglePlayServices.SubsystemType.ACHIEVEMENTS;
	}

	@Override
	protected boolean whenInstalledInGooglePlayServices() {
		return true;
	}

	@Override
	public void onApplicationStart() {
	}

	@Override
	public void onApplicationPause() {
	}

	@Override
	public void onApplicationResume() {
	}

	@Override
	public void onApplicationStop() {
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Every activity result reaching this subsystem is forwarded, and the UI task itself
		// filters on the request code.
		mAchievementsUITask.onActivityResult(requestCode, responseCode, intent);
	}
	
	// SUBSYSTEM PUBLIC METHODS   ############################  ############################  ##################
	
	protected void addAchievement(GPSAchievement theAchievement) {
		mAchievementsList.put(theAchievement.getId(), theAchievement);
	}
	
	protected void clearAchievements() {
		mAchievementsList.clear();
		
		// Clearing also resets the loaded flag, so callers see the list as not loaded while
		// LoadingTask rebuilds it.
		mAchievementsLoaded = false;
	}
	
	@Override
	public boolean isAchievementsLoaded() {
		return mAchievementsLoaded;
	}
	
	@Override
	public CommonTask<?> getAchievementsLoadingTask() {
		return mLoadingTask;
	}

	
	@Override
	public GooglePlayServices.IAchievement getAchievementWithId(String theAchievementId) {
		return mAchievementsList.get(theAchievementId);
	}
	
	@Override
	public GooglePlayServices.IAchievement[] getAllAchievements() {
		// Array order follows the Hashtable's iteration order, which is not the order the service
		// returned.
		GooglePlayServices.IAchievement[] aReturnedValue = new GooglePlayServices.IAchievement[mAchievementsList.size()];
				
		int aCurrentIndex = 0;
		for (GPSAchievement aCurrentAchievement: mAchievementsList.values()) {
			aReturnedValue[aCurrentIndex] = aCurrentAchievement;
			aCurrentIndex++;
		}
		return aReturnedValue;
	}
	

	@Override
	public Hashtable<String, GooglePlayServices.IAchievement> getAllAchievementsAsHashtable() {
		// A new table, so callers can add or remove entries without touching the subsystem's own
		// table; the achievement objects themselves are shared.
		return new Hashtable<String, GooglePlayServices.IAchievement>(mAchievementsList);
	}
	
	
	@Override
	public CommonTask<?> getAchievementsUITask() {
		return mAchievementsUITask;
	}
	
	// TASK DEFINITIONS   ############################  ############################  ##################
	
	
	private static class LoadingTask extends GooglePlayServices5.PendingResultTaskReleasable<LoadingTask, Achievements.LoadAchievementsResult> {

		/**
		 * Back reference used to reach the API client and to fill the subsystem's table once the
		 * load succeeds.
		 */
		private GooglePlayServices5AchievementsSubsystem mAchievementsSubsystem = null;
		
		public LoadingTask(GooglePlayServices5AchievementsSubsystem theAchievementsSubsystem) {
			mAchievementsSubsystem = theAchievementsSubsystem;
		}
		
		@Override
		public boolean isAvailable() {
			return super.isAvailable() && mAchievementsSubsystem != null;
		}

		@Override
		protected PendingResult<Achievements.LoadAchievementsResult> startPendingResult() {
			if (mAchievementsSubsystem == null) {
				return null;
			} else {
				Logger.LogOut("GPS   " + mAchievementsSubsystem.getGooglePlayServices().getGoogleApiClient().isConnected() + " " + mAchievementsSubsystem.getGooglePlayServices().getGoogleApiClient() );
				// The second argument asks the Games API to reload from the server instead of
				// using cached data.
				return Games.Achievements.load(mAchievementsSubsystem.getGooglePlayServices().getGoogleApiClient(), true);
			}
		}

		@Override
		protected boolean whenSuccessful() {
			if (mResult == null) {
				return false;
			} else {
				AchievementBuffer aBuffer  = mResult.getAchievements();
				
				// Old entries are removed before the buffer is copied, so achievements missing
				// from the new result do not linger. For a buffer of 3 entries, the table ends
				// with those 3 ids and the loaded flag becomes true.
				mAchievementsSubsystem.clearAchievements();
				for (int i = 0; i < aBuffer.getCount(); i++) {
					GPSAchievement aCurrentAchievement = new GPSAchievement(aBuffer.get(i));
					// Each achievement is tied to this subsystem through connectUpdateTask before
					// it is stored.
					aCurrentAchievement.connectUpdateTask(mAchievementsSubsystem);
					
					mAchievementsSubsystem.addAchievement(aCurrentAchievement);
				}
				
				mAchievementsSubsystem.mAchievementsLoaded = true;
				
				// The buffer is released only after every entry has been copied into a
				// GPSAchievement.
				mResult.getAchievements().release();
				
				return true;
			}
		}
		
		
		
	}

	private class AchievementsUITask extends CommonTask<AchievementsUITask> {

		private GooglePlayServices5AchievementsSubsystem mAchievementsSubsystem = null;
		
		public AchievementsUITask(GooglePlayServices5AchievementsSubsystem theAchievementsSubsystem) {
			mAchievementsSubsystem = theAchievementsSubsystem;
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
			// Can start only while a sign-in subsystem exists and reports the player as signed in,
			// because the intent needs a connected client.
			return !isInProgress() && mAchievementsSubsystem != null && mAchievementsSubsystem.getGooglePlayServices().getSignInSubsystem() != null && mAchievementsSubsystem.getGooglePlayServices().getSignInSubsystem().isSignedIn();
		}

		@Override
		protected boolean whenStarted() {
			try {
				mAchievementsSubsystem.getGooglePlayServices().getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(getGooglePlayServices().getGoogleApiClient()),	GooglePlayServices5.GOOGLE_PLAY_SERVICES_SHOW_ACHIEVEMENTS_UI);
				
				return true;

			} catch (Exception e) {
				// Any failure to build or launch the achievements intent signs the player out and
				// reports that the start failed.
				Logger.LogOut("GPS AchievementsSubsystem "  + " Exception");
				mAchievementsSubsystem.getGooglePlayServices().getSignInSubsystem().signOut();
				
				return false;
			}
		}
		
		protected void onActivityResult(int theRequestCode, int theResponseCode, Intent theIntent) {
			 // Only the request code is checked, so the task succeeds whatever response code the
			 // screen returns, including when the user backs out of it.
			 if (theRequestCode == GooglePlayServices5.GOOGLE_PLAY_SERVICES_SHOW_ACHIEVEMENTS_UI) {
				success();
			}
		}

		
		
	} 
	
	
}
