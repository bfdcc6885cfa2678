/*
 * Adapts one Google Play Games leaderboard to the game's ILeaderboard interface. Each load request
 * builds a ScoresLoader whose overridden start method issues a Games.Leaderboards call. That call
 * uses this leaderboard's GPS id plus the time span and collection derived from the loader's
 * Parameters. When the call succeeds, the loader's task turns the result into ScoreRow objects and
 * sets the loader's loaded flag. Score submission takes the same route through a ScoreSubmitter,
 * whose task records whether the score set a new all-time best. Every request reaches the
 * GoogleApiClient through the leaderboards subsystem given to the constructor.
 */
package com.talbedor.realboxing;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

class GPSLeaderboard implements GooglePlayServices.ILeaderboard
{
	/**
	 * Source of the GoogleApiClient for every load and submit request; loaders and submitters
	 * reach it through their back reference to this leaderboard.
	 */
	private GooglePlayServices5LeaderboardsSubsystem mLeaderboardsSubsystem = null;
	
	/**
	 * Identifier passed to every Games.Leaderboards call, kept separate from the numeric id the
	 * game uses through getId.
	 */
	private String mGPSId = "";
	private int mId = 0;
	/**
	 * Stays empty until setFromLeaderboard copies the display name from a loaded Leaderboard.
	 */
	private String mName = "";
	
	private ScoreRow[] mLoadedRows = null;

	///////////////////////////////////////////////////////////////

	public GPSLeaderboard(GooglePlayServices5LeaderboardsSubsystem leaderboardsSubsystem, int id, String GPSId)
	{
		mLeaderboardsSubsystem = leaderboardsSubsystem;
		mId = id;
		mGPSId = GPSId; 
	}

	protected void setFromLeaderboard(Leaderboard leaderboard)
	{
		mName = leaderboard.getDisplayName();
	}

	///////////////////////////////////////////////////////////////
	
	public static class ScoreRow implements GooglePlayServices.ILeaderboard.IScoreRow
	{
		/**
		 * Set from the index the caller passes, not from the score's rank: list loads pass the
		 * 0-based buffer index and the current-player load always passes 0.
		 */
		private long mPosition = 0;
		private String mPositionId = "";
		private String mPositionName = "";
		private GPSPlayer mPlayer = null;
		/**
		 * Single-element arrays to match getCellsNumber's fixed count of 1; index 0 holds the raw
		 * score and its formatted display string.
		 */
		private long[] mScoresValues = new long[1];
		private String[] mScoresStrings = new String[1];

		/**
		 * Copies the holder's id and name and the score into this row. It also builds a fresh
		 * GPSPlayer already marked loaded with the same id and name, so that player needs no
		 * separate network load.
		 */
		public void setFromLeaderboardScore(int position, LeaderboardScore leaderboardScore)
		{
			mPosition = position;
			mPositionId = leaderboardScore.getScoreHolder().getPlayerId();
			mPositionName = leaderboardScore.getScoreHolderDisplayName();
			mPlayer = new GPSPlayer();
			mPlayer.loadFromData(leaderboardScore.getScoreHolder().getPlayerId(), leaderboardScore.getScoreHolder().getDisplayName());
			mScoresValues[0] = leaderboardScore.getRawScore();
			mScoresStrings[0] = leaderboardScore.getDisplayScore();
			Logger.LogOut("GPS mScoresValues " + mScoresValues[0] + " " + mScoresStrings[0]);
		}

		@Override
		public long getPosition()
		{
			return mPosition;
		}

		@Override
		public String getPositionId()
		{
			return mPositionId;
		}

		@Override
		public String getPositionName()
		{
			return mPositionName;
		}

		@Override
		public GooglePlayServices.IPlayer getPositionPlayer()
		{
			return mPlayer;
		}

		@Override
		public int getCellsNumber()
		{
			return 1;
		}

		@Override
		public String getCellAsString(int nIndex)
		{
			// An out-of-range index yields an empty string instead of throwing; with one cell,
			// only index 0 returns data.
			return (((nIndex < 0) || (nIndex >= getCellsNumber())) ? ("") : (mScoresStrings[nIndex]));
		}

		@Override
		public float getCellValue(int nIndex)
		{
			// The long raw score is cast to float, so for example index 0 with raw score 1500
			// gives 1500.0f, while index -1 or 1 gives 0.0f.
			return (((nIndex < 0) || (nIndex >= getCellsNumber())) ? (0.0f) : ((float)mScoresValues[nIndex]));
		}
		
	}

	///////////////////////////////////////////////////////////////
	
	
	public String getGPSId()
	{
		return mGPSId;
	}

	@Override
	public int getId()
	{
		return mId;
	}

	@Override
	public String getName()
	{
		return mName;
	}


	@Override
	public IScoresLoader getCurrentPlayerScoreRow()
	{
		// This loader overrides getTask so callers receive the TaskPlayer, which starts the
		// request through startTaskPendingResultPlayer; the inherited Task would call the base
		// stub instead.
		ScoresLoader scoreRowsLoading = new ScoresLoader(this) 
		{
			@Override
			public CommonTask<?> getTask()
			{
				return mLoadingTaskPlayer;
			}
			
			@Override
			protected PendingResult<Leaderboards.LoadPlayerScoreResult> startTaskPendingResultPlayer()
			{
				try
				{
					// When the Leaderboards API object is absent, the method logs and returns null
					// instead of a pending result.
					if (Games.Leaderboards != null)
					{
						Logger.LogOut("GPS getCurrentPlayerScoreRow Leaderboards  " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient() + "\n isConnected " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient().isConnected() + "\n getGPSId " + mGPSLeaderboard.getGPSId() + "\n getGPSTimeSpan " + getGPSTimeSpan() + "\n getGPSCollection " + getGPSCollection());
						return Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient(), 
								                                                 mGPSLeaderboard.getGPSId(),
								                                                 getGPSTimeSpan(), 
								                                                 getGPSCollection());
					}
					else
					{
						Logger.LogOut("GPS  @@@@@ MAREK CRASH ");
						return null;
					}

				}
				catch (Exception ex)
				{
					// Any exception while building the request signs the user out through the
					// GooglePlayServices5 sign-in subsystem, then returns null; the cast requires
					// the services object to be a GooglePlayServices5.
					Logger.LogOut("GPS Leaderboards Exception");
					((GooglePlayServices5)mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices()).getSignInSubsystem().signOut();
					return null;
				}
			}
		};
		return scoreRowsLoading;
	}

	@Override
	public IScoresLoader getCurrentPlayerNeighbourRows(final int nRange)
	{
		// The anonymous loader keeps the range in its own field, set by passArguments chained onto
		// construction, so the value is in place before the task can start.
		ScoresLoader scoreRowsLoading = new ScoresLoader(this) 
		{
			private int mRange = 0;
			public ScoresLoader passArguments(int nRange)
			{
				mRange = nRange;
				return this;
			}

			@Override
			protected PendingResult<Leaderboards.LoadScoresResult> startTaskPendingResult()
			{
				try
				{
					if (Games.Leaderboards != null)
					{
						Logger.LogOut("GPS Leaderboards  " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient() + "\n isConnected " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient().isConnected() + "\n getGPSId " + mGPSLeaderboard.getGPSId() + "\n getGPSTimeSpan " + getGPSTimeSpan() + "\n getGPSCollection " + getGPSCollection() + "\n mRange " + mRange);
						// Loads a window of scores around the current player, with mRange as the
						// maximum count; the final true is the forceReload flag, asking Play Games
						// for fresh server data.
						return Games.Leaderboards.loadPlayerCenteredScores(mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient(), 
								                                            mGPSLeaderboard.getGPSId(), 
								                                            getGPSTimeSpan(), 
								                                            getGPSCollection(),
																		mRange, 
																		true);
					}
					else
					{
						// Same fallback as the single-player load: log and return null when the
						// Leaderboards API object is absent.
						Logger.LogOut("GPS  @@@@@ MAREK CRASH 2 ");
						return null;
					}
				}
				catch (Exception ex)
				{
					// Same handling as the single-player load: sign out through the
					// GooglePlayServices5 sign-in subsystem and return null.
					Logger.LogOut("GPS Leaderboards 2 Exception");
					((GooglePlayServices5)mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices()).getSignInSubsystem().signOut();
					return null;
				}
			}
		}.passArguments(nRange);
		return scoreRowsLoading;
	}

	/**
	 * Returns null, so callers must check the result before using it as a loader.
	 */
	@Override
	public IScoresLoader getScoreRowOfPlayerWithId(String strPlayerId)
	{
		// Currently not available
		return null;
	}

	/**
	 * Returns null like getScoreRowOfPlayerWithId.
	 */
	@Override
	public IScoresLoader getScoreRowAtPosition(int nPosition)
	{
		// Currently not available
		return null;
	}

	@Override
	public IScoresLoader getTopRowsRange(final int nPositions)
	{
		// mPositions is the maximum number of top scores requested. forceReload is false here, so
		// Play Games may answer from its cache.
		ScoresLoader scoreRowsLoading = new ScoresLoader(this) 
		{
			private int mPositions = 0;
			public ScoresLoader passArguments(int nPositions)
			{
				mPositions = nPositions;
				return this;
			}

			@Override
			protected PendingResult<Leaderboards.LoadScoresResult> startTaskPendingResult()
			{
				Logger.LogOut("GPS   " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient().isConnected() + " " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient());
				return Games.Leaderboards.loadTopScores(mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient(), 
						 								 mGPSLeaderboard.getGPSId(), 
								                         getGPSTimeSpan(), 
								                         getGPSCollection(), 
								                         mPositions, 
								                         false);
			}
		}.passArguments(nPositions);
		return scoreRowsLoading;
	}

	/**
	 * Returns null; start and end are ignored.
	 */
	@Override
	public IScoresLoader getScoreRowRange(int start, int end)
	{
		// Currently not available
		return null;
	}


	@Override
	public IScoreSubmitter submitScore(long score)
	{
		// Only stores the score; nothing is sent until the submitter's task calls
		// startTaskPendingResult.
		return new ScoreSubmitter(this, score);
	}

	
	/**
	 * Base loader behind all three load requests. Each anonymous subclass overrides one of the two
	 * start stubs, and both tasks write their rows back into mScoreRows and mScoreRowsLoaded.
	 */
	protected static class ScoresLoader implements GooglePlayServices.ILeaderboard.IScoresLoader
	{
		protected GPSLeaderboard mGPSLeaderboard = null;
		/**
		 * Both tasks are created eagerly with a back reference to this loader; which one callers
		 * see depends on getTask.
		 */
		protected Task mLoadingTask = new Task(this);
		protected TaskPlayer mLoadingTaskPlayer = new TaskPlayer(this);
		/**
		 * Default parameters apply until setParameters replaces them. Collection and span are read
		 * only when the request starts, so a change made later does not affect a request already
		 * sent.
		 */
		protected GooglePlayServices.ILeaderboard.IScoresLoader.Parameters mParameters = new GooglePlayServices.ILeaderboard.IScoresLoader.Parameters();
		protected boolean mScoreRowsLoaded = false;
		/**
		 * Null until a task succeeds; areScoreRowsLoaded tells whether it has been filled.
		 */
		protected ScoreRow[] mScoreRows = null;
		
		public ScoresLoader(GPSLeaderboard gpsLeaderboard)
		{
			mGPSLeaderboard = gpsLeaderboard;
		}

		@Override
		public GooglePlayServices.ILeaderboard getLeaderboard()
		{
			return mGPSLeaderboard;
		}

		@Override
		public CommonTask<?> getTask()
		{
			return mLoadingTask;
		}

		@Override
		public ScoreRow[] getLoadedScoreRows()
		{
			return mScoreRows;
		}

		@Override
		public boolean areScoreRowsLoaded()
		{
			return mScoreRowsLoaded;
		}

		@Override
		public void setParameters(Parameters parameters)
		{
			mParameters = parameters;
		}

		@Override
		public Parameters getParameters()
		{
			return mParameters;
		}

		
		/**
		 * Both stubs return null; each anonymous loader overrides only the stub its task calls.
		 */
		protected PendingResult<Leaderboards.LoadScoresResult> startTaskPendingResult() { return null; }
		protected PendingResult<Leaderboards.LoadPlayerScoreResult> startTaskPendingResultPlayer() { return null; }
		public int getGPSCollection()
		{
			// FRIENDS maps to the social collection; every other scope maps to public.
			switch (mParameters.mScope)
			{
				case FRIENDS:
				{
					return LeaderboardVariant.COLLECTION_SOCIAL;
				}
				
				default:
				{
					return LeaderboardVariant.COLLECTION_PUBLIC;
				}
			}
		}
		
		public int getGPSTimeSpan()
		{
			// Any span other than DAILY or WEEKLY, including ALL_TIME, maps to the all-time
			// variant.
			switch (mParameters.mSpan)
			{
				case DAILY:
				{
					return LeaderboardVariant.TIME_SPAN_DAILY;
				}
				
				case WEEKLY:
				{
					return LeaderboardVariant.TIME_SPAN_WEEKLY;
				}
				
				case ALL_TIME:
				default:
				{
					return LeaderboardVariant.TIME_SPAN_ALL_TIME;
				}
			}
		}
		
		private static class TaskPlayer extends GooglePlayServices5.PendingResultTask<TaskPlayer, Leaderboards.LoadPlayerScoreResult>
		{
			private ScoresLoader mScoresLoader = null;
			
			public TaskPlayer(ScoresLoader scoresLoader)
			{
				mScoresLoader = scoresLoader;
			}
			
			// Start the pendingResult task (to be implemented by derived classes)
			@Override
			protected PendingResult<Leaderboards.LoadPlayerScoreResult> startPendingResult()
			{
				// Delegates to the loader's player-score start method; with no loader there is no
				// request.
				return ((mScoresLoader == null) ? (null) : (mScoresLoader.startTaskPendingResultPlayer()));
			}

			// An overrideable function to be called if the task is successful
			// Tasks should override this
			@Override
			protected boolean whenSuccessful()
			{
				Logger.LogOut("GPS ScoresLoader whenSuccessful for Player score");
				if (mResult == null)
					return false;
	
		        // The player may have no score on this variant; getScore then returns null and the
		        // task reports failure with no rows stored.
		        LeaderboardScore leaderboardScore = mResult.getScore();
				if (leaderboardScore == null)
					return false;
				else
				{
					Logger.LogOut("GPS ScoresLoader for Player score Row " + leaderboardScore.getRawScore() + " rank " + leaderboardScore.getRank());

			        ArrayList<GPSLeaderboard.ScoreRow> scoreRows = new ArrayList<GPSLeaderboard.ScoreRow>();
					GPSLeaderboard.ScoreRow scoreRow = new GPSLeaderboard.ScoreRow();
					// The single row always gets position 0; its rank is only logged, not stored.
					scoreRow.setFromLeaderboardScore(0, leaderboardScore);
					scoreRows.add(scoreRow);

			        // The rows array is assigned before the loaded flag is set, so a caller that
			        // sees the flag also finds the rows.
			        mScoresLoader.mScoreRows = scoreRows.toArray(new GPSLeaderboard.ScoreRow[0]);
					mScoresLoader.mScoreRowsLoaded = true;
					return true;
				}
			}
			
			@Override
			protected void whenFailed()
			{
				Logger.LogOut("GPS ScoresLoader Player score TaskPlayer whenFailed !!!!!!!  " + mResult.getStatus());
			}
		}
		
		/**
		 * A releasable task; whenSuccessful releases the score buffer itself after copying the
		 * entries out.
		 */
		private static class Task extends GooglePlayServices5.PendingResultTaskReleasable<Task, Leaderboards.LoadScoresResult>
		{
			private ScoresLoader mScoresLoader = null;
			
			public Task(ScoresLoader scoresLoader)
			{
				mScoresLoader = scoresLoader;
			}
			
			// Start the pendingResult task (to be implemented by derived classes)
			@Override
			protected PendingResult<Leaderboards.LoadScoresResult> startPendingResult()
			{
				return ((mScoresLoader == null) ? (null) : (mScoresLoader.startTaskPendingResult()));
			}

			// An overrideable function to be called if the task is successful
			// Tasks should override this
			@Override
			protected boolean whenSuccessful()
			{
				if (mResult == null)
					return false;

				Logger.LogOut("GPS ScoresLoader whenSuccessful");
												
		        ArrayList<GPSLeaderboard.ScoreRow> scoreRows = new ArrayList<GPSLeaderboard.ScoreRow>();
		        // Each buffer entry is copied into a new ScoreRow here, because the buffer is
		        // released below and its entries must not be read after that.
		        for (int i = 0; i < mResult.getScores().getCount(); ++i)
				{
					Logger.LogOut("GPS ScoresLoader rawscore " + mResult.getScores().get(i).getRawScore() + " rank " + mResult.getScores().get(i).getRank());

					GPSLeaderboard.ScoreRow scoreRow = new GPSLeaderboard.ScoreRow();
					scoreRow.setFromLeaderboardScore(i, mResult.getScores().get(i));
					scoreRows.add(scoreRow);
				}

		        // An empty buffer still produces a zero-length array and sets the loaded flag, so
		        // an empty board counts as a successful load.
		        mScoresLoader.mScoreRows = scoreRows.toArray(new GPSLeaderboard.ScoreRow[0]);
				mScoresLoader.mScoreRowsLoaded = true;
				mResult.getScores().release();
				return true;
			}
		}
	}
	
	public static class ScoreSubmitter implements GooglePlayServices.ILeaderboard.IScoreSubmitter
	{
		protected GPSLeaderboard mGPSLeaderboard = null;
		/**
		 * Created together with the submitter, so getTask returns the same task every time.
		 */
		protected Task mSubmissionTask = new Task(this);
		protected boolean mIsScoreSubmitted = false;
		protected long mScore = 0;
		protected boolean mIsHighScore = false;

		public ScoreSubmitter(GPSLeaderboard gpsLeaderboard, long score)
		{
			mGPSLeaderboard = gpsLeaderboard;
			mScore = score;
		}
		
		@Override
		public GooglePlayServices.ILeaderboard getLeaderboard()
		{
			return mGPSLeaderboard;
		}

		@Override
		public boolean isScoreSubmitted()
		{
			return mIsScoreSubmitted;
		}

		@Override
		public CommonTask<?> getTask()
		{
			return mSubmissionTask;
		}

		@Override
		public long getSubmittedScore()
		{
			return mScore;
		}

		@Override
		public boolean isNewHighScore()
		{
			return mIsHighScore;
		}

		protected PendingResult<Leaderboards.SubmitScoreResult> startTaskPendingResult()
		{
			Logger.LogOut("GPS ScoreSubmitter " + " " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient().isConnected() + " " + mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient() + " " + mScore + " " + mGPSLeaderboard.getGPSId());
			// submitScoreImmediate sends the score right away; its result carries the outcome for
			// each time span in the score data.
			return Games.Leaderboards.submitScoreImmediate(mGPSLeaderboard.mLeaderboardsSubsystem.getGooglePlayServices().getGoogleApiClient(), mGPSLeaderboard.getGPSId(), mScore);
		}
		
		private static class Task extends GooglePlayServices5.PendingResultTaskReleasable<Task, Leaderboards.SubmitScoreResult>
		{
			private ScoreSubmitter mScoreSubmitter = null;
			
			public Task(ScoreSubmitter scoreSubmitter)
			{
				mScoreSubmitter = scoreSubmitter;
			}
			
			// Start the pendingResult task (to be implemented by derived classes)
			@Override
			protected PendingResult<Leaderboards.SubmitScoreResult> startPendingResult()
			{
				return ((mScoreSubmitter == null) ? (null) : (mScoreSubmitter.startTaskPendingResult()));
			}

			// An overrideable function to be called if the task is successful
			// Tasks should override this
			@Override
			protected boolean whenSuccessful()
			{
				if (mResult == null)
					return false;
				Logger.LogOut("GPS ScoreSubmitter " + " whenSuccessful" + " " + mResult + " " + mResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME));

				// Marked submitted whenever a result arrives, even if the score is not a new best.
				mScoreSubmitter.mIsScoreSubmitted = true;
				// Only the all-time entry is checked: a missing entry counts as no new best,
				// otherwise its newBest flag decides.
				mScoreSubmitter.mIsHighScore = mResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME) != null;
				if (mScoreSubmitter.mIsHighScore)
					mScoreSubmitter.mIsHighScore = mResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).newBest;
				return true;
			}
		}
	}
}
