/*
 * Exposes Google Play Games leaderboards to the app through integer ids. A configuration list of
 * Play Games leaderboard ids is stored under the list positions. The loading task fetches
 * leaderboard metadata and copies it into the configured entries whose ids match, then marks the
 * subsystem loaded. The UI task opens the all-leaderboards screen and finishes when the matching
 * activity result comes back through onActivityResult. Configuration must be set before the
 * subsystem counts as installed, and both tasks need a signed-in Games client.
 */
package com.talbedor.realboxing;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Hashtable;

public class GooglePlayServices5LeaderboardsSubsystem extends GooglePlayServices.Subsystem<GooglePlayServices5> implements GooglePlayServices.ILeaderboardsSubsystem
{
	/**
	 * Read by whenInstalledInGooglePlayServices, so the subsystem only reports itself installed
	 * after setLeaderboardsConfiguration has run.
	 */
	private boolean mLeaderboardsConfigured = false;
	private boolean mLeaderboardsLoaded = false;
	/**
	 * Keys are positions in the configuration list, e.g. ["a", "b"] gives key 0 for "a" and key 1
	 * for "b".
	 */
	private Hashtable <Integer, GPSLeaderboard> mLeaderboardsList = new Hashtable <Integer, GPSLeaderboard>();
	/**
	 * Both tasks are built once per subsystem and handed out again on every get call, so callers
	 * share their state.
	 */
	private LeaderboardsLoadingTask mLeaderboardsLoadingTask = new LeaderboardsLoadingTask(this);
	private LeaderboardsUITask mLeaderboardsUITask = new LeaderboardsUITask(this);

	@Override
	public GooglePlayServices.SubsystemType getSubsystemType()
	{
		return GooglePlayServices.SubsystemType.LEADERBOARDS;
	}
	
	/**
	 * An empty list still sets the configured flag, leaving no leaderboards. A second call
	 * overwrites keys 0 to n-1 but keeps any higher keys from a longer earlier list.
	 */
	protected void setLeaderboardsConfiguration(ArrayList<String> inConfiguration)
	{
		for (int i = 0; i < inConfiguration.size(); i++)
		{
			this.mLeaderboardsList.put(i, new GPSLeaderboard(this, i, inConfiguration.get(i)));
		}
		this.mLeaderboardsConfigured = true;
	}

	@Override
	protected boolean whenInstalledInGooglePlayServices()
	{
		return this.mLeaderboardsConfigured;
	}

	@Override
	public void onApplicationStart() {}

	@Override
	public void onApplicationPause() {}

	@Override
	public void onApplicationResume() {}

	@Override
	public void onApplicationStop() {}

	@Override
	protected void onActivityResult(int inRequestCode, int inResultCode, Intent inData)
	{
		// Every activity result is passed on, and the UI task ignores any whose request code is
		// not its own.
		this.mLeaderboardsUITask.onActivityResult(inRequestCode, inResultCode, inData);
	}

	@Override
	public boolean isLeaderboardsLoaded()
	{
		return this.mLeaderboardsLoaded;
	}
	
	@Override
	public CommonTask<?> getLeaderboardsLoadingTask()
	{
		return this.mLeaderboardsLoadingTask;
	}

	@Override
	public GooglePlayServices.ILeaderboard getLeaderboardWithId(int inId)
	{
		// Hashtable.get returns null for an id outside the configured positions.
		return this.mLeaderboardsList.get(inId);
	}

	@Override
	public CommonTask<?> getLeaderboardsUITask()
	{
		return this.mLeaderboardsUITask;
	}

	private class LeaderboardsUITask extends CommonTask<GooglePlayServices5LeaderboardsSubsystem.LeaderboardsUITask>
	{
		//
		// Attributes
		//
		private GooglePlayServices5LeaderboardsSubsystem mLeaderboardsSubsystem = null;
		
		// Get a reference back to the leaderboards subsystems
		public LeaderboardsUITask(GooglePlayServices5LeaderboardsSubsystem inLeaderboardsSubsystem)
		{
			this.mLeaderboardsSubsystem = inLeaderboardsSubsystem;
		}
		
		@Override
		public boolean isSupported()
		{
			return true;
		}

		@Override
		public boolean isCancellable()
		{
			return false;
		}

		@Override
		public boolean isPausable()
		{
			return false;
		}

		@Override
		public boolean isReusable()
		{
			return true;
		}

		@Override
		public boolean isAvailable()
		{
			// Keeps a second leaderboards screen from opening while one is still showing.
			if (this.isInProgress()) 
			{
				return false;
			}
			
			// Check if the leaderboard sub system is available
			if (this.mLeaderboardsSubsystem == null)
			{
				return false;
			}
			
			// Check if the sign-in subsystem is available
			if (this.mLeaderboardsSubsystem.getGooglePlayServices().getSignInSubsystem() == null)
			{
				return false;
			}
					
			// The Games intent needs a signed-in client, so the task is unavailable until sign-in
			// has finished.
			return mLeaderboardsSubsystem.getGooglePlayServices().getSignInSubsystem().isSignedIn();
		}

		@Override
		protected boolean whenStarted()
		{
			boolean returnedValue;
			
			try {
				// The request code is what lets onActivityResult link the returned result to this
				// task.
				this.mLeaderboardsSubsystem.getGooglePlayServices().getActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(GooglePlayServices5LeaderboardsSubsystem.this.getGooglePlayServices().getGoogleApiClient()), GooglePlayServices5.GOOGLE_PLAY_SERVICES_SHOW_LEADERBOARDS_UI);
				returnedValue = true;
			}
			catch (Exception lException)
			{
				Logger.LogOut("GPS LeaderboardsSubsystem  Exception");
				// Any failure to build or launch the intent signs the player out and reports that
				// the start failed.
				this.mLeaderboardsSubsystem.getGooglePlayServices().getSignInSubsystem().signOut();
				returnedValue = false;
			}
			
			return returnedValue;
		}
		
		protected void onActivityResult(int inRequestCode, int inResultCode, Intent inData)
		{
			// Any result code, including a cancelled screen, counts as success.
			if (inRequestCode == GooglePlayServices5.GOOGLE_PLAY_SERVICES_SHOW_LEADERBOARDS_UI)
			{
				this.success();
			}			
		}

	}

	/**
	 * Being static, it cannot reach the outer instance implicitly and reads the list and flag
	 * through the stored subsystem reference.
	 */
	public static class LeaderboardsLoadingTask extends GooglePlayServices5.PendingResultTaskReleasable<GooglePlayServices5LeaderboardsSubsystem.LeaderboardsLoadingTask, Leaderboards.LeaderboardMetadataResult>
	{
		//
		// Attributes
		//
		private GooglePlayServices5LeaderboardsSubsystem mLeaderboardsSubsystem = null;

		public LeaderboardsLoadingTask(GooglePlayServices5LeaderboardsSubsystem inLeaderboardsSubsystem)
		{
			super();
			this.mLeaderboardsSubsystem = inLeaderboardsSubsystem;
		}

		@Override
		protected PendingResult<Leaderboards.LeaderboardMetadataResult> startPendingResult()
		{
			PendingResult<Leaderboards.LeaderboardMetadataResult> returnedValue = null;
			if (this.mLeaderboardsSubsystem == null)
			{
				returnedValue = null;
			}
			else
			{
				
				Logger.LogOut("GPS   LeaderboardsLoadingTask " + this.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient().isConnected() + " " + this.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient());
				// The true argument asks Play Games for fresh metadata instead of cached data.
				returnedValue = Games.Leaderboards.loadLeaderboardMetadata(this.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient(), true);
			}
			return returnedValue;
		}

		@Override
		protected boolean whenSuccessful()
		{
			boolean returnedValue;
			
			// With no result the loaded flag stays false and the task reports failure.
			if (this.mResult == null)
			{
				returnedValue = false;
			}
			else
			{
				Logger.LogOut("GPS @@@@@ Updated leaderboards list " + this.mResult.getLeaderboards().getCount());
				LeaderboardBuffer lLeaderboards = this.mResult.getLeaderboards();
				
				// Match each loaded leaderboard to the configured one with the same id
				for (int i = 0; i < lLeaderboards.getCount(); i++)
				{
					Leaderboard lLeaderboard = lLeaderboards.get(i);
					
					// Each loaded leaderboard is compared with every configured entry, so
					// configured entries sharing an id are all updated and loaded leaderboards
					// matching no entry are skipped.
					for (GPSLeaderboard lGPSLeaderboard : this.mLeaderboardsSubsystem.mLeaderboardsList.values())
					{
						if (lGPSLeaderboard.getGPSId().equals(lLeaderboard.getLeaderboardId()))
						{
							lGPSLeaderboard.setFromLeaderboard(lLeaderboard);
						}
					}
				}
				// Set even when no loaded leaderboard matched a configured id.
				this.mLeaderboardsSubsystem.mLeaderboardsLoaded = true;
				returnedValue = true;
			}
			
			return returnedValue;
		}

	}
}
