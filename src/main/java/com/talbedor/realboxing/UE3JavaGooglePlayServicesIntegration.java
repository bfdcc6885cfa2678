/*
 * Connects a native game engine, reached through the NativeCallback_ methods of UE3JavaApp, to a
 * GooglePlayServices wrapper for sign-in, achievements, leaderboards and real-time multiplayer.
 * initialise() must run first: it builds the services object, wires leaderboard IDs from resources
 * and registers long-lived task listeners, and every other method dereferences the static fields
 * it fills. Requests from the engine start wrapper tasks, often posted to the UI thread, and
 * nested CallbacksListener subclasses turn task outcomes back into native callbacks. Leaderboard
 * and achievement IDs cross the native boundary 1-based and are shifted to 0-based indexes here
 * and back on return.
 */
package com.talbedor.realboxing;

import android.content.Intent;

import com.talbedor.realboxing.CommonTask.CallbacksListener;
import com.talbedor.realboxing.GooglePlayServices.IAchievement;
import com.talbedor.realboxing.GooglePlayServices.ILeaderboard;
import com.talbedor.realboxing.GooglePlayServices.SubsystemType;

import java.util.ArrayList;

/**
 * Lifecycle methods and request methods forward to one shared services instance; results arrive
 * later through the nested listener classes, not through return values.
 */
public class UE3JavaGooglePlayServicesIntegration 
{
	/**
	 * Static, so every instance of this class and the static nested callbacks share the same
	 * services object, replaced each time initialise() runs.
	 */
	private static GooglePlayServices mGooglePlayServices = null;
	
	/* Enum with values denoting IDs of leaderboards that should be 
	 * read from the string array (leaderboard_ids) in strings.xml.
	 * 
	 * Each value of this enum denotes the index of the leaderboard ID 
	 * in that array.
	 * 
	 * If you add a new leaderboard, be sure to add a 
	 * corresponding value to this enum.
	 */
	enum LeaderboardIntegrationId
	{
		/**
		 * The ordinal of each value is both the index into the leaderboard_ids resource array and
		 * the leaderboard index passed to the factory, so EUROPE is index 0 and GLOBAL is index 5.
		 */
		EUROPE,
		NORTH_AMERICA,
		SOUTH_AMERICA,
		ASIA,
		REST_OF_THE_WORLD,
		GLOBAL
	};
	
	// Callbacks 
	private static SignInCallback mSignInCallback = null;
	/**
	 * These listeners are static so that the static nested SignInUpdateCallback can reach
	 * mSignInUpdateSubsystemsCallback and mManualSignInCallback without holding an outer instance.
	 */
	private static SignOutCallback mSignOutCallback = null;
	private static ManualSignInCallback mManualSignInCallback = null;
	private static ManualSignOutCallback mManualSignOutCallback = null;
	private static SignInUpdateCallback mSignInUpdateCallback = null;
	private static SignInUpdateSubsystemsCallback mSignInUpdateSubsystemsCallback = null;
	private static AchievementsUIClosedCallbackListener mAchievementsUIClosedCallbackListener = null;
	private static LeaderboardsUIClosedCallbackListener mLeaderboardsUIClosedCallbackListener = null;
	
	//UE3JavaApp
	private UE3JavaApp javaApp = null;

	/**
	 * Same object as mGooglePlayServices, kept under its concrete type so the multiplayer member
	 * mMultiplayer can be reached.
	 */
	public GooglePlayServices5 mGooglePlayServices5 = null;
	
	/**
	 * Only cleared by ReadFriendsCallback; no method shown here sets it to true.
	 */
	private boolean mLoadingFriendsListInProgress = false;
	
	/**
	 * Stores the activity only; nothing talks to the services wrapper until initialise() is
	 * called.
	 */
	public UE3JavaGooglePlayServicesIntegration(UE3JavaApp appInstance)
	{
		javaApp = appInstance;		    		
	}

	/**
	 * Must be called once before any other method, because they all dereference
	 * mGooglePlayServices or mGooglePlayServices5 without a null check.
	 */
	public void initialise()
    {
	    // Building the objects necessary to communicate with the Google Play Services framework
		GooglePlayServices5.Factory googlePlayServicesFactory = new GooglePlayServices5.Factory();
		googlePlayServicesFactory.setActivity(	javaApp);
		
	    /* The leaderboard IDs are stored inside the strings.xml resource file
	     * as string array, indexed in the same way as its corresponding leaderboard enum value.
	     * */
	    String leaderboardId[] = javaApp.getResources().getStringArray(R.array.leaderboard_ids);

	    // Adding each leaderboard to the GooglePlayServices5 object for processing
	    // by the framework.
	    for(LeaderboardIntegrationId enumId : LeaderboardIntegrationId.values())
	    {
	    	// The ordinal doubles as the array index, so the resource array needs at least as many
	    	// entries as the enum has values (six); a shorter array throws
	    	// ArrayIndexOutOfBoundsException here.
	    	int i = enumId.ordinal();
	    	// The index given here is the one the request methods later reach with idArray[i]-1,
	    	// e.g. native ID 6 maps to index 5, GLOBAL.
	    	googlePlayServicesFactory.setLeaderboardConfiguration(i, leaderboardId[i]);
	    }		    
	    
	    // build() returns the base type; the cast on the next line relies on this factory
	    // producing a GooglePlayServices5.
	    mGooglePlayServices = googlePlayServicesFactory.build();
	    // Both fields now point at the same object; the base-typed field is used for the common
	    // subsystems and this one for mMultiplayer.
	    mGooglePlayServices5 = (GooglePlayServices5) mGooglePlayServices;
	    
	    // Initiating the real-time multiplayer support
	    new GooglePlayServices5Multiplayer(mGooglePlayServices5, this);
		
	    // Creating the callbacks.
	    mSignInCallback = new SignInCallback(javaApp);	    
	    // The callbacks are created before any task listener is registered so the registrations
	    // below never pass null.
	    mSignOutCallback = new SignOutCallback(javaApp);
	    mManualSignInCallback = new ManualSignInCallback(javaApp);
	    mManualSignOutCallback = new ManualSignOutCallback(javaApp);
	    // Both update callbacks receive the services object explicitly because they are static
	    // classes with no reference to this instance's fields beyond what is passed in.
	    mSignInUpdateCallback = new SignInUpdateCallback(javaApp, mGooglePlayServices);
	    // Gets this instance as well so that, after sign-in, it can call readAchievements() on it.
	    mSignInUpdateSubsystemsCallback = new SignInUpdateSubsystemsCallback(javaApp, mGooglePlayServices, this);

	    mAchievementsUIClosedCallbackListener = new AchievementsUIClosedCallbackListener(javaApp, mGooglePlayServices);
	    mLeaderboardsUIClosedCallbackListener = new LeaderboardsUIClosedCallbackListener(javaApp, mGooglePlayServices);
        
	    // Adding listeners for the framework events
	    mGooglePlayServices.getSignInSubsystem().getSignInTask().addCallbackListener(mSignInCallback, true);
	    // These four registrations pass true, while the per-request listeners added elsewhere pass
	    // false; the sign-in and sign-out listeners here report every outcome to native code.
	    mGooglePlayServices.getSignInSubsystem().getSignOutTask().addCallbackListener(mSignOutCallback, true);
	    	    
	    // The achievements UI listener only adjusts automatic login when the UI closes; it does
	    // not notify native code of the close.
	    mGooglePlayServices.getAchievementsSubsystem().getAchievementsUITask().addCallbackListener(
	    	mAchievementsUIClosedCallbackListener, 
	    	true);
	    
	    // Unlike the achievements listener, this one also tells native code that the leaderboards
	    // UI closed.
	    mGooglePlayServices.getLeaderboardsSubsystem().getLeaderboardsUITask().addCallbackListener(
        	mLeaderboardsUIClosedCallbackListener, 
        	true);
        
    }

	/**
	 * The lifecycle forwards assume initialise() already ran; the activity must call them in its
	 * matching lifecycle methods.
	 */
	public void onStart()
	{
		mGooglePlayServices.onApplicationStart();
	}

	public void onPause()
	{
		mGooglePlayServices.onApplicationPause();
	}
	
	public void onResume()
	{
		mGooglePlayServices.onApplicationResume();
	}
	
	/**
	 * Stop is forwarded to both the core services and the multiplayer object, in that order.
	 */
	public void onStop()
	{
		mGooglePlayServices.onApplicationStop();
		// mMultiplayer is not assigned in this class; it is read from the GooglePlayServices5
		// object after initialise() created the multiplayer support.
		mGooglePlayServices5.mMultiplayer.onApplicationStop();
	}
	
	/**
	 * Each activity result goes to both the core services and multiplayer, so either can claim its
	 * own request codes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mGooglePlayServices.onActivityResult(requestCode, resultCode, data);
		mGooglePlayServices5.mMultiplayer.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the wrapper's availability check directly, without touching sign-in state.
	 */
	public boolean checkPlayServices() 
	{
        return mGooglePlayServices.isAvailable();
    }
	
	/**
	 * Sign-in starts with the update task, not the sign-in task: SignInUpdateCallback starts the
	 * real sign-in only after the update succeeds, and reports failure to native code if it fails.
	 */
	public void beginUserInitiatedSignIn() 
	{
		javaApp.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
            	// The listener is added with false before start() so it is in place when the
            	// task's first event fires.
            	mGooglePlayServices.getUpdaterSubsystem().getUpdateTask().addCallbackListener(mSignInUpdateCallback, false);
            	mGooglePlayServices.getUpdaterSubsystem().getUpdateTask().start();
            }
        });
	}	

	/**
	 * Sign-out runs on the UI thread; completion reaches native code through the SignOutCallback
	 * registered in initialise().
	 */
	public void SignOut()
	{
		javaApp.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
            	mGooglePlayServices.getSignInSubsystem().signOut();            	
            }
        });
	}
	
	/**
	 * Reads state synchronously on the caller's thread, unlike the sign-in and sign-out requests.
	 */
	public boolean isSignedIn() 
	{
        return mGooglePlayServices.getSignInSubsystem().isSignedIn();
    }

	/**
	 * Assumes a current player exists; getCurrentPlayer() is dereferenced without a null check.
	 */
	public String getCurrentPlayerId() 
	{
        return mGooglePlayServices.getPlayersSubsystem().getCurrentPlayer().getId();
    }
	
	public String getCurrentPlayerName() 
	{
        return mGooglePlayServices.getPlayersSubsystem().getCurrentPlayer().getUsername();
    }
	
	/**
	 * Starts no task and triggers no native callback.
	 */
	public void readFriendsList() 
	{
    }
	
	/**
	 * Always returns a zero-length Friend array, so callers receive no friend entries.
	 */
	public Object[] getFriends() 
	{
		Friend[] emptyFriends = new Friend[0];
		return emptyFriends;
	}

	/**
	 * Each call adds a fresh ReadAchievementsCallback with false before starting the loading task,
	 * so native code gets one OnReadAchievementsComplete per started load.
	 */
	public void readAchievements()
	{
		javaApp.runOnUiThread(new Runnable() 
        {
            public void run() 
            {	
            	mGooglePlayServices.getAchievementsSubsystem().getAchievementsLoadingTask().
            		addCallbackListener(new ReadAchievementsCallback(javaApp), false);   
            	
            	mGooglePlayServices.getAchievementsSubsystem().getAchievementsLoadingTask().start();
            }
        });
	}
	
	/**
	 * Returns one slot per entry in the achievement_ids resource, positioned by that array's
	 * order; slots stay null for resource IDs the services did not return, and the whole result is
	 * null if any getter throws.
	 */
	public Object[] getAchievementsDetails()
	{
		IAchievement[] achievements = mGooglePlayServices.getAchievementsSubsystem().getAllAchievements();
		
		// Re-ordering the achievements to match the order of the achievement_ids resource.
		String[] achievementIds = javaApp.getResources().getStringArray(R.array.achievement_ids);
		// The ordered array has one slot per resource ID.
		IAchievement[] achievementsOrdered = new IAchievement[achievementIds.length];
		
		// For each loaded achievement, the inner loop finds its position in the resource array; an
		// achievement whose ID is not in the resource is dropped. Cost is loaded count times
		// resource count.
		for(int i=0; i<achievements.length; i++)
		{			
			for(int z=0; z<achievementIds.length; z++)
			{
				// IDs are compared with equals, so only exact string matches are placed.
				if(achievements[i].getId().equals(achievementIds[z]))
				{
					achievementsOrdered[z] = achievements[i];
					break;
				}
			}
		}

		// Sized from the resource array, so its length matches achievementsOrdered and native
		// indexes line up with the resource order.
		AchievementDetails[] achievementDetails = new AchievementDetails[achievementIds.length];
		
		for(int i=0; i<achievementsOrdered.length; i++)
		{
			// Skipped slots stay null in the result; native code must accept null entries.
			if (achievementsOrdered[i] == null) {continue;}
			
			// Any exception from a getter aborts the whole result: the method logs and returns
			// null rather than a partial array.
			try{
				achievementDetails[i] = 
						new AchievementDetails(i, 
											   achievementsOrdered[i].getName(), 
										       achievementsOrdered[i].getDescription(), 
										       achievementsOrdered[i].getState() == 
										       		GooglePlayServices.IAchievement.State.HIDDEN, 
										       achievementsOrdered[i].getState() == 
									       			GooglePlayServices.IAchievement.State.UNLOCKED);
				
			} catch(Exception e) { Logger.LogOut("GPS getAchievementsDetails()  " + e); return null; }
		}
		
		// Example: resource IDs {a, b, c} and loaded achievements {c, a} give entries with mId 1
		// and 3, with the middle slot null.
		return achievementDetails;
	}
	
	/**
	 * id is 1-based: id 1 selects achievement_ids[0]. progressPercent is not read, so the
	 * achievement is always requested as fully unlocked.
	 */
	public void unlockAchievement(int id, final float progressPercent)
	{		
		String[] achievementIds = javaApp.getResources().getStringArray(R.array.achievement_ids);
		// An id outside 1..length throws ArrayIndexOutOfBoundsException; the returned achievement
		// is used without a null check.
		IAchievement achievement = mGooglePlayServices.getAchievementsSubsystem().getAchievementWithId(achievementIds[id-1]);

	    // The update task starts only when setUpdateState accepts the new state; otherwise no task
	    // runs and native code gets no OnAchievementUpdated call.
	    if(achievement.setUpdateState(GooglePlayServices.IAchievement.State.UNLOCKED))
	    {
	    	achievement.getUpdateTask().addCallbackListener(
	    			new UpdateAchievementCallback(javaApp), 
	    			false);
	    	
	    	achievement.getUpdateTask().start();
	    }
	}
	
	/**
	 * Unlike most request methods this starts the task on the caller's thread; closing is reported
	 * by the listener registered in initialise().
	 */
	public void showAchievementsUI()
	{
		mGooglePlayServices.getAchievementsSubsystem().getAchievementsUITask().start();
	}
	
	/**
	 * First stage of a two-stage read: loads rows near the current player for each leaderboard,
	 * and the listener's finish handler then calls readOnlineScoreStats with the same IDs if any
	 * rows were found. Always returns true; results arrive through native callbacks.
	 */
	public boolean readOnlineStats(int[] idArray, int column)
	{
		// The idArray passed here makes this listener chain into readOnlineScoreStats; the player
		// ID filter keeps only the current player's rows.
		ReadOnlineStatsCallbackListener readOnlineStatsCallbackListener = 
				new ReadOnlineStatsCallbackListener(javaApp, idArray, column, 
						mGooglePlayServices.getPlayersSubsystem().getCurrentPlayer().getId());
		
		Logger.LogOut("GPS readOnlineStats Start");
		for(int i=0; i<idArray.length; i++)					
		{				
			// idArray holds 1-based IDs; subtracting one gives the factory index, e.g. ID 1
			// reaches leaderboard 0 (EUROPE). Unknown IDs return null and are skipped.
			ILeaderboard currentLeaderboard = 
					mGooglePlayServices.getLeaderboardsSubsystem().
					getLeaderboardWithId(idArray[i]-1);
			
	    	if(currentLeaderboard != null)
	    	{ 
	    		Logger.LogOut("GPS readOnlineStats OLD " + i + " leaderboard name " + currentLeaderboard.getName());
	            // Requests the current player's neighbour rows with a fixed argument of 2.
	            ILeaderboard.IScoresLoader currentTask = 
	            		currentLeaderboard.getCurrentPlayerNeighbourRows(2);	
	    		
	            // The loader is recorded and started only if the listener was accepted, so the
	            // listener's pending count and loader list describe the same tasks.
	            if(currentTask.getTask().addCallbackListener(readOnlineStatsCallbackListener))
	            {
	                // The scores loader is kept in the listener's list.
	            	readOnlineStatsCallbackListener.addScoreLoader(currentTask);
	            	
	            	// Default score loader parameters.
	        		ILeaderboard.IScoresLoader.Parameters scoreLoaderParams = new ILeaderboard.IScoresLoader.Parameters();
	        		currentTask.setParameters(scoreLoaderParams);
	    			currentTask.getTask().start();
	            }
	    	}			
		}
		
		// The return value does not reflect whether any leaderboard was found or any task started.
		return true;
	}

	/**
	 * Second stage of readOnlineStats: for each leaderboard whose matching cell (same position i
	 * in arrayCells) has a positive score, loads the current player's own score row; the listener
	 * then raises each cell to the loaded score if that is higher.
	 */
	public boolean readOnlineScoreStats(int[] idArray, int column, ArrayList<OnlineStatsRow> arrayRowLabels, ArrayList<OnlineStatsColumn> arrayCells)
	{
		// The listener copies both lists, so later changes to the passed lists do not affect what
		// is reported.
		ReadOnlineScoreCallbackListener readOnlineScoreCallbackListener = 
				new ReadOnlineScoreCallbackListener(javaApp, column, arrayRowLabels, arrayCells, 
						mGooglePlayServices.getPlayersSubsystem().getCurrentPlayer().getId());
		
		Logger.LogOut("GPS SCORE START ");
		for(int i=0; i<idArray.length; i++)					
		{
			ILeaderboard currentLeaderboard = 
					mGooglePlayServices.getLeaderboardsSubsystem().
					getLeaderboardWithId(idArray[i]-1);
			
	    	if(currentLeaderboard != null)
	    	{ 
	    		// Pairs idArray[i] with arrayCells.get(i) by position, so arrayCells must be in
	    		// the same order as idArray and at least as long; shorter lists only log.
	    		if ( i<arrayCells.size())
	    		{
		    		// Cells with a score of zero or below start no load and keep their value in
		    		// the final report.
		    		if (arrayCells.get(i).mScore > 0)
		    		{
			    		Logger.LogOut("GPS SCORE START NEW " + i + " leaderboard name " + currentLeaderboard.getName());
	
			            // Requests only the current player's row, unlike the neighbour range used
			            // in the first stage.
			            ILeaderboard.IScoresLoader currentTask = currentLeaderboard.getCurrentPlayerScoreRow();	
			            if(currentTask.getTask().addCallbackListener(readOnlineScoreCallbackListener))
			            {
			            	readOnlineScoreCallbackListener.addScoreLoader(currentTask);
			            	
			            	// Default score loader parameters.
			        		ILeaderboard.IScoresLoader.Parameters scoreLoaderParams = 
			        				new ILeaderboard.IScoresLoader.Parameters();
			        		currentTask.setParameters(scoreLoaderParams);
			    			currentTask.getTask().start();
			            }
		    		}
	    		}
	    		else
	    		{
	    			Logger.LogOut("GPS SCORE START - PROBLEM WITH COUNTER !!!!");
	    		}
	    	}			
		}
		
		// With no loader to wait for, the first pass's result is reported at once.
		if (readOnlineScoreCallbackListener.mPendingTasks == 0)
			readOnlineScoreCallbackListener.onFinished(null);
		return true;
	}
	
	/**
	 * Loads the top 25 rows of each leaderboard with friends scope and reports all rows, since the
	 * empty player ID disables the player filter. Always returns true.
	 */
	public boolean readOnlineStatsForFriends(int[] idArray, int column)
	{
		// Built with the three-argument constructor, so mColumnIds stays null and the finish
		// handler reports to native code directly instead of chaining.
		ReadOnlineStatsCallbackListener readOnlineStatsCallbackListener = 
				new ReadOnlineStatsCallbackListener(javaApp, column, "");
		
		// The row count is fixed at 25 regardless of the caller.
		final int topRowsNumber = 25;
		
		for(int i=0; i<idArray.length; i++)					
		{
			ILeaderboard currentLeaderboard = 
					mGooglePlayServices.getLeaderboardsSubsystem().
					getLeaderboardWithId(idArray[i]-1);
			
	    	if(currentLeaderboard != null)
	    	{ 
		            ILeaderboard.IScoresLoader currentTask = 
		            		currentLeaderboard.getTopRowsRange(topRowsNumber);	
		    		
		            if(currentTask.getTask().addCallbackListener(readOnlineStatsCallbackListener))
		            {
		            	readOnlineStatsCallbackListener.addScoreLoader(currentTask);
		            	ILeaderboard.IScoresLoader.Parameters scoreLoaderParameters = 
		            			new ILeaderboard.IScoresLoader.Parameters();
		            	// Only this request changes the scope; the other loaders use default
		            	// parameters.
		            	scoreLoaderParameters.mScope = ILeaderboard.IScoresLoader.Parameters.Scope.FRIENDS;
		            	currentTask.setParameters(scoreLoaderParameters);
		    			currentTask.getTask().start();
		            }
	    	}			
		}
		
		return true;
	}
	
	/**
	 * Reads the top rows of each leaderboard, capped at 25. startIndex is not read, so the range
	 * always begins at the top. Always returns true.
	 */
	public boolean readOnlineStatsByRank(int[] idArray, int startIndex, int numberRecords, int column)
	{
		ReadOnlineStatsCallbackListener readOnlineStatsCallbackListener = 
				new ReadOnlineStatsCallbackListener(javaApp, column, "");
		
		// Upper limit for the number of rows requested.
		final int maxAmountVisibleLeaderboard = 25;
		
		for(int i=0; i<idArray.length; i++)					
		{
			ILeaderboard currentLeaderboard = 
					mGooglePlayServices.getLeaderboardsSubsystem().
					getLeaderboardWithId(idArray[i]-1);
			
	    	if(currentLeaderboard != null)
	    	{ 
		            // The request is clamped: numberRecords 40 asks for 25 rows, while 10 asks for
		            // 10.
		            ILeaderboard.IScoresLoader currentTask = 
		            		currentLeaderboard.getTopRowsRange(
		            				numberRecords > maxAmountVisibleLeaderboard ? 
		            						maxAmountVisibleLeaderboard : 
		            						numberRecords);
		    		
		            
		            if(currentTask.getTask().addCallbackListener(readOnlineStatsCallbackListener))
		            {
		            	readOnlineStatsCallbackListener.addScoreLoader(currentTask);
		            	ILeaderboard.IScoresLoader.Parameters scoreLoaderParameters = 
		            			new ILeaderboard.IScoresLoader.Parameters();
		            	currentTask.setParameters(scoreLoaderParameters);
		    			currentTask.getTask().start();
		            }
	    	}			
		}

		return true;
	}
	
	/**
	 * Reads rows around the current player on each leaderboard, with the same 25-row cap and
	 * direct reporting as readOnlineStatsByRank.
	 */
	public boolean readOnlineStatsByRankAroundPlayer(int[] idArray, int column, int numberRecords)
	{
		ReadOnlineStatsCallbackListener readOnlineStatsCallbackListener = 
		new ReadOnlineStatsCallbackListener(javaApp, column, "");
		
		// Upper limit for the number of rows requested.
		final int maxAmountVisibleLeaderboard = 25;
		
		for(int i=0; i<idArray.length; i++)					
		{
			ILeaderboard currentLeaderboard = 
					mGooglePlayServices.getLeaderboardsSubsystem().
					getLeaderboardWithId(idArray[i]-1);
			
	    	if(currentLeaderboard != null)
	    	{ 
	            // numberRecords is clamped to 25 before it reaches getCurrentPlayerNeighbourRows.
	            ILeaderboard.IScoresLoader currentTask = 
	            		currentLeaderboard.getCurrentPlayerNeighbourRows(
	            				numberRecords > maxAmountVisibleLeaderboard ? 
	            						maxAmountVisibleLeaderboard : 
	            						numberRecords);
	    		
	            
	            if(currentTask.getTask().addCallbackListener(readOnlineStatsCallbackListener))
	            {
	            	readOnlineStatsCallbackListener.addScoreLoader(currentTask);
	            	ILeaderboard.IScoresLoader.Parameters scoreLoaderParameters = 
	            			new ILeaderboard.IScoresLoader.Parameters();
	            	currentTask.setParameters(scoreLoaderParameters);
	    			currentTask.getTask().start();
	            }
	    	}			
		}

		return true;
	}
	
	/**
	 * Submits each score to its leaderboard, then also submits the highest submitted score to the
	 * leaderboard named by the last ID; one listener collects all submissions and reports once.
	 * idArray must be non-empty, and scoreArray at least as long as idArray.
	 */
	public boolean writeOnlineStats(int[] idArray, long[] scoreArray)
	{
		WriteOnlineStatsCallbackListener writeOnlineStatsCallbackListener = 
				new WriteOnlineStatsCallbackListener(javaApp);
		
		// Highest of the submitted scores
		long maxScore = 0;
		
		for(int i=0; i<idArray.length; i++)					
		{
			ILeaderboard currentLeaderboard = 
					mGooglePlayServices.getLeaderboardsSubsystem().
					getLeaderboardWithId(idArray[i]-1);
			
	    	if(currentLeaderboard != null)
	    	{ 
	    		
	    		Logger.LogOut("GPS writeOnlineStats " + idArray[i] + " " + scoreArray[i] + " "+ 
	            mGooglePlayServices.getLeaderboardsSubsystem().
				getLeaderboardWithId(idArray[i]-1));
	    		
	            ILeaderboard.IScoreSubmitter currentTask = 
	            		currentLeaderboard.submitScore(scoreArray[i]);
	            
	    		// maxScore starts at 0, so if every submitted score is negative the extra
	    		// submission sends 0. Scores of unknown leaderboards are skipped and do not count.
	    		if(maxScore <= scoreArray[i])
    				maxScore = scoreArray[i];
    					    		
	            // The submitter is started only if the listener was accepted, keeping its pending
	            // count in step with the tasks it waits for.
	            if(currentTask.getTask().addCallbackListener(writeOnlineStatsCallbackListener))
	            {
	            	writeOnlineStatsCallbackListener.addScoreSubmitter(currentTask);
	    			currentTask.getTask().start();
	            }
	    	}			
		}
		
		// The highest score is also submitted to the leaderboard of the last ID
    	ILeaderboard currentLeaderboard = 
				mGooglePlayServices.getLeaderboardsSubsystem().
				getLeaderboardWithId(idArray[idArray.length-1]-1);
    	// Example: IDs {1, 2, 6} with scores {300, 500, 200} give maxScore 500, so leaderboard
    	// index 5 receives 200 and then 500.
    	if(currentLeaderboard != null)
    	{        		
    		
            // This submission shares the listener with the earlier ones, so the single native
            // report waits for it as well.
            ILeaderboard.IScoreSubmitter currentTask = 
            		currentLeaderboard.submitScore(maxScore);
    		
            if(currentTask.getTask().addCallbackListener(writeOnlineStatsCallbackListener))
            {
            	writeOnlineStatsCallbackListener.addScoreSubmitter(currentTask);
    			currentTask.getTask().start();
            }
            
            Logger.LogOut("GPS writeOnlineStats End ");
    	}	
		
		return true;
	}
	
	public void showAllLeaderboardsUI()
	{		
		mGooglePlayServices.getLeaderboardsSubsystem().getLeaderboardsUITask().start();
	}	

	/**
	 * Parameters are final so the posted Runnable can capture them; the UI work runs later on the
	 * UI thread.
	 */
	public void showInviteUI(
			final int minAutomatchPlayers, 
			final int maxAutomatchPlayers)
	{
		javaApp.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	mGooglePlayServices5.mMultiplayer.showInviteUI(
            			minAutomatchPlayers, 
            			maxAutomatchPlayers);
            }
        });
	}
	
	public void showMatchmakingUI(
			final int minAutomatchPlayers, 
			final int maxAutomatchPlayers,
			final int gameVariant,
			final long exclusiveBitMask)
	{
		javaApp.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	mGooglePlayServices5.mMultiplayer.showMatchmakingUI(
            			minAutomatchPlayers, 
            			maxAutomatchPlayers,
            			gameVariant,
            			exclusiveBitMask);
            }
        });
	}
	
	/**
	 * Posts the send to javaApp.handler rather than running it directly; true only means the send
	 * was queued, not that it was delivered.
	 */
	public boolean sendUnreliableRealTimeData(
			final byte[] messageBuffer)
	{				
		// The same buffer reference is captured, so the caller must not reuse or change it before
		// the posted send runs.
		javaApp.handler.post(new Runnable() 
        {
		    public void run() 
		    {
		    	mGooglePlayServices5.mMultiplayer.sendUnreliableRealTimeData(messageBuffer);
		    }
        });
		
		return true;
	}
	
	public boolean isNetResourceValid()
	{
		return mGooglePlayServices5.mMultiplayer.isNetResourceValid();		
	}
	
	/**
	 * The validity check runs on the caller's thread and the leave runs later on the UI thread;
	 * true only means a leave was queued.
	 */
	public boolean leaveRoom()
	{		
		if(mGooglePlayServices5.mMultiplayer.isNetResourceValid())
		{		
			javaApp.runOnUiThread(new Runnable() 
	        {
	            public void run() 
	            {
	            	mGooglePlayServices5.mMultiplayer.leaveRoom();	            	
	            }
	        });
			return true;
		}
		return false;
	}
	
	public boolean showInvitationBoxUI()
	{
		javaApp.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	mGooglePlayServices5.mMultiplayer.showInvitationBoxUI();	            	
            }
        });
		
		return true;
	}
	
	/**
	 * Returns false without posting anything when checkInvitationId() fails; otherwise queues the
	 * accept on the UI thread and returns true.
	 */
	public boolean acceptPendingGameInvite()
	{
		if(mGooglePlayServices5.mMultiplayer.checkInvitationId())
		{
			javaApp.runOnUiThread(new Runnable() 
	        {
	            public void run() 
	            {
	            	mGooglePlayServices5.mMultiplayer.acceptPendingGameInvite();	            	
	            }
	        });
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same check-then-post pattern as acceptPendingGameInvite, with the decline running later on
	 * the UI thread.
	 */
	public boolean declineRoomInvitation()
	{
		if(mGooglePlayServices5.mMultiplayer.checkInvitationId())
		{
			javaApp.runOnUiThread(new Runnable() 
	        {
	            public void run() 
	            {
	            	mGooglePlayServices5.mMultiplayer.declineRoomInvitation();	            	
	            }
	        });
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * The methods from here down are called by the multiplayer side and forward straight to native
	 * callbacks, passing arguments unchanged.
	 */
	public int getGameVariant()
	{
		return javaApp.NativeCallback_GooglePlayGetGameVariant();
	}
	
	public void onShowInviteUIComplete(int resultCode)
	{
		javaApp.NativeCallback_GooglePlayOnShowInviteUIComplete(resultCode);
	}
	
	public void onRoomCreated(boolean bWasSuccessful)
	{
		javaApp.NativeCallback_GooglePlayOnRoomCreated(bWasSuccessful);
	}
	
	public void onRoomConnected(boolean bWasSuccessful, boolean bMatchedWithPlayers)
	{
		javaApp.NativeCallback_GooglePlayOnRoomConnected(bWasSuccessful, bMatchedWithPlayers);
	}
	
	public void onLeaveRoom(boolean bWasRoomCreated)
	{
		javaApp.NativeCallback_GooglePlayOnLeaveRoom(bWasRoomCreated);
	}
	
	public void onLeftRoom(boolean bWasSuccessful)
	{
		javaApp.NativeCallback_GooglePlayOnLeftRoom(bWasSuccessful);
	}
	
	public void onRealTimeMessageReceived(byte[] messageBuffer)
	{
		javaApp.NativeCallback_GooglePlayOnRealTimeMessageReceived(messageBuffer);
	}
	
	public void onInvitationReceived(String invitationId)
	{
		javaApp.NativeCallback_GooglePlayOnReceivedGameInvite(invitationId);
	}
	
	public void onInvitationAccepted()
	{
		javaApp.NativeCallback_GooglePlayOnGameInviteAccepted();
	}
	
	
	/**
	 * Forwards a connection loss to native code with no arguments and no local state change.
	 */
	public void onConnectionMysteriouslyLost()
	{
		javaApp.NativeCallback_GooglePlayOnConnectionMysteriouslyLost();
	}
	
	public void onOpponentLeftGame()
	{
		javaApp.NativeCallback_GooglePlayOnOpponentLeftGame();
	}
	
	public String getCurrentOpponentId()
	{
		return mGooglePlayServices5.mMultiplayer.getCurrentOpponentId();
	}
	
	// Reports the avatar as downloaded after a short delay on the UI thread.
	public void requestAvatar(final String PlayerID)
	{
		// Copied into a final local so the anonymous Runnable can use it.
		final UE3JavaApp app = javaApp;
		javaApp.runOnUiThread(new Runnable()
        {

            @Override
            public void run() 
            {
            	 try 
                 {
                     // Sleeps on the UI thread, blocking it for 100 milliseconds before reporting.
                     Thread.sleep(100);
                 } 
                 catch(InterruptedException ex) 
                 {
                     // Restores the interrupt flag so the interruption stays visible to later code
                     // on this thread; the callback still runs.
                     Thread.currentThread().interrupt();
                 }
                 // Always reports true with the requested player ID; no download is performed
                 // here.
                 app.NativeCallback_GooglePlayonAvatarDownloaded(true, PlayerID);
            }
        } );
		
	}
		
	/**
	 * Always returns null for any name and size.
	 */
	public byte[] getCachedAvatar(String AvatarName, int Size)
	{
		return null;
	}
	
	/**
	 * Lets other Java code report an avatar result through the same native callback that
	 * requestAvatar uses.
	 */
	public void onAvatarDownloaded(boolean bWasSuccessful, String PlayerID)
	{
		//just a wrapper
		javaApp.NativeCallback_GooglePlayonAvatarDownloaded(bWasSuccessful, PlayerID);
	}
	
	/***********************
	 **** CALLBACKS ********
	 ***********************
	*/

	private static class SignInCallback extends CallbacksListener 
	{
	    /**
	     * Registered in initialise() on the sign-in task, so it reports sign-in outcomes to native
	     * code whichever path started the sign-in.
	     */
	    private UE3JavaApp javaApp = null;
	    
		public SignInCallback(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
	
	    public void onStarted(CommonTask Task)
	    {
	    	Logger.LogOut("SignInCallBack onStarted");
	    }

	    public void onSuccess(CommonTask task)
	    {
	    	Logger.LogOut("SignInCallBack onSuccess");
	    	
	    	// Runs before the native success callback, so that the retry starts before native code
	    	// learns of the sign-in.
	    	javaApp.MicroTransactionsRetryInit();
	    	
	    	javaApp.NativeCallback_GooglePlayOnSignInSucceeded();
	    }
	
	    public void onFailed(CommonTask task)
	    {
	    	Logger.LogOut("SignInCallBack onFailed");
	    	javaApp.NativeCallback_GooglePlayOnSignInFailed();
	    }
	
	    public void onCancelled(CommonTask task)
	    {
	    	Logger.LogOut("SignInCallBack onCancelled");
	    	javaApp.NativeCallback_GooglePlayOnSignInCancelled();
	    }
	}
	
	/**
	 * Only success is reported; a failed or cancelled sign-out produces no native call from this
	 * listener.
	 */
	private static class SignOutCallback extends CallbacksListener 
	{
		private UE3JavaApp javaApp = null;
		
		public SignOutCallback(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
		
	    public void onSuccess(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnSignOutComplete();
	    }	
	}
	
	/**
	 * Added to the sign-in task only by SignInUpdateCallback, so it reacts to sign-ins started by
	 * beginUserInitiatedSignIn.
	 */
	private static class ManualSignInCallback extends CallbacksListener 
	{
		private UE3JavaApp javaApp = null;
		
		public ManualSignInCallback(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
		
	    /**
	     * Starting a user-driven sign-in turns automatic login on; cancelling below turns it back
	     * off.
	     */
	    public void onStarted(CommonTask task)
	    {
            javaApp.NativeCallback_GooglePlaySetAutomaticLoginEnabled(true);
	    }
	    
	    /**
	     * The automatic-login flag is cleared before the cancel is reported to native code.
	     */
	    public void onCancelled(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlaySetAutomaticLoginEnabled(false);
	    	Logger.LogOut("ManualSignInCallBack onCancelled");
	    	javaApp.NativeCallback_GooglePlayOnSignInCancelled();
	    }
	    
	    public void onSuccess(CommonTask task)
	    {
	    	Logger.LogOut("ManualSignInCallBack onSuccess");
	    	
	    	javaApp.NativeCallback_GooglePlayOnSignInSucceeded();
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	Logger.LogOut("SignInCallBack onFailed");
	    	javaApp.NativeCallback_GooglePlayOnSignInFailed();
	    }
	}
	
	/**
	 * Turns automatic login off when its task starts; in the code shown it is created in
	 * initialise() but not registered on any task.
	 */
	private static class ManualSignOutCallback extends CallbacksListener 
	{
		private UE3JavaApp javaApp = null;
		
		public ManualSignOutCallback(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
		
	    public void onStarted(CommonTask task)
	    {
            javaApp.NativeCallback_GooglePlaySetAutomaticLoginEnabled(false);
	    }      	
	}
	
	/**
	 * Added to the sign-in task after the update task succeeds; on sign-in success it fills the
	 * subsystems that are installed but not yet loaded.
	 */
	private static class SignInUpdateSubsystemsCallback extends CallbacksListener 
	{
	    private UE3JavaApp javaApp = null;
	    private GooglePlayServices mGooglePlayServices = null;	  
	    private UE3JavaGooglePlayServicesIntegration mGooglePlayServicesIntegration = null;  

		public SignInUpdateSubsystemsCallback(UE3JavaApp appInstance, 
				GooglePlayServices GooglePlayServices, UE3JavaGooglePlayServicesIntegration gpsIntegrationInstance)
		{
			javaApp = appInstance;
			mGooglePlayServices = GooglePlayServices;
			mGooglePlayServicesIntegration = gpsIntegrationInstance;
		}
		
		// Loads achievements and leaderboards after sign-in if they are not loaded yet.
	    public void onSuccess(CommonTask task)
	    {
	    	// Each subsystem is checked for installation before its getter is used, and loading is
	    	// skipped when data is already present, so repeat sign-ins do not reload.
	    	if(mGooglePlayServices.isSubsystemInstalled(SubsystemType.ACHIEVEMENTS))
	    	{
	    		if(!mGooglePlayServices.getAchievementsSubsystem().isAchievementsLoaded())
	    		{
	    			mGooglePlayServicesIntegration.readAchievements();
	    		}
    		}
	    	// Leaderboards are loaded by starting the task directly, with no listener here, so
	    	// their completion is not reported to native code from this class.
	    	if(mGooglePlayServices.isSubsystemInstalled(SubsystemType.LEADERBOARDS))
	    	{
	    		if (! mGooglePlayServices.getLeaderboardsSubsystem().isLeaderboardsLoaded())
	    		{
	    			mGooglePlayServices.getLeaderboardsSubsystem().getLeaderboardsLoadingTask().start();
	    		}
	    	}
	    }
	}
	
	/**
	 * Second step of the user sign-in path: after the update task succeeds it attaches the
	 * per-sign-in listeners and starts sign-in.
	 */
	private static class SignInUpdateCallback extends CallbacksListener 
	{
	    private UE3JavaApp javaApp = null;
	    private GooglePlayServices mGooglePlayServices = null;
	    
		public SignInUpdateCallback(UE3JavaApp appInstance, GooglePlayServices GooglePlayServices)
		{
			javaApp = appInstance;
			mGooglePlayServices = GooglePlayServices;
		}
		
		// Signs in once the update task has succeeded.
	    public void onSuccess(CommonTask task)
	    {
	    	// Both listeners are added before signIn() so none of its events are missed; they read
	    	// the outer class's static fields, which initialise() must have set.
	    	mGooglePlayServices.getSignInSubsystem().getSignInTask().addCallbackListener(mSignInUpdateSubsystemsCallback, 
	    			false);
	    	mGooglePlayServices.getSignInSubsystem().getSignInTask().addCallbackListener(mManualSignInCallback, 
	    			false);
	    	// Failure of the update task never reaches this line; onFailed reports it to native
	    	// code instead.
	    	mGooglePlayServices.getSignInSubsystem().signIn();
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnSignInFailed();
	    }	    		
	}
	
	/**
	 * Clears the in-progress flag on every outcome before reporting; success reports true, failure
	 * and cancel report false.
	 */
	private static class ReadFriendsCallback extends CallbacksListener 
	{
		private UE3JavaApp javaApp = null;
		private UE3JavaGooglePlayServicesIntegration mGooglePlayServicesIntegration = null;
		
		public ReadFriendsCallback(UE3JavaApp appInstance, UE3JavaGooglePlayServicesIntegration gpsIntegrationInstance)
		{
			javaApp = appInstance;
			mGooglePlayServicesIntegration = gpsIntegrationInstance;
		}
		
	    /**
	     * The flag is cleared before the native call, so native code sees it false if it reads it
	     * in the callback.
	     */
	    public void onSuccess(CommonTask task)
	    {
	    	mGooglePlayServicesIntegration.mLoadingFriendsListInProgress = false;
	    	javaApp.NativeCallback_GooglePlayOnReadFriendsComplete(true);
	    }      
	    
	    public void onCancelled(CommonTask task)
	    {
	    	mGooglePlayServicesIntegration.mLoadingFriendsListInProgress = false;
	    	javaApp.NativeCallback_GooglePlayOnReadFriendsComplete(false);
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	mGooglePlayServicesIntegration.mLoadingFriendsListInProgress = false;
	    	javaApp.NativeCallback_GooglePlayOnReadFriendsComplete(false);
	    }
	}
	
    /**
     * Maps the three outcomes of an achievements load to one boolean for native code: true only on
     * success.
     */
    private static class ReadAchievementsCallback extends CallbacksListener 
    {
    	private UE3JavaApp javaApp = null;
    	
		public ReadAchievementsCallback(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
		
	    public void onSuccess(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnReadAchievementsComplete(true);
	    }      
	    
	    public void onCancelled(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnReadAchievementsComplete(false);
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnReadAchievementsComplete(false);
	    }
	}
    
    /**
     * Reports one boolean per achievement update task, true only on success.
     */
    private static class UpdateAchievementCallback extends CallbacksListener 
    {
    	private UE3JavaApp javaApp = null;
    	
		public UpdateAchievementCallback(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
		    
	    public void onSuccess(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnAchievementUpdated(true);    	
	    }      
	    
	    public void onCancelled(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnAchievementUpdated(false);    	
	    }
	    
	    public void onFailed(CommonTask task)
	    {	    	
	    	javaApp.NativeCallback_GooglePlayOnAchievementUpdated(false);    	
	    }
	}
    
	/**
	 * Counts the submit tasks it is attached to and reports once, when the last one finishes,
	 * whether every one succeeded.
	 */
	public static class WriteOnlineStatsCallbackListener extends CallbacksListener
	{
	    private UE3JavaApp javaApp = null;
	    /**
	     * Incremented in onListenerAdded and decremented in onFinished; the native report fires
	     * when it drops to zero or below.
	     */
	    private int mPendingTasks = 0;
	    /**
	     * Starts true and only ever goes false, so a single failure makes the combined result
	     * false.
	     */
	    private boolean mAllSuccessful = true;
	    private ArrayList<ILeaderboard.IScoreSubmitter> mScoreSubmitterList = new ArrayList<ILeaderboard.IScoreSubmitter>();
	    
		public WriteOnlineStatsCallbackListener(UE3JavaApp appInstance)
		{
			javaApp = appInstance;
		}
		
	    public void addScoreSubmitter(ILeaderboard.IScoreSubmitter scoreSubmitter)
	    {
	    	mScoreSubmitterList.add(scoreSubmitter);
	    }
	    
	    /**
	     * Counts each listener registration, so the count equals the number of tasks this listener
	     * waits for.
	     */
	    public void onListenerAdded(CommonTask task)
	    {
	       ++mPendingTasks;
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	mAllSuccessful = false;
	    }
	    
	    /**
	     * Fires the native report when the count reaches zero; if onFinished were called more
	     * times than listeners were added, each extra call would report again.
	     */
	    public void onFinished(CommonTask task)
	    {
	    	--mPendingTasks;
	    	
	        // Example: three submissions raise the count to 3; the third onFinished brings it to 0
	        // and sends one report.
	        if(mPendingTasks <= 0)
	        {
	        	javaApp.NativeCallback_GooglePlayOnScoreSubmitted(mAllSuccessful);
	        }
	    }
	}
	
	/**
	 * Collects the current player's own score rows after stage one of readOnlineStats and merges
	 * them into the copied cell list, keeping the higher score per column, before one native
	 * report.
	 */
	public static class ReadOnlineScoreCallbackListener extends CallbacksListener
	{
	    private UE3JavaApp javaApp = null;
	    private int mPendingTasks = 0;
	    private boolean mAllSuccessful = true;
	    private int mSortColumnId = -1;
	    private String mGetPlayerIdScores = "";
	    /**
	     * Holds every loader started for this listener, read in order once all tasks have
	     * finished.
	     */
	    private ArrayList<ILeaderboard.IScoresLoader> mScoresLoaderList = 
	    		new ArrayList<ILeaderboard.IScoresLoader>();
	    
	    private ArrayList<OnlineStatsRow> mArrayRowLabels = null;
		private ArrayList<OnlineStatsColumn> mArrayCells = null;
		
		public ReadOnlineScoreCallbackListener(UE3JavaApp appInstance, int sortColumn, 
			ArrayList<OnlineStatsRow> arrayRowLabels, ArrayList<OnlineStatsColumn> arrayCells   , String PlayerID)
		{
			javaApp = appInstance;
			mSortColumnId = sortColumn;
			mGetPlayerIdScores = PlayerID;
			// Copies are taken so the lists passed in and the ones reported are separate objects.
			mArrayRowLabels = new  ArrayList<OnlineStatsRow>(arrayRowLabels);
			mArrayCells = new  ArrayList<OnlineStatsColumn>(arrayCells);
		}
		
	    public void addScoreLoader(ILeaderboard.IScoresLoader scoresLoader)
	    {
	    	mScoresLoaderList.add(scoresLoader);
	    }
	    
	    public void onListenerAdded(CommonTask task)
	    {
	       ++mPendingTasks;
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	mAllSuccessful = false;
	    }
	    
		/**
		 * Runs the merge only when the pending count reaches zero or below; readOnlineScoreStats
		 * calls it directly with null when no loader was started, which takes the count to -1 and
		 * reports the copied lists unchanged.
		 */
		public void onFinished(CommonTask task)
	    {
	    	--mPendingTasks;
	    	
	        // Everything below runs once per batch, after the last pending task, so all loaders
	        // have had the chance to finish.
	        if(mPendingTasks <= 0)
	        {
	        	for (int zzz=0; zzz < mArrayCells.size() ; zzz++)
	   		 	{
	        		Logger.LogOut("GPS onFinished SCORE START arrayCells mColumnNo " + mArrayCells.get(zzz).mColumnNo +
	        				" score " + mArrayCells.get(zzz).mScore	);
	   		   }
	        	
	        	
	        	int k = 0;
	        	// Loaders whose rows are not loaded are skipped and mark the whole result
	        	// unsuccessful, but the other loaders still contribute.
	        	for(ILeaderboard.IScoresLoader leaderboardLoading : mScoresLoaderList)
	        	{
	        		k++;
	        		
	        		// Checked per loader rather than relying on onFailed, so a loader that ended
	        		// without rows also clears the success flag.
	        		if(!leaderboardLoading.areScoreRowsLoaded())
	        		{
	        			mAllSuccessful = false;
	        			continue;
	        		}
	        		
	        		ILeaderboard leaderboard = leaderboardLoading.getLeaderboard();
	        		ILeaderboard.IScoreRow[] leaderboardRows = leaderboardLoading.getLoadedScoreRows();        		
	        		
	        		for(int i=0; i<leaderboardRows.length; i++)
	        		{	        				        		
	        			// Only rows of the requested player are used, unless no player is set.
	        			if(mGetPlayerIdScores.equals("") || mGetPlayerIdScores.equals(leaderboardRows[i].getPositionPlayer().getId()))
	        			{
	        				Logger.LogOut("GPS onFinished  leaderboardRows i " + i + " " + leaderboardRows[i].getCellValue(0) + " Name " +	leaderboardRows[i].getPositionPlayer().getUsername());
	        				for (int zz=1; zz<leaderboardRows[i].getCellsNumber(); zz++)
	        				{   
	        	        		Logger.LogOut("GPS onFinished  zz  " + zz + " " + leaderboardRows[i].getCellValue(zz) + " Name " +	leaderboardRows[i].getPositionPlayer().getUsername());
	        					
	        				}
	        				
	        				// The column number is the 0-based leaderboard index plus one,
	        				// matching the 1-based IDs native code sent; the row index is -1
	        				// because this cell is only used for matching.
	        				OnlineStatsColumn scoreCell = new OnlineStatsColumn((int)(leaderboard.getId()+1), (long) leaderboardRows[i].getCellValue(0), -1);
	
	        				// Every cell with the same column number is compared, not just the
	        				// first.
	        				for (int zzz = 0; zzz < mArrayCells.size() ; zzz++)
	        				{
	        					if (mArrayCells.get(zzz).mColumnNo == scoreCell.mColumnNo)
	        					{
	        					  // Keeps the higher score: a cell holding 500 stays 500 when 400
	        					  // is loaded, and becomes 700 when 700 is loaded. Row labels are
	        					  // not changed here.
	        					  if (mArrayCells.get(zzz).mScore < scoreCell.mScore )
	        					  {
	        						  
	        					     mArrayCells.get(zzz).mScore = scoreCell.mScore;
	        					     
	        					  }
	        					}
	        					
	        				}
	            				
	        			}
	        		}
	        	}
	        	
	    		Logger.LogOut("GPS onFinished SCORE END " + mAllSuccessful );
	    		
	        	for (int zzz=0; zzz < mArrayCells.size() ; zzz++)
	   		 	{
	        		Logger.LogOut("GPS onFinished SCORE END arrayCells mColumnNo " + mArrayCells.get(zzz).mColumnNo +
	        				" score " + mArrayCells.get(zzz).mScore	);
	   		   }
	        	
	        	// Sends the copied row labels unchanged and the possibly raised cells, with the
	        	// combined success flag.
	        	javaApp.NativeCallback_GooglePlayOnLeaderboardScoresLoaded(mArrayRowLabels.toArray(),
	        	mArrayCells.toArray(), mAllSuccessful);
	        }
	    }
	}
	
	/**
	 * Gathers loaded leaderboard rows into player rows and score cells; depending on how it was
	 * built it either reports them to native code or hands them to readOnlineScoreStats for a
	 * second pass.
	 */
	public static class ReadOnlineStatsCallbackListener extends CallbacksListener
	{
	    private UE3JavaApp javaApp = null;
	    private int mPendingTasks = 0;
	    private boolean mAllSuccessful = true;
	    private int mSortColumnId = -1;
	    private String mGetPlayerIdScores = "";
	    private ArrayList<ILeaderboard.IScoresLoader> mScoresLoaderList = 
	    		new ArrayList<ILeaderboard.IScoresLoader>();
	    /**
	     * Non-null only when built with the four-argument constructor, which readOnlineStats uses;
	     * it selects the chained second pass.
	     */
	    private int [] mColumnIds = null; //used to resubmit read with SCORES

		public ReadOnlineStatsCallbackListener(UE3JavaApp appInstance, int sortColumn, String PlayerID)
		{
			javaApp = appInstance;
			mSortColumnId = sortColumn;
			mGetPlayerIdScores = PlayerID;
		}
		
		// Used to resubmit read with SCORES
		public ReadOnlineStatsCallbackListener(UE3JavaApp appInstance, int [] columnIds, int sortColumn, String PlayerID)
		{
			// This constructor is the only one that sets mColumnIds, and so the only one whose
			// listener chains into readOnlineScoreStats.
			javaApp = appInstance;
			mSortColumnId = sortColumn;
			mGetPlayerIdScores = PlayerID;
			mColumnIds = columnIds;
		}
		
	    public void addScoreLoader(ILeaderboard.IScoresLoader scoresLoader)
	    {
	    	mScoresLoaderList.add(scoresLoader);
	    }
	    
	    public void onListenerAdded(CommonTask task)
	    {
	       ++mPendingTasks;
	    }
	    
	    public void onFailed(CommonTask task)
	    {
	    	mAllSuccessful = false;
	    }
	    
	    /**
	     * Like the other listeners, it decrements a count raised by onListenerAdded and builds the
	     * result only when the count reaches zero or below.
	     */
	    public void onFinished(CommonTask task)
	    {
	    	--mPendingTasks;
	    	
	        // Fresh lists are built for each finished batch, so one listener's results never mix
	        // with another's.
	        if(mPendingTasks <= 0)
	        {
	        	ArrayList<OnlineStatsRow> arrayRowLabels = new ArrayList<OnlineStatsRow>();
	        	ArrayList<OnlineStatsColumn> arrayCells = new ArrayList<OnlineStatsColumn>();
	        	
	        	int k = 0;
	        	for(ILeaderboard.IScoresLoader leaderboardLoading : mScoresLoaderList)
	        	{
	        		k++;
	        		
	        		// A loader without rows is skipped and clears the success flag; rows from the
	        		// other loaders are still used.
	        		if(!leaderboardLoading.areScoreRowsLoaded())
	        		{
	        			mAllSuccessful = false;
	        			continue;
	        		}
	        		
	        		ILeaderboard leaderboard = leaderboardLoading.getLeaderboard();
	        		ILeaderboard.IScoreRow[] leaderboardRows = leaderboardLoading.getLoadedScoreRows();        		
	        		
	        		for(int i=0; i<leaderboardRows.length; i++)
	        		{	        				        		
	        			// Only rows of the requested player are used, unless no player is set.
	        			if(mGetPlayerIdScores.equals("") || mGetPlayerIdScores.equals(leaderboardRows[i].getPositionPlayer().getId()))
	        			{
	        				// One cell is added per kept row; its row index is filled in below
	        				// once the player's row is found or created.
	        				OnlineStatsColumn scoreCell = new OnlineStatsColumn((int)(leaderboard.getId()+1), (long) leaderboardRows[i].getCellValue(0), -1);
	        				arrayCells.add(scoreCell);
	        					
	        				int j = 0;
	        				// Finds an existing row for the same player, so a player appearing on
	        				// several leaderboards gets a single row and several cells pointing at
	        				// it.
	        				for(; j < arrayRowLabels.size(); j++)
	        				{
	        					if(arrayRowLabels.get(j).mPlayerId.equals(leaderboardRows[i].getPositionPlayer().getId()))
	        					{
	        						scoreCell.mOnlineStatsRowInd = j;
		        					// Rank is taken only from the leaderboard whose 1-based ID
		        					// equals mSortColumnId: with sort column 3, only leaderboard
		        					// index 2 sets ranks.
		        					if(leaderboard.getId()+1 == mSortColumnId)
	        						{
	        							arrayRowLabels.get(j).mRank = leaderboardRows[i].getPosition();
	        						}
	        						
	        						break;
	        					}
	        				}
	        				
	        				// The loop ran to the end without a match, so a new row is appended;
	        				// its rank is -1 unless this is the sort leaderboard.
	        				if(j >= arrayRowLabels.size())
	        				{	        						
	        						arrayRowLabels.add(
	        								new OnlineStatsRow(
	        										leaderboardRows[i].getPositionPlayer().getId(), 
	        										leaderboard.getId()+1 == mSortColumnId ? leaderboardRows[i].getPosition() : -1, 
	        										leaderboardRows[i].getPositionPlayer().getUsername()));
	        						// The new row is last, so the cell points at size minus one,
	        						// e.g. index 0 for the first player.
	        						scoreCell.mOnlineStatsRowInd = arrayRowLabels.size()-1;
	        				}
	        			
	        			}
	        		}
	        	}
	        	
	    		Logger.LogOut("GPS onFinished Leaderboard END " + mAllSuccessful );
	    		
	        	for (int zzz=0; zzz < arrayCells.size() ; zzz++)
	   		   {
	        		Logger.LogOut("GPS onFinished Leaderboard END arrayCells mColumnNo " + arrayCells.get(zzz).mColumnNo +
	        				" score " + arrayCells.get(zzz).mScore	);
	   		   }
	        	
	        	// The second pass runs only when rows were found and IDs were supplied; it reports
	        	// to native code itself, so this listener does not report in that case.
	        	if(arrayRowLabels.size() > 0 && mColumnIds != null)
	        	{
	        		javaApp.mGooglePlayServicesIntegration.
	        		readOnlineScoreStats(mColumnIds, mSortColumnId, arrayRowLabels, arrayCells );	        		
	        	} 
	        	else
	        	{
	        		// Reached for the friends, by-rank and around-player reads, and for
	        		// readOnlineStats when no rows were found.
	        		javaApp.NativeCallback_GooglePlayOnLeaderboardScoresLoaded(arrayRowLabels.toArray(),
	        		arrayCells.toArray(), mAllSuccessful);
	        	}
	        }
	    }
	}
	
    /**
     * Registered once in initialise(); each time the leaderboards UI task finishes it notifies
     * native code, then checks sign-in state.
     */
    private static class LeaderboardsUIClosedCallbackListener extends CallbacksListener 
    {
    	private UE3JavaApp javaApp = null;
    	private GooglePlayServices mGooglePlayServices = null;
    	
		public LeaderboardsUIClosedCallbackListener(UE3JavaApp appInstance, GooglePlayServices GooglePlayServices)
		{
			javaApp = appInstance;
			mGooglePlayServices = GooglePlayServices;
		}
		
	    /**
	     * The native close callback comes first, before any change to automatic login.
	     */
	    public void onFinished(CommonTask task)
	    {
	    	javaApp.NativeCallback_GooglePlayOnShowAllLeaderboardsUIComplete();
	    	
	    	// Disable automatic login if the user is no longer signed in
	    	if (mGooglePlayServices.getSignInSubsystem()!= null && mGooglePlayServices.getSignInSubsystem().isSignedIn() == false)
	    	{
	    		javaApp.NativeCallback_GooglePlaySetAutomaticLoginEnabled(false);
	    	}	    	
	    }      
	}
	
    /**
     * Same sign-in check as the leaderboards listener, but without a native close callback.
     */
    private static class AchievementsUIClosedCallbackListener extends CallbacksListener 
    {
    	private UE3JavaApp javaApp = null;
    	private GooglePlayServices mGooglePlayServices = null;
    	
		public AchievementsUIClosedCallbackListener(UE3JavaApp appInstance, GooglePlayServices GooglePlayServices)
		{
			javaApp = appInstance;
			mGooglePlayServices = GooglePlayServices;
		}
		
	    /**
	     * Automatic login is disabled only when a sign-in subsystem exists and reports signed out;
	     * if it is null nothing changes.
	     */
	    public void onFinished(CommonTask task)
	    {
	    	// Disable automatic login if the user is no longer signed in
	    	if (mGooglePlayServices.getSignInSubsystem() != null  && mGooglePlayServices.getSignInSubsystem().isSignedIn() == false)
	    	{
	    		javaApp.NativeCallback_GooglePlaySetAutomaticLoginEnabled(false);
	    	}
	    }      
	}
	
	/**
	 * One player in a leaderboard result, shared by all score cells whose row index points at it.
	 */
	static public class OnlineStatsRow
	{				
		// Player ID as a String, as returned by the player's getId()
		public String mPlayerId;
		
		/**
		 * Position on the sort-column leaderboard, or -1 when that leaderboard did not include
		 * this player.
		 */
		public long mRank = -1;
		public String mNickName = "";
		
		public OnlineStatsRow(String playerId, long rank, String nickName)
		{
			mPlayerId = playerId;
			mRank = rank;
			mNickName = nickName;
		}
	}
	
	/**
	 * One score for one leaderboard, linked to a player row by index.
	 */
	public static class OnlineStatsColumn
	{		
		/**
		 * 1-based leaderboard ID: the 0-based index plus one, matching the IDs native code sends.
		 */
		public int mColumnNo;
		public long mScore;
		/**
		 * Index into the row list the cell was built with, or -1 for cells that are not linked to
		 * a row.
		 */
		public int mOnlineStatsRowInd;
		
		public OnlineStatsColumn(int columnNo, long score, int onlineStatsRowInd)
		{
			mColumnNo = columnNo;
			mScore = score;
			mOnlineStatsRowInd = onlineStatsRowInd;
		}
	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to the integration object that
	 * created it.
	 */
	public class AchievementDetails
	{
		public int mId = -1;	
		public String mName = "";
		public String mDescription = "";
		public boolean mIsHidden = false;
		public boolean mIsUnlocked = false;
		
		AchievementDetails(int id, String name, String description, boolean isHidden, boolean isUnlocked)
		{
			// Stores a 1-based ID: the position in achievement_ids plus one, the same numbering
			// unlockAchievement expects.
			mId = id + 1;
			mName = name;
			mDescription = description;
			mIsHidden = isHidden;
			mIsUnlocked = isUnlocked;
		}
	}
	
	/**
	 * Only an empty array of this type is created in the code shown, by getFriends().
	 */
	public static class Friend
	{
		public String mId = "";
		public String mNick = "";
		
		Friend(String id, String nick)
		{
			mId = id;
			mNick = nick;
		}
	}
}
