/*
 * Keeps a local copy of one Google Play Games achievement and sends forward-only unlock, reveal or
 * step updates through an attached UpdateTask. connectUpdateTask must run first. setUpdateState or
 * setUpdateProgress then loads the task with the change, startPendingResult picks the matching
 * Games.Achievements call, and whenSuccessful folds the confirmed change back into local state and
 * progress. Order is taken from State ordinals, so a later-declared State counts as further along.
 */
package com.talbedor.realboxing;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

class GPSAchievement implements GooglePlayServices.IAchievement
{
	private State    mState = State.HIDDEN;
	private boolean  mIsProgressive = false;
	private int      mProgress = 0;
	private UpdateTask mUpdateTask = null;
	private String   mId = "";
	private String   mName = "";
	private String   mDescription = "";

	/**
	 * Steps are read only for incremental achievements, and an achievement state outside the three
	 * handled cases leaves the initial HIDDEN.
	 */
	GPSAchievement(Achievement achievement)
	{
		mId = achievement.getAchievementId();
		mName = achievement.getName();
		mDescription = achievement.getDescription();
		mIsProgressive = (achievement.getType() == Achievement.TYPE_INCREMENTAL);
		if (isProgressive())
		{
			mProgress = achievement.getCurrentSteps();
		}
		else
		{
			mProgress = 0;
		}
		switch (achievement.getState())
		{
		case Achievement.STATE_UNLOCKED:     mState = State.UNLOCKED; break;
		case Achievement.STATE_REVEALED:     mState = State.REVEALED; break;
		case Achievement.STATE_HIDDEN:       mState = State.HIDDEN; break;
		}
	}

	public String getId() { return mId; }
	public String getName() { return mName; }
	public String getDescription() { return mDescription; }
	public State getState() { return mState; }
	public boolean isProgressive() { return mIsProgressive; }
	public int getProgress() { return mProgress; }

	/**
	 * Queues a change only when a task is attached and the new state is further along; progress is
	 * zeroed so the update goes out as a pure state change.
	 */
	public boolean setUpdateState(State newState)
	{
		boolean result = false;
		if ((mUpdateTask != null) && (newState.ordinal() > mState.ordinal()))
		{
			mUpdateTask.mStateChange = newState;
			mUpdateTask.mProgressChange = 0;
			result = true;
		}
		return result;
	}

	/**
	 * Queues a step update, with HIDDEN marking a progress-only change. For example, with progress
	 * 3 a call with 5 returns true and later sends setStepsImmediate with 5, while a call with 3
	 * returns false and queues nothing.
	 */
	public boolean setUpdateProgress(int newProgress)
	{
		boolean result = false;
		if ((mUpdateTask != null) && (newProgress > mProgress))
		{
			mUpdateTask.mStateChange = State.HIDDEN;
			mUpdateTask.mProgressChange = newProgress;
			result = true;
		}
		return result;
	}

	public CommonTask<?> getUpdateTask() { return mUpdateTask; }

	/**
	 * Any earlier task is cancelled and detached before the new one replaces it, so each
	 * achievement has at most one update task; always returns true.
	 */
	public boolean connectUpdateTask(GooglePlayServices5AchievementsSubsystem achievementsSubsystem)
	{
		if (mUpdateTask != null)
		{
			disconnectUpdateTask();

		}
		mUpdateTask = new UpdateTask(this, achievementsSubsystem);
		return true;
	}

	public void disconnectUpdateTask()
	{
		if (mUpdateTask != null)
		{
			mUpdateTask.disconnectFromAchievementsSubsystem();
			mUpdateTask = null;
		}
	}

	private static class UpdateTask extends GooglePlayServices5.PendingResultTask<UpdateTask,Achievements.UpdateAchievementResult>
	{
		private GooglePlayServices5AchievementsSubsystem mAchievementsSubsystem = null;
		private GPSAchievement mGPSAchievement = null;
		private State mStateChange = State.UNLOCKED;
		private int mProgressChange = 0;

		public UpdateTask(GPSAchievement achievement, GooglePlayServices5AchievementsSubsystem achievementsSubsystem)
		{
			mGPSAchievement = achievement;
			mAchievementsSubsystem = achievementsSubsystem;
		}

		@Override
		public boolean isAvailable()
		{
			return super.isAvailable() && (mGPSAchievement != null);
		}

		@Override
		protected PendingResult<Achievements.UpdateAchievementResult> startPendingResult()
		{
			PendingResult<Achievements.UpdateAchievementResult> result = null;
			if (mGPSAchievement != null)
			{
				switch (mStateChange)
				{
				case UNLOCKED:
					result = Games.Achievements.unlockImmediate(mAchievementsSubsystem.getGooglePlayServices().getGoogleApiClient(), mGPSAchievement.getId());
					break;
				case REVEALED:
					result = Games.Achievements.revealImmediate(mAchievementsSubsystem.getGooglePlayServices().getGoogleApiClient(), mGPSAchievement.getId());
					break;
				default:
					// HIDDEN marks a pure progress update
					if (mGPSAchievement.isProgressive())
					{
						// With zero steps, or for a non-incremental achievement, no call is made
						// and null is returned.
						if (mProgressChange > 0)
						{
							result = Games.Achievements.setStepsImmediate(mAchievementsSubsystem.getGooglePlayServices().getGoogleApiClient(), mGPSAchievement.getId(), mProgressChange);
						}
					}
					break;
				}
			}
			return result;
		}

		@Override
		protected boolean whenSuccessful()
		{
			boolean result = false;
			// Applies the result only when it moves state or progress forward, and each of them
			// only forward.
			if ((mGPSAchievement.mState.ordinal() < mStateChange.ordinal()) || (mGPSAchievement.mProgress < mProgressChange))
			{
				// Example: state REVEALED with a HIDDEN change and progress moving from 3 to 5
				// keeps REVEALED and sets progress to 5.
				mGPSAchievement.mState = State.values()[Math.max(mGPSAchievement.mState.ordinal(), mStateChange.ordinal())];
				mGPSAchievement.mProgress= Math.max(mGPSAchievement.mProgress, mProgressChange);
				result = true;
			}
			return result;
		}

		public void disconnectFromAchievementsSubsystem()
		{
			// Cancels any pending call before dropping the subsystem link.
			cancel();
			mAchievementsSubsystem = null;
		}
	}
}
