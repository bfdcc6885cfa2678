/*
 * Holds a Play Games player's id and display name. They are filled either directly by loadFromData
 * or by a LoadingTask that fetches the player through Games.Players and then calls loadFromData. A
 * connectLoadingTask overload creates that task, first dropping any earlier task through
 * disconnectLoadingTask. Dropping a task cancels it and detaches it from the players subsystem.
 */
package com.talbedor.realboxing;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;

class GPSPlayer implements GooglePlayServices.IPlayer
{
	protected LoadingTask mLoadingTask = null;
	protected boolean mLoaded = false;
	protected String mId = "";
	protected String mUsername = "";
	
	protected class LoadingTask extends GooglePlayServices5.PendingResultTaskReleasable<LoadingTask, Players.LoadPlayersResult>
	{
		protected GooglePlayServices5PlayersSubsystem mPlayersSubsystem = null;
		protected GPSPlayer mGPSPlayer = null;
		protected String mLoadPlayerId = "";
		
		public LoadingTask(GooglePlayServices5PlayersSubsystem playersSubsystem, GPSPlayer player, String loadPlayerId)
		{
			mGPSPlayer = player;
			mLoadPlayerId = loadPlayerId;
			mPlayersSubsystem = playersSubsystem;
		}
		
		@Override
		public boolean isAvailable()
		{
			// A disconnected task reports unavailable, because disconnection clears its subsystem.
			return super.isAvailable() && mGPSPlayer != null && mPlayersSubsystem != null;
		}
		
		// Start the pendingResult task (to be implemented by derived classes)
		@Override
		protected PendingResult<Players.LoadPlayersResult> startPendingResult()
		{
			return ((mPlayersSubsystem == null || mLoadPlayerId == "") ? (null) : (Games.Players.loadPlayer(mPlayersSubsystem.getGooglePlayServices().getGoogleApiClient(), mLoadPlayerId)));
		}

		// An overrideable function to be called if the task is successful
		// Tasks should override this
		@Override
		protected boolean whenSuccessful()
		{
			if (mResult == null)
				return false;

			// A result whose status is not a success leaves the player unloaded.
			if (!mResult.getStatus().isSuccess())
				return false;
			
			// An empty buffer counts as failure, but the buffer is still released.
			if (mResult.getPlayers().getCount() < 1)
			{
				mResult.getPlayers().release();
				return false;
			}
			
	        Player player = mResult.getPlayers().get(0);
	        mGPSPlayer.loadFromData(player.getPlayerId(), player.getDisplayName());
	        // The buffer is released only after the id and name have been copied out of the first
	        // player.
	        mResult.getPlayers().release();
	        return true;
		}
		
		protected void disconnectFromPlayersSubsystem()
		{
			cancel();
			mPlayersSubsystem = null;
		}
	}

	@Override
	public boolean isLoaded()
	{
		return mLoaded;
	}

	@Override
	public CommonTask<?> getLoadingTask()
	{
		return mLoadingTask;
	}

	/**
	 * Reloads under the player's current id; returns false without creating a task when no id is
	 * set, after any old task has already been dropped.
	 */
	public boolean connectLoadingTask(GooglePlayServices5PlayersSubsystem playersSubsystem)
	{
		if (mLoadingTask != null)
			disconnectLoadingTask();
		
		if (getId() == "")
			return false;
		
		mLoadingTask = new LoadingTask(playersSubsystem, this, getId());
		return true;
	}

	/**
	 * Loads by an explicit id and is meant for a player with no id yet; if an id is set, it
	 * returns false after dropping any old task.
	 */
	public boolean connectLoadingTask(GooglePlayServices5PlayersSubsystem playersSubsystem, String strId)
	{
		if (mLoadingTask != null)
			disconnectLoadingTask();
		
		if (getId() != "")
			return false;
		
		mLoadingTask = new LoadingTask(playersSubsystem, this, strId);
		return true;
	}

	public void disconnectLoadingTask()
	{
		if (mLoadingTask == null)
			return;
		
		mLoadingTask.disconnectFromPlayersSubsystem();
		mLoadingTask = null;
	}

	@Override
	public String getId()
	{
		return mId;
	}

	@Override
	public String getUsername()
	{
		return mUsername;
	}
	
	/**
	 * Marks the player loaded right away, so a later LoadingTask success simply overwrites the id
	 * and name.
	 */
	public void loadFromData(String id, String username)
	{
		mId = id;
		mUsername = username;
		mLoaded = true;
	}
}
