/*
 * Connects a game's integration layer to Google Play Games real-time multiplayer by creating,
 * joining and leaving rooms, handling invitations and relaying messages. The constructor installs
 * this object on the shared GooglePlayServices5 and registers for invitations on each API
 * connection. UI flows start an activity with a private request code, and onActivityResult routes
 * the result to room creation, invitation capture or leaving. Room and peer callbacks keep
 * mCurrentRoomId, mP2PConnected and mInvitationId up to date and report results to mIntegration.
 * Sending needs a room id and a signed-in user, and every leave path runs through leaveService.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Multiplayer subsystem of GooglePlayServices5.
 * Handles real-time multiplayer rooms, invitations and service management.
 * @see GooglePlayServices5
 * */
public class GooglePlayServices5Multiplayer implements RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener, OnInvitationReceivedListener
{

	/** Constructor. Creates new object of GooglePlayServices5Multiplayer
	 * @param [in] googlePlayServices5 GooglePlayServices5 instance
	 * @param [in] integration Integration instance
	 * @see GooglePlayServices5
	 * @see UE3JavaGooglePlayServicesIntegration
	 * */
	public GooglePlayServices5Multiplayer(GooglePlayServices5 googlePlayServices5, UE3JavaGooglePlayServicesIntegration integration) {

		//save link to the GooglePlayServices5 object
		mGooglePlayServices5 = googlePlayServices5;
		//send link to current object to the GooglePlayServices5
		mGooglePlayServices5.mMultiplayer = GooglePlayServices5Multiplayer.this;
		// The listener is added on every connect, so after a reconnect invitations keep arriving
		// at onInvitationReceived without the caller doing anything.
		mGooglePlayServices5.getGoogleApiClient().registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override public void onConnected(Bundle connectionHint) { Games.Invitations.registerInvitationListener(mGooglePlayServices5.getGoogleApiClient(), GooglePlayServices5Multiplayer.this); }
			@Override public void onConnectionSuspended(int cause) { }
		});
		//save link to the integration object
		mIntegration = integration;
	}

	/** Call method onApplicationPause() for this activity. If there is a P2P connection, sends the escape message.
	 * @see GooglePlayServices5Multiplayer#sendUnreliableRealTimeData
	 * @see GooglePlayServices5Multiplayer#CLIENT_ESCAPE_MESSAGE
	 * */
	public void onApplicationPause() {

		//if is connected to the peer
		if(mP2PConnected)
		{
			//send escape message
			sendUnreliableRealTimeData(CLIENT_ESCAPE_MESSAGE);
		}
	}

	/** Call method onApplicationStop() for this activity. If there is a P2P connection, sends the escape message.
	 * @see GooglePlayServices5Multiplayer#sendUnreliableRealTimeData
	 * @see GooglePlayServices5Multiplayer#CLIENT_ESCAPE_MESSAGE
	 * */
	public void onApplicationStop() {

		//if is connected to the peer
		if(mP2PConnected)
		{
			//send escape message
			sendUnreliableRealTimeData(CLIENT_ESCAPE_MESSAGE);
		}
	}

	/** Handles results of the player selection, waiting room and invitation inbox screens.
	 * */
	public void onActivityResult (int requestCode, int responseCode, Intent intent) {

		// Dispatches on the request code that was passed to startActivityForResult; codes this
		// class did not use fall into the empty default branch.
		Logger.LogOut( "GPS Multiplayer.onActivityResult req:" + Integer.toString(requestCode) + " res:" + Integer.toString(responseCode));

		switch (requestCode) {

			// A cancelled waiting room and an explicit leave are handled the same way, by calling
			// leaveRoom; any other response, such as RESULT_OK, does nothing here, and play
			// continues through onRoomConnected.
			case RC_WAITING_ROOM: {

				Logger.LogOut( "GPS @@@@@@@@@ RC_WAITING_ROOM");

				// we got the result from the "waiting room" UI.
				if (responseCode == Activity.RESULT_CANCELED) {

					Logger.LogOut( "GPS @@@@@@@@@@ RC_WAITING_ROOM - leave");

					leaveRoom();
				}
				else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {

					Logger.LogOut( "GPS @@@@@@@@@@ RC_WAITING_ROOM - leave");

					leaveRoom();
				}

				break;
			}

			case RC_SELECT_PLAYERS: {

				Logger.LogOut( "GPS @@@@@@@@ RC_SELECT_PLAYERS");

				// we got the result from the "select players" UI -- ready to create the room
				switch (responseCode ) { 

					// The integration gets a status code: 0 for OK, 1 for cancelled, and 2 for any
					// other response.
					case Activity.RESULT_CANCELED: {

						mIntegration.onShowInviteUIComplete(1);

						break;
					}
			
					case Activity.RESULT_OK: {

						mIntegration.onShowInviteUIComplete(0);

						// get selected players
						final Bundle extras = intent.getExtras();
						// These are the player ids picked on the selection screen; they are logged
						// and then added as direct invitees to the room config.
						final ArrayList<String> invitees = intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

						for(int i=0; i < invitees.size(); ++i)
						{
							Logger.LogOut("[Google Play] responseCode == RC_SELECT_PLAYERS, player: " + invitees.get(i) + " gameVariant: " + mIntegration.getGameVariant());
						}

						// get automatch criteria
						final int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
						final int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

						final Bundle autoMatchCriteria;

						// Automatch criteria are built only when a positive minimum was returned,
						// with an exclusive mask of 0. For example, min 1 and max 1 asks for one
						// random opponent, while min 0 means invitees only.
						if (minAutoMatchPlayers > 0) {

							Logger.LogOut("[Google Play] minAutoMatchPlayers: " + minAutoMatchPlayers + " maxAutoMatchPlayers: " + maxAutoMatchPlayers);

							autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);

						} else {

							Logger.LogOut("[Google Play] autoMatchCriteria == null");

							autoMatchCriteria = null;
						}

						// create the room and specify a variant if appropriate
						RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
						// RoomConfig.builder(this) already makes this object the room update
						// listener, so all three callback kinds come back to this class.
						roomConfigBuilder.setMessageReceivedListener(this);
						roomConfigBuilder.setRoomStatusUpdateListener(this);
						roomConfigBuilder.setVariant(mIntegration.getGameVariant());

						roomConfigBuilder.addPlayersToInvite(invitees);

						if (autoMatchCriteria != null) {

							roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
						}

						RoomConfig roomConfig = roomConfigBuilder.build();

						// The room is created only when the user is signed in. The progress dialog
						// then stays up until onRoomCreated dismisses it.
						if (mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {

							Games.RealTimeMultiplayer.create(mGooglePlayServices5.getGoogleApiClient(), roomConfig);

							showProgressDialog();
						}

						break;
					}

					default: {

						mIntegration.onShowInviteUIComplete(2);

						break;
					}
     			}

				break;
			}

			case RC_INVITATION_INBOX: {

				Logger.LogOut( "GPS @@@@@@@@ RC_INVITATION_INBOX");


				// Only an accepted inbox choice stores the invitation id; the integration then
				// decides whether to call acceptPendingGameInvite, which uses the stored id.
				if (responseCode == Activity.RESULT_OK) {

					// get the selected invitation
					Bundle extras = intent.getExtras();

					Invitation invitation = extras.getParcelable(Multiplayer.EXTRA_INVITATION);

					mInvitationId = invitation.getInvitationId();

					mIntegration.onInvitationAccepted();
				}

				break;
			}

			default: {

				break;
			}
		}
	}

	/** Is internet connection is available.
	 * @return true if connections is available
	 * */
	public boolean isConnected(Context context) {

		// Reads the active network through the platform ConnectivityManager; leaveService uses
		// this check before it contacts the service.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// True only if a network exists and is both available and connected; with no active
		// network the result is false.
		return activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected();
	}

	/** Show progress dialog for multiplayer services.
	 * */
	void showProgressDialog() {

		// At most one dialog is shown at a time, and nothing is shown without an activity; a
		// repeat call while a dialog is up is a no-op.
		if(mGooglePlayServices5.getActivity() != null && mProgressDialog == null)
		{
			try {

				// Arguments: an empty title, an indeterminate spinner, and cancelable set to
				// false, so the user cannot close it; only dismissDialog removes it.
				mProgressDialog = ProgressDialog.show(mGooglePlayServices5.getActivity(), "", "Please Wait", true, false);
			}
			catch(Exception ex)
			{
				Logger.LogOut("GPS [Google Play] ShowProgressDialog." + ex.toString());
			}
		}
	}

	/** Dismiss progress dialog for multiplayer services.
	 * */
	void dismissDialog() {

		Logger.LogOut("GPS [Google Play] DismissProgressDialog.");

		// The field is cleared even when no dialog existed, so a later showProgressDialog can show
		// a new one.
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
		
		mProgressDialog = null;
	}

	/** Returns current Invitation Id. This Id using for joining room after Invitation from other players.
	 * @return Invitation Id as string
	 * */
	public String getInvitationId() {

		return mInvitationId;
	}

	/**
	 * Show UI for inviting players on game room.
	 * @param [in] minAutomatchPlayers min automatchplayers number
	 * @param [in] maxAutomatchPlayers max automatchplayers number
	 */
	public void showInviteUI(int minAutomatchPlayers, int maxAutomatchPlayers) {

		// launch the player selection screen
		if (mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {

			// The min and max counts go straight to the opponent picker. The result comes back
			// through onActivityResult with RC_SELECT_PLAYERS; when signed out nothing is launched
			// and no result follows.
			Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGooglePlayServices5.getGoogleApiClient(), minAutomatchPlayers, maxAutomatchPlayers);

			mGooglePlayServices5.getActivity().startActivityForResult(intent, RC_SELECT_PLAYERS);
		}
	}

	/**
	 * Called when room joined.
	 */
	@Override
	public void onJoinedRoom(int statusCode, Room room) {

		Logger.LogOut( "GPS @@@ Multi === onJoinedRoom");

		Logger.LogOut("GPS [Google Play] onJoinedRoom [statusCode == " + Integer.toString(statusCode) + "]");
	}

	/**
	 * Called when room left.
	 */
	@Override
	public void onLeftRoom(int statusCode, String roomId) {

		Logger.LogOut( "GPS @@@ Multi === onLeftRoom");

		Logger.LogOut("GPS [Google Play] onLeftRoom [statusCode == " + Integer.toString(statusCode) + "]");

		// Room, peer and opponent state are all reset before the integration is told whether the
		// leave succeeded.
		mCurrentRoomId = null;
		mP2PConnected = false;
		
		OpponentId = "";
		OpponentAvatarUrl = "";
		
		if(statusCode != GamesStatusCodes.STATUS_OK) {
			Logger.LogOut("GPS [Google Play] onLeftRoom games services error! [statusCode == " + Integer.toString(statusCode) + "]");

			mIntegration.onLeftRoom(false);

		} else {
			mIntegration.onLeftRoom(true);
		}
	}

	/**
	 * Called when room connected.
	 */
	@Override
	public void onRoomConnected(int statusCode, Room room) {

		Logger.LogOut( "GPS @@@ Multi === onRoomConnected");

		Logger.LogOut("GPS [Google Play] onRoomConnected [statusCode == " + Integer.toString(statusCode) + "]");

		// Stores the room id so that sendUnreliableRealTimeData and the leave paths can act on
		// this room.
		mCurrentRoomId = room.getRoomId();

		List<String> participantIds = room.getParticipantIds();

		// The participant id list is sorted in place so every client sees the same order. For
		// example, ids "b" and "a" sort to "a", "b", and only the client whose own participant id
		// is "a" gets isGoodRoom true.
		Collections.sort(participantIds);

		for(int i=0; i < participantIds.size(); ++i)
		{
			Logger.LogOut("GPS  ==> [Google Play] participantId: " + participantIds.get(i));
		}

		// true when the current player has the lowest participant id
		boolean isGoodRoom = false;

		// Without a current player, isGoodRoom stays false, and the connect result is still
		// reported below.
		if(mGooglePlayServices5.getPlayersSubsystem().getCurrentPlayer() != null)
		{
			Logger.LogOut("GPS  ==> [Google Play] getCurrentPlayerId(): " + mGooglePlayServices5.getPlayersSubsystem().getCurrentPlayer().getId());

			isGoodRoom = participantIds.get(0).equals(room.getParticipantId(mGooglePlayServices5.getPlayersSubsystem().getCurrentPlayer().getId()));

		} 
		else {

			Logger.LogOut("GPS  ==> [Google Play] getCurrentPlayerId(): Current player is null!");
		}

		// The result is reported for both OK and error status, together with the role computed
		// above.
		if(statusCode != GamesStatusCodes.STATUS_OK) {
			Logger.LogOut("GPS [Google Play] onRoomConnected games services error! [statusCode == " + Integer.toString(statusCode) + "]");
			
			mIntegration.onRoomConnected(false, isGoodRoom);

		} else {
			
			mIntegration.onRoomConnected(true, isGoodRoom);
		}
	}

	/**
	 * Called when room created.
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room) {

		Logger.LogOut( "GPS @@@ Multi === onRoomCreated");

		Logger.LogOut("GPS [Google Play] onRoomCreated [statusCode == " + Integer.toString(statusCode) + "]");

		// Closes the dialog shown by the create call in onActivityResult or showMatchmakingUI,
		// whatever the status.
		dismissDialog();

		if (statusCode != GamesStatusCodes.STATUS_OK) {

			Logger.LogOut("GPS [Google Play] onRoomCreated games services error! [statusCode == " + Integer.toString(statusCode) + "]");

			mIntegration.onRoomCreated(false);

		} else {

			mIntegration.onRoomCreated(true);

			// Keeps the display on while the room is in use.
			mGooglePlayServices5.getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			mCurrentRoomId = room.getRoomId();

			// The largest int is passed as the minimum, so no smaller participant count meets it.
			int minParticipantsToStart = Integer.MAX_VALUE;

			Intent waitingRoomIntent = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGooglePlayServices5.getGoogleApiClient(), room, minParticipantsToStart);

			// The waiting room result returns through onActivityResult with RC_WAITING_ROOM, where
			// cancel or leave calls leaveRoom.
			mGooglePlayServices5.getActivity().startActivityForResult(waitingRoomIntent, RC_WAITING_ROOM);
		}
	}

	/**
	 * Called when P2P connected.
	 */
	@Override
	public void onP2PConnected(String participantId) {

		Logger.LogOut( "GPS @@@ Multi === onP2PConnected");

		Logger.LogOut("GPS [Google Play] onP2PConnected");

		// While this flag is true, pause and stop send CLIENT_ESCAPE_MESSAGE to the peer.
		mP2PConnected = true;
	}

	/**
	 * Called when P2P disconnected.
	 */
	@Override
	public void onP2PDisconnected(String participantId) {

		Logger.LogOut( "GPS @@@ Multi === onP2PDisconnected");

		Logger.LogOut("GPS [Google Play] onP2PDisconnected");

		mP2PConnected = false;

		// Leaving and reporting the lost connection happen only while a room is active; after a
		// leave has cleared the id, a disconnect is just recorded.
		if(mCurrentRoomId != null)
		{
			leaveRoom();

			mIntegration.onConnectionMysteriouslyLost();
		}
	}

	/**
	 * Called when room connected.
	 */
	@Override
	public void onConnectedToRoom(Room room) {

		Logger.LogOut( "GPS @@@ Multi === onConnectedToRoom");

		Logger.LogOut("GPS [Google Play] onConnectedToRoom");
	}

	/**
	 * Called when room disconnected.
	 */
	@Override
	public void onDisconnectedFromRoom(Room room) {

		Logger.LogOut( "GPS @@@ Multi === onDisconnectedFromRoom");

		Logger.LogOut("GPS [Google Play] onDisconnectedFromRoom");
	}

	/**
	 * Called when peer declined.
	 */
	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {

		Logger.LogOut( "GPS @@@ Multi === onPeerDeclined");

		Logger.LogOut("GPS [Google Play] onPeerDeclined");
	}

	/**
	 * Called when peer invited to room.
	 */
	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {

		Logger.LogOut( "GPS @@@ Multi === onPeerInvitedToRoom");

		Logger.LogOut("GPS [Google Play] onPeerInvitedToRoom");
	}

	/**
	 * Called when peer joined.
	 */
	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {

		Logger.LogOut( "GPS @@@ Multi === onPeerJoined");

		Logger.LogOut("GPS [Google Play] onPeerJoined");
	}

	/**
	 * Called when peer left.
	 */
	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {

		Logger.LogOut( "GPS @@@ Multi === onPeerLeft");

		Logger.LogOut("GPS [Google Play] onPeerLeft");

		// A peer leaving an active room ends the match for this client too, following the same
		// path as onP2PDisconnected.
		if(mCurrentRoomId != null){
			
			this.leaveRoom();

			mIntegration.onConnectionMysteriouslyLost();
		}
	}
	
	/**
	 * Logs the icon image URI of each participant other than the current player. When there is no
	 * current player, plId stays "" and every participant is logged.
	 */
	private void dmTest(Room room, String target){
		
		Logger.LogOut("GPS @@@ Multi === dmTest");
		Logger.LogOut("GPS  ==> [Google Play] dmTest:target " + target);
		
		for (Participant p : room.getParticipants()) {
			
			Logger.LogOut("GPS  ==> [Google Play]   p:getParticipantId()= " + p.getParticipantId());
			
			String plId = "";
			if(mGooglePlayServices5.getPlayersSubsystem().getCurrentPlayer() != null)
			{
				plId = room.getParticipantId(mGooglePlayServices5.getPlayersSubsystem().getCurrentPlayer().getId());
			}
		    if(!p.getParticipantId().equals(plId))
		    {
				try {

					Uri uuri = p.getIconImageUri();

					if (uuri != null) {

						Logger.LogOut( "GPS  ==> [Google  Play]  IN _uri1 ");

						Logger.LogOut( "GPS  ==> [Google  Play]  IN _uri2 " + uuri.toString());
					}
					else {

						Logger.LogOut( "GPS  ==> [Google  Play]  IN _uri = NULL");
					}
				}
				catch (Exception ex) {

					Logger.LogOut( "GPS URI Syntax Error: " + ex.getMessage());
			    }
		    }//if
		}//foreach participant
	}
	
	/**
	 * Called when peers connected.
	 */
	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {

		Logger.LogOut( "GPS @@@ Multi === onPeersConnected");

		Logger.LogOut("GPS [Google Play] onPeersConnected: " + participantIds.size());
	}

	/**
	 * Called when peers disconnected.
	 */
	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {

		Logger.LogOut( "GPS @@@ Multi === onPeersDisconnected");

		Logger.LogOut("GPS [Google Play] onPeersDisconnected");

		// Same rule as onPeerLeft: a disconnect only ends the match while a room id is held.
		if(mCurrentRoomId != null)
		{
			leaveRoom();

			mIntegration.onConnectionMysteriouslyLost();
		}
	}

	/**
	 * Called when room auto matching.
	 */
	@Override
	public void onRoomAutoMatching(Room room) {

		Logger.LogOut( "GPS @@@ Multi === onRoomAutomatching");

		Logger.LogOut("GPS [Google Play] onRoomAutoMatching");
	}

	/**
	 * Called when room connecting.
	 */
	@Override
	public void onRoomConnecting(Room room) {

		Logger.LogOut( "GPS @@@ Multi === onRoomConnecting");

		Logger.LogOut("GPS [Google Play] onRoomConnecting");
	}

	/**
	 * Called when room message received.
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {

		// Arrays.equals compares contents, so only a payload exactly equal, byte for byte, to
		// CLIENT_ESCAPE_MESSAGE counts as the opponent leaving; every other payload goes to the
		// integration unchanged.
		if(Arrays.equals(CLIENT_ESCAPE_MESSAGE, message.getMessageData())) {

			Logger.LogOut( "GPS @@@ Multi === OpponentLeftGame");

			Logger.LogOut("[Google Play] OpponentLeftGame");

			mIntegration.onOpponentLeftGame();

		}
		else {

			mIntegration.onRealTimeMessageReceived(message.getMessageData());
		}
	}

	/**
	 * Show UI matchmaking.
	 * @param gameVariant game variant
	 * @param exclusiveBitMask exclusive bit mask
	 */
	public void showMatchmakingUI(int minAutomatchPlayers, int maxAutomatchPlayers, int gameVariant, long exclusiveBitMask) {

		Logger.LogOut( "GPS @@@ Multi === showMatchmakingUI");
		Logger.LogOut("GPS [Google Play] showMatchmakingUI");

		if (mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {

			// The dialog is shown before the create call; onRoomCreated dismisses it, and so does
			// the catch block below if create throws.
			showProgressDialog();
			
			Logger.LogOut("GPS @@@@ Multiplayer matchmaking exclusiveBitMask " + exclusiveBitMask);

			// This is auto-match only, with no invitees; the caller's counts and exclusive bit
			// mask go into the criteria unchanged.
			Bundle am = RoomConfig.createAutoMatchCriteria( minAutomatchPlayers, maxAutomatchPlayers, exclusiveBitMask);

			RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
			roomConfigBuilder.setMessageReceivedListener(this);
			roomConfigBuilder.setRoomStatusUpdateListener(this);
			roomConfigBuilder.setVariant(gameVariant);

			roomConfigBuilder.setAutoMatchCriteria(am);

			RoomConfig roomConfig = roomConfigBuilder.build();

			try {
				Logger.LogOut( "GPS showMatchmakingUI ");
				
			// Room creation is asynchronous, and its result arrives in onRoomCreated.
			Games.RealTimeMultiplayer.create(mGooglePlayServices5.getGoogleApiClient(), roomConfig);
			}
			catch(Exception e){
				Logger.LogOut( "GPS  CRASH showMatchmakingUI ");
				this.dismissDialog();
				mGooglePlayServices5.getSignInSubsystem().signOut();
			}
		}
	}

	/**
	 * Sends unreliable real time data.
	 * @param bytes bytes
	 */
	public boolean sendUnreliableRealTimeData(byte[] bytes) {

		// Sends the bytes to every other participant in the current room without delivery
		// guarantees. With no room or no sign-in, nothing is sent and only a log line is written.
		if (mCurrentRoomId != null && mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {

			int retval = Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(mGooglePlayServices5.getGoogleApiClient(), bytes, mCurrentRoomId);

			// Any status other than OK is treated as a lost connection, so the room is left and
			// the integration is told.
			if(retval != GamesStatusCodes.STATUS_OK) {

				Logger.LogOut( "GPS @@@ Multi === Connection mysteriously lost");

				Logger.LogOut("GPS [Google Play] Connection mysteriously lost...");

				leaveRoom();

				mIntegration.onConnectionMysteriouslyLost();

			} else {

				Logger.LogOut("GPS [Google Play] Sending data");
			}

		} else {

			Logger.LogOut("GPS [Google Play] Not send data mCurrentRoomId: " + mCurrentRoomId);
		}

		// The result reflects the room id after the attempt: false if the failure path above
		// cleared it, and true whenever a room id remains, including when signed out and nothing
		// was sent.
		return mCurrentRoomId != null;
	}

	/**
	 * True while a room id is held, meaning between a room connect or create and the next leave.
	 */
	public boolean isNetResourceValid() {

		return mCurrentRoomId != null;
	}

	/**
	 * Called when room invitation received.
	 */
	@Override
	public void onInvitationReceived(Invitation invitation) {

		Logger.LogOut( "GPS @@@ Multi === onInvitationReceived");

		Logger.LogOut("GPS [Google Play] onInvitationReceived");

		// A new invitation replaces any stored id, so only the most recent one can be accepted or
		// declined.
		mInvitationId = invitation.getInvitationId();

		mIntegration.onInvitationReceived(invitation.getInviter().getDisplayName());

	}

	/**
	 * Called when room invitation is removed.
	 */
	@Override
	public void onInvitationRemoved(String invitationId) {

		Logger.LogOut( "GPS @@@ Multi === onInvitationRemoved");

		Logger.LogOut("GPS [Google Play] onInvitationRemoved");
	}

	/**
	 * Try enter service.
	 * @param app is app enabled
	 * @param net is net enables
	 */
	public void tryEnterService(boolean app, boolean net) {

		Logger.LogOut( "GPS @@@ Multi === tryEnterService");

		Logger.LogOut("GPS [Google Play] tryEnterService | App == ("
				+ Boolean.toString(mAppEnabled) + "=>"
				+ Boolean.toString(app) + ") | Net == ("
				+ Boolean.toString(mNetEnabled) + "=>"
				+ Boolean.toString(net) + ") |");

		// Acts only when a flag changes, and calls enterService only when both end up true.
		// Example: (false, true) to (true, true) enters; (true, true) to (true, true) does
		// nothing.
		if (mAppEnabled != app || mNetEnabled != net) {

			if (app && net) {

				enterService();
			}

			mAppEnabled = app;
			mNetEnabled = net;
		}
	}

	/**
	 * Try leave service.
	 * @param app is app enabled
	 * @param net is net enables
	 */
	public void tryLeaveService(boolean app, boolean net) {

		Logger.LogOut( "GPS @@@ Multi === tryLeaveService");

		Logger.LogOut("GPS [Google Play] tryLeaveService | App == ("
				+ Boolean.toString(mAppEnabled) + "=>"
				+ Boolean.toString(app) + ") | Net == ("
				+ Boolean.toString(mNetEnabled) + "=>"
				+ Boolean.toString(net) + ") |");

		if (mAppEnabled != app || mNetEnabled != net) {

			// Cleanup runs only if both flags were true before the change. Example: (true, true)
			// to (false, true) calls leaveService(true), while (false, true) to (false, false)
			// only stores the flags.
			if (mAppEnabled && mNetEnabled) {

				leaveService(true);
			}

			mAppEnabled = app;
			mNetEnabled = net;
		}
	}

	/**
	 * Leave current room.
	 */
	public boolean leaveRoom() {

		Logger.LogOut( "GPS @@@ Multi === leaveRoom");

		// Returns true only when a room was held and the leave path finished without an exception.
		return leaveService(false);
	}

	/**
	 * Enter service.
	 */
	public void enterService() {

		// Entering the service only writes log lines; tryEnterService depends on it for nothing
		// else.
		Logger.LogOut( "GPS @@@@@@ Multi === enterService");

		Logger.LogOut( "GPS @@@@@@ mExpectingActivityResult ??????");
	}

	/**
	 * Leave service.
	 * @param cleanup flag
	 */
	public boolean leaveService(boolean cleanup) {
		
		// The only path that sets this to true is a normal leave of an existing room, so cleanup
		// returns false.
		boolean hasRoom = false;
		
		Logger.LogOut( "GPS @@@ Multi === leaveService");

		// The cleanup path clears room state whether or not a room existed, tells the integration
		// whether one did, signs out and closes any dialog.
		if (cleanup) {

			Logger.LogOut("[Google Play] leaveService( true ) [currentRoomId == " + mCurrentRoomId + "]");

			boolean hadRoom = (mCurrentRoomId != null);
			
			mCurrentRoomId = null;
			mP2PConnected = false;

			mIntegration.onLeaveRoom(hadRoom);
			
			killConnections();

			dismissDialog();

		} else if (mCurrentRoomId != null) {

			Logger.LogOut("[Google Play] leaveService( false ) [currentRoomId == " + mCurrentRoomId + "]");

			try{

				// The service is asked to leave only when signed in, with an activity and a live
				// network; the local state below is cleared either way.
				if (mGooglePlayServices5.getSignInSubsystem().isSignedIn() && mGooglePlayServices5.getActivity() != null && isConnected(mGooglePlayServices5.getActivity())) {

					// Because this object is passed as listener, onLeftRoom later resets the
					// opponent fields and reports the final status.
					Games.RealTimeMultiplayer.leave(mGooglePlayServices5.getGoogleApiClient(), this, mCurrentRoomId);
			    }

				mCurrentRoomId = null;
				
				mP2PConnected = false;
				
				mIntegration.onLeaveRoom(true);

				hasRoom = true;
				
			}
			catch(Exception ex){
				
				// If the leave call throws, local state is still cleared and the integration is
				// still told the room was left.
				mCurrentRoomId = null;
				mP2PConnected = false;
				mIntegration.onLeaveRoom(true);
			}
			
		} else {

			// With no room there is nothing to leave, and the integration is told so with false.
			Logger.LogOut("[Google Play] leaveService( false ) [currentRoomId == null]");

			mIntegration.onLeaveRoom(false);
		}
		
		return hasRoom;
	}

	/**
	 * Start connections.
	 */
	void startConnections() {

		Logger.LogOut( "GPS @@@@@@@@@@@@@@ startConnections");

		// Starting connections means signing in through the sign-in subsystem.
		mGooglePlayServices5.getSignInSubsystem().signIn();
	}

	/**
	 * Kill connections.
	 */
	public void killConnections() {

		Logger.LogOut( "GPS @@@ Multi === killConnections");

		// Signing out is the only teardown here; the cleanup branch of leaveService calls it.
		mGooglePlayServices5.getSignInSubsystem().signOut();
	}

	/**
	 * Show UI invitation box.
	 */
	public boolean showInvitationBoxUI() {

		Logger.LogOut( "GPS @@@ Multi === showInvitationBoxUI");

		boolean isSigned = false;
		
		if (mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {
			
			isSigned = true;

			// The chosen invitation comes back through onActivityResult with RC_INVITATION_INBOX.
			mGooglePlayServices5.getActivity().startActivityForResult(Games.Invitations.getInvitationInboxIntent(mGooglePlayServices5.getGoogleApiClient()), RC_INVITATION_INBOX);
		}
		
		return isSigned;
	}

	/**
	 * Checks whether there is a pending invitation id.
	 */
	public boolean checkInvitationId() {
		
		return (mInvitationId != null);
	}

	/**
	 * Accept pending game request.
	 */
	public boolean acceptPendingGameInvite() {

		Logger.LogOut( "GPS @@@ Multi === acceptPendingGameInvite");

		boolean isSucces = false;
		
		// Joining needs both a pending id and a signed-in user; the result of the join arrives
		// later in onJoinedRoom and onRoomConnected.
		if (mInvitationId != null && mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {

			Logger.LogOut("GPS [Google Play] acceptPendingGameInvite [invitationId == " + mInvitationId + "] [gameVariant == " + mIntegration.getGameVariant() + "]");
			
			isSucces = true;

			RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
			roomConfigBuilder.setMessageReceivedListener(this);
			roomConfigBuilder.setRoomStatusUpdateListener(this);
			roomConfigBuilder.setInvitationIdToAccept(mInvitationId);
			roomConfigBuilder.setVariant(mIntegration.getGameVariant());

			Games.RealTimeMultiplayer.join(mGooglePlayServices5.getGoogleApiClient(), roomConfigBuilder.build());

			// The id is cleared right after the join request, so one invitation cannot be accepted
			// twice and checkInvitationId turns false.
			mInvitationId = null;

		} else {

			Logger.LogOut("GPS [Google Play] acceptPendingGameInvite [invitationId == null]");
		}
		
		return isSucces;
	}

	/**
	 * Decline room invitation.
	 */
	public boolean declineRoomInvitation() {

		Logger.LogOut( "GPS @@@ Multi === declineRoomInvitation");

		boolean isSigned = false;
		
		if (mInvitationId != null && mGooglePlayServices5.getSignInSubsystem().isSignedIn()) {
			
			isSigned = true;

			Logger.LogOut("GPS [Google Play] declineRoomInvitation [invitationId == " + mInvitationId + "]");
			
			// Declining also clears the stored id, so a later accept finds nothing pending.
			Games.RealTimeMultiplayer.declineInvitation(mGooglePlayServices5.getGoogleApiClient(), mInvitationId);
			mInvitationId = null;

		} else {

			Logger.LogOut("GPS [Google Play] declineRoomInvitation [invitationId == null]");
		}
		
		return isSigned;
	}

	/**
	 * Gets the current opponent identifier.
	 * @return the current opponent ID
	 */
	public String getCurrentOpponentId() {
		
		// Returns "" after onLeftRoom, which resets this field.
		return OpponentId;
	}

	// message sent to the opponent when this client leaves the game
	public static final byte[] CLIENT_ESCAPE_MESSAGE =
		{
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, //padding
			'o', 'p', 'p', 'o', 'n', 'e', 'n', 't', //body
			'r', 'b', 'l', 'e', 'f', 't', //body
			'r', 'b', 'r', 'b', 'g', 'a', 'm', 'e', //body
			'r', 'b', 'r', 'b', 's', 'o', 'r', 'y', //body
			'r', 'b', //body
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0};			//padding

	/**
	 * These distinct request codes let onActivityResult tell the three screens apart.
	 */
	private static final int RC_SELECT_PLAYERS = 1100002;
	private static final int RC_INVITATION_INBOX = 1100005;
	private static final int RC_WAITING_ROOM = 1100004;

	GooglePlayServices5 mGooglePlayServices5 = null;
	UE3JavaGooglePlayServicesIntegration mIntegration = null;

	/**
	 * Non-null means a room is active. It is set by onRoomCreated and onRoomConnected and cleared
	 * by onLeftRoom and leaveService, and sending and the peer-loss handlers check it.
	 */
	String			mCurrentRoomId = null;
	/**
	 * Set by onP2PConnected and cleared on disconnect or leave; pause and stop send the escape
	 * message only while it is true.
	 */
	boolean			mP2PConnected = false;
	/**
	 * The app and network flags are remembered so tryEnterService and tryLeaveService act only on
	 * changes.
	 */
	boolean			mAppEnabled = false;
	boolean			mNetEnabled = false;

	/**
	 * The opponent fields are reset to "" by onLeftRoom.
	 */
	String			OpponentId = "";
	String			OpponentAvatarUrl = "";
	
	/**
	 * Null means no pending invitation. It is set by onInvitationReceived and the inbox result,
	 * and cleared by accept or decline.
	 */
	String 			mInvitationId;
	
	/**
	 * Non-null only while a dialog from showProgressDialog is on screen.
	 */
	ProgressDialog	mProgressDialog = null;
}
