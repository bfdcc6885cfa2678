/*
 * Defines a pluggable services layer. A concrete subclass, created by a Factory, holds at most one
 * Subsystem per SubsystemType in an EnumMap and forwards application lifecycle events and activity
 * results to each installed one. Subsystems register themselves through
 * installInGooglePlayServices, which binds them to the service object and then calls
 * installSubsystem. The nested interfaces describe what each kind exposes: connection state,
 * updates, sign-in, players, achievements and leaderboards, with longer work handed out as
 * CommonTask objects. The typed getters in the base class return null, so a subclass exposes a
 * subsystem only by overriding its getter.
 */
package com.talbedor.realboxing;

import android.content.Intent;

import java.util.EnumMap;
import java.util.Hashtable;

public abstract class GooglePlayServices {

	
	/*
	 * 
	 * Sub Interfaces and enums
	 * 
	 */
	
	
	static public enum Build {
		GOOGLE_PLAY,
		FAKE;
	}
	
	static public enum Version {
		VERSION_5;
	}
	
	/**
	 * Declaration order is the order in which lifecycle events and activity results reach
	 * installed subsystems. Each value keys at most one entry in mSubsystems.
	 */
	static public enum SubsystemType
	{
		INTERNET_CONNECTION,
		UPDATER,
		SIGN_IN,
		PLAYERS,
		ACHIEVEMENTS,
		LEADERBOARDS;
	}
	
	
	static public interface IInternetConnectionSubsystem
	{
		public abstract boolean hasInternetConnection();
		public abstract CommonTask<?> getInternetConnectionStateUpdateTask();
	}
	
	static public interface IUpdaterSubsystem
	{
		public abstract CommonTask<?> getUpdateTask();
		public abstract boolean isGooglePlayServicesUpToDate();
	}
	
	static public interface ISignInSubsystem
	{
		public abstract CommonTask<?> getSignInTask();
		public abstract boolean signIn();

		public abstract CommonTask<?> getSignOutTask();
		public abstract boolean signOut();
		
		public abstract boolean isSignedIn();
	}
	
	static public interface IPlayersSubsystem
	{
		public abstract IPlayer getCurrentPlayer();
		public abstract boolean isCurrentPlayerLoaded();
		public abstract CommonTask<?> getCurrentPlayerLoadingTask();
	}
	
	static public interface IAchievementsSubsystem
	{
		public abstract IAchievement getAchievementWithId(String id);
		public abstract IAchievement[] getAllAchievements();
		public abstract Hashtable<String, IAchievement> getAllAchievementsAsHashtable();
		
		public abstract boolean isAchievementsLoaded();
		
		public abstract CommonTask<?> getAchievementsLoadingTask();
		public abstract CommonTask<?> getAchievementsUITask();
	}

	static public interface ILeaderboardsSubsystem
	{
		/**
		 * Leaderboards are looked up by int id, while achievements use String ids.
		 */
		public abstract ILeaderboard getLeaderboardWithId(int id);
		
		public abstract boolean isLeaderboardsLoaded();
		
		public abstract CommonTask<?> getLeaderboardsLoadingTask();
		public abstract CommonTask<?> getLeaderboardsUITask();
	}

	
	/*
	 * 
	 * Sub Sub Interfaces (Storage / Interaction)
	 * 
	 */
	
	static public interface IPlayer
	{
		public abstract boolean isLoaded();
		public abstract CommonTask<?> getLoadingTask();
		
		public abstract String getId();
		public abstract String getUsername();
	}
	
	static public interface IAchievement 
	{
		public static  enum State
		{
			HIDDEN,
			REVEALED,
			UNLOCKED;
		}
		
		public abstract String getId();
		public abstract String getName();
		public abstract String getDescription();
		
		public abstract boolean isProgressive();
		public abstract int getProgress();
		public abstract State getState();

		public abstract boolean setUpdateProgress(int newProgress);
		public abstract boolean setUpdateState(State newState);
		public abstract CommonTask<?> getUpdateTask();
	}

	static public interface ILeaderboard
	{
		public static interface IScoreRow
		{
			public abstract String getPositionId();
			public abstract String getPositionName();
			public abstract long getPosition();
			public abstract int getCellsNumber();
			public abstract IPlayer getPositionPlayer();
			public abstract String getCellAsString(int cellIndex);
			public abstract float getCellValue(int cellIndex);
		}
		
		public static interface IScoresLoader
		{
			/**
			 * Mutable settings for a scores query. A new instance selects all-time public scores
			 * until mSpan or mScope is changed and passed to setParameters.
			 */
			public static class Parameters
			{
				public static enum Span
				{
					ALL_TIME,
					MONTHLY,
					WEEKLY,
					DAILY;
				}
				public static enum Scope
				{
					PUBLIC,
					FRIENDS;
				}
				
				public Span mSpan;
				public Scope mScope;
				
				public Parameters()
				{
					mSpan = Span.ALL_TIME;
					mScope = Scope.PUBLIC;
				}
			}
			
			ILeaderboard getLeaderboard();
			IScoreRow[] getLoadedScoreRows();
			boolean areScoreRowsLoaded();
			Parameters getParameters();
			CommonTask<?> getTask();

			void setParameters(Parameters parameters);
		}
		
		public static interface IScoreSubmitter
		{
			ILeaderboard getLeaderboard();
			long getSubmittedScore();
			boolean isScoreSubmitted();
			boolean isNewHighScore();
			CommonTask<?> getTask();
		}
		
		/**
		 * Each query returns an IScoresLoader that carries the rows, its parameters and a task,
		 * rather than returning the rows themselves.
		 */
		public abstract ILeaderboard.IScoresLoader getCurrentPlayerScoreRow();
		public abstract ILeaderboard.IScoresLoader getScoreRowOfPlayerWithId(String id);
		public abstract ILeaderboard.IScoresLoader getScoreRowAtPosition(int position);
		public abstract ILeaderboard.IScoresLoader getScoreRowRange(int startPosition, int scoresNumber);
		public abstract ILeaderboard.IScoresLoader getCurrentPlayerNeighbourRows(int scoresNumberWindow);
		public abstract ILeaderboard.IScoresLoader getTopRowsRange(int scoresNumber);
		public abstract ILeaderboard.IScoreSubmitter submitScore(long score);
		
		public abstract int getId();
		public abstract String getName();
	}

	
	/*
	 * 
	 * Subsystem abstract class
	 * 
	 */
	
	static public abstract class Subsystem<G extends GooglePlayServices>
	{
		/**
		 * Null until installInGooglePlayServices is called with a service that lacks this type.
		 * Once set, it is kept even if the hook then refuses installation.
		 */
		G mGooglePlayServices;
		
		protected Subsystem()
		{
			mGooglePlayServices = null;
		}
		
		/**
		 * Rejects a null service, or one that already holds a subsystem of this type. The
		 * back-reference is set before whenInstalledInGooglePlayServices runs, so the hook can
		 * reach the service. The subsystem is added to the map, and true returned, only if the
		 * hook returns true.
		 */
		protected final boolean installInGooglePlayServices(G service)
		{
			if(service != null && !service.isSubsystemInstalled(this.getSubsystemType())) 
			{
				mGooglePlayServices = service;
				
				if(whenInstalledInGooglePlayServices())
				{	
					mGooglePlayServices.installSubsystem(this);
					
					return true;
				}
			}
			
			return false;
		}
		
		protected G getGooglePlayServices()
		{
			return mGooglePlayServices;
		}
		
		
		/**
		 * Both default to false, so isSubsystemSupported and isSubsystemAvailable report false for
		 * an installed subsystem that does not override them.
		 */
		public boolean isSupported() {
			return false;
		}

		public boolean isAvailable() {
			return false;
		}

		protected abstract boolean whenInstalledInGooglePlayServices();

		public abstract SubsystemType getSubsystemType();

		/**
		 * Lifecycle hooks do nothing by default; the owning GooglePlayServices calls them for each
		 * installed subsystem.
		 */
		protected void onApplicationStart()
		{
			
		}

		protected void onApplicationPause()
		{
			
		}

		protected void onApplicationResume()
		{
			
		}

		protected void onApplicationStop()
		{
			
		}
		
		
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			
		}
	}
	
	
	/*
	 * 
	 *  abstract class
	 * 
	 */
	static public abstract class Factory<G extends GooglePlayServices>
	{
		/**
		 * Stays null unless a subclass assigns it; the base class never does.
		 */
		protected G mGooglePlayServices;
		
		protected Factory()
		{
			mGooglePlayServices = null;
		}
		
		public abstract GooglePlayServices build();
		
		public GooglePlayServices getGooglePlayServices()
		{
			return mGooglePlayServices;
		}
	}
	
	/*
	 * 
	 * Main Class / Interface / Abstract class / Implementation
	 * 
	 */
	
	private EnumMap<SubsystemType, Subsystem<?>> mSubsystems;
	
	protected GooglePlayServices()
	{
		// Keyed by SubsystemType, the map has one slot per type, and installSubsystem overwrites
		// whatever that slot holds.
		mSubsystems = new EnumMap<SubsystemType, Subsystem<?>>(SubsystemType.class);
	}
	
	public void onApplicationStart()
	{
		// Walks SubsystemType in declaration order, so INTERNET_CONNECTION is called first and
		// LEADERBOARDS last, and types with no installed subsystem are skipped. The pause, resume,
		// stop and activity-result methods below follow the same pattern.
		for(SubsystemType type: SubsystemType.values())
	    {
	    	if(mSubsystems.get(type) != null)
	    	{
	    		mSubsystems.get(type).onApplicationStart();
	    	}
	    }
	}
	
	public void onApplicationPause()
	{
		for(SubsystemType type: SubsystemType.values())
	    {
	    	if(mSubsystems.get(type) != null)
	    	{
	    		mSubsystems.get(type).onApplicationPause();
	    	}
	    }
	}
	
	public void onApplicationResume()
	{
		for(SubsystemType type: SubsystemType.values())
	    {
	    	if(mSubsystems.get(type) != null)
	    	{
	    		mSubsystems.get(type).onApplicationResume();
	    	}
	    }
	}
	
	public void onApplicationStop()
	{
		for(SubsystemType type: SubsystemType.values())
	    {
	    	if(mSubsystems.get(type) != null)
	    	{
	    		mSubsystems.get(type).onApplicationStop();
	    	}
	    }
	}
	
	abstract public Build getBuild();
	abstract public Version getVersion();
	
	abstract public boolean isSupported();
	abstract public boolean isAvailable();
	
	abstract void whenBuilt();
	

	
	// Activity
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every installed subsystem receives every result, with no filtering by requestCode here,
		// so each subsystem has to pick out its own codes.
		for(SubsystemType type: SubsystemType.values())
	    {
	    	if(mSubsystems.get(type) != null)
	    	{
	    		mSubsystems.get(type).onActivityResult(requestCode, resultCode, data);
	    	}
	    }
	}
	
	
	/* Subsystems internal use */
	
	protected void installSubsystem(Subsystem<?> subsystem)
	{
		// Replaces any subsystem already stored under the same type; the duplicate check lives in
		// Subsystem.installInGooglePlayServices.
		mSubsystems.put(subsystem.getSubsystemType(), subsystem);
	}
	

	/* Subsystems Access */
	
	public IInternetConnectionSubsystem getInternetConnectionSubsystem()
	{
		return null;
	}
	
	public IUpdaterSubsystem getUpdaterSubsystem()
	{
		return null;
	}
	
	public ISignInSubsystem getSignInSubsystem()
	{
		return null;
	}
	
	public IPlayersSubsystem getPlayersSubsystem()
	{
		return null;
	}
	
	public IAchievementsSubsystem getAchievementsSubsystem()
	{
		return null;
	}
	
	public ILeaderboardsSubsystem getLeaderboardsSubsystem()
	{
		return null;
	}
	
	/**
	 * True for any type that has been put into the map, whether or not that subsystem is supported
	 * or available.
	 */
	public boolean isSubsystemInstalled(SubsystemType subsystem)
	{
		return mSubsystems.get(subsystem) != null;
	}
	
	public boolean isSubsystemSupported(SubsystemType subsystem)
	{
		// An uninstalled type reports false rather than throwing; otherwise the answer comes from
		// the subsystem's own isSupported.
		return mSubsystems.get(subsystem) == null ? false : mSubsystems.get(subsystem).isSupported();
	}
	
	public boolean isSubsystemAvailable(SubsystemType subsystem)
	{
		return mSubsystems.get(subsystem) == null ? false : mSubsystems.get(subsystem).isAvailable();
	}
	

}
