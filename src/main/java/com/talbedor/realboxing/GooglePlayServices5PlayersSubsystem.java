/*
 * Keeps the signed-in player's identity and a friends list behind the players interface of the
 * Google Play Services 5 integration. It can be installed only after the sign-in subsystem,
 * because installing it hooks a listener onto the sign-in task. Each successful sign-in then reads
 * the current player from the shared API client and loads the id and display name into the one
 * GPSPlayer object that the getters return. The friends array starts empty and the friends-loaded
 * flag starts false.
 */
package com.talbedor.realboxing;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GooglePlayServices5PlayersSubsystem 
	extends GooglePlayServices.Subsystem<GooglePlayServices5>
	implements GooglePlayServices.IPlayersSubsystem {

	@Override
	public GooglePlayServices.SubsystemType getSubsystemType() { return GooglePlayServices.SubsystemType.PLAYERS; }
	
	@Override
	protected boolean whenInstalledInGooglePlayServices() {
		
		// Installation order is enforced here: installing this subsystem before the sign-in one
		// logs and throws, so the sign-in subsystem must be installed first.
		if (!getGooglePlayServices().isSubsystemInstalled(GooglePlayServices.SubsystemType.SIGN_IN)) {
			Logger.LogOut("GPS Google play services 5: installing PlayersSubsystem without SignInSubsystem installed.");
			throw new RuntimeException("Google play services 5: installing PlayersSubsystem without SignInSubsystem installed.");
		} else {
			getGooglePlayServices().getSignInSubsystem().getSignInTask().addCallbackListener(mUpdatePlayersSubsystemOnSignIn, true);
			return true;
		}
	}

	public GooglePlayServices5PlayersSubsystem() {
		
		super();
	}
	
	@Override public void onApplicationStart() { }
	@Override public void onApplicationPause() { }
	@Override public void onApplicationResume() { }
	@Override public void onApplicationStop() { }
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { }
    
	/////////////////////////////
	// CURRENT PLAYER
	/////
	protected static class UpdatePlayersSubsystemOnSignIn 
		extends CommonTask.CallbacksListener {
		protected GooglePlayServices5PlayersSubsystem mPlayersSubsystem = null;

		/////////////////////////////
		// CONSTRUCTORS
		/////
		public UpdatePlayersSubsystemOnSignIn(GooglePlayServices5PlayersSubsystem playersSubsystem) { 
			super();
			mPlayersSubsystem = playersSubsystem;
		}
		
		/**
		 * Runs when the sign-in task succeeds; the player is read from the same API client that
		 * the sign-in subsystem connected.
		 */
		@Override protected void onSuccess(CommonTask task) {
			
	 		Player player = Games.Players.getCurrentPlayer(
	 			mPlayersSubsystem.getGooglePlayServices().getGoogleApiClient());
	 			
	 		// Player profile can be null.
	 		if (player != null) {
	 			
	 			mPlayersSubsystem.mCurrentPlayer.loadFromData(player.getPlayerId(), player.getDisplayName());
	 			// The same GPSPlayer instance is refilled on each sign-in rather than replaced, so
	 			// references obtained from getCurrentPlayer keep seeing the newest data.
	 			mPlayersSubsystem.mCurrentPlayer.connectLoadingTask(mPlayersSubsystem);
	 		}
		}
	}
	protected GPSPlayer mCurrentPlayer = new GPSPlayer();
	protected UpdatePlayersSubsystemOnSignIn mUpdatePlayersSubsystemOnSignIn = 
		new UpdatePlayersSubsystemOnSignIn(this);
	
	/////////////////////////////
	// IPlayersSubsystem implementation
	/////
	@Override public boolean isCurrentPlayerLoaded() { 
		
		return mCurrentPlayer.isLoaded();
	}
	@Override public CommonTask<?> getCurrentPlayerLoadingTask() {
		
		return mCurrentPlayer.getLoadingTask();
	}
	@Override public GooglePlayServices.IPlayer getCurrentPlayer() { return mCurrentPlayer; }

	/////////////////////////////
	// CURRENT PLAYER FRIENDS
	/////
	protected boolean mCurrentPlayerFriendsLoaded = false;
	protected GPSPlayer[] mCurrentPlayerFriends = new GPSPlayer[0];
	
	/////////////////////////////
	// IPlayersSubsystem implementation
	/////
	public boolean isCurrentPlayerFriendsLoaded() {
	
		return mCurrentPlayerFriendsLoaded;
	}
	public GooglePlayServices.IPlayer[] getCurrentPlayerFriends() {
		
		// Copies element by element into an IPlayer array, so callers get a new array while the
		// GPSPlayer objects in it are shared; an empty friends list gives a zero-length array.
		GooglePlayServices.IPlayer[] friends = new GooglePlayServices.IPlayer[mCurrentPlayerFriends.length];
		for(int i = 0; i < mCurrentPlayerFriends.length; i++) {
			
			friends[i] = mCurrentPlayerFriends[i];
		}
		return friends;
	}
}
