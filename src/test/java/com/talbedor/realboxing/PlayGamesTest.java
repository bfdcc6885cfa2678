/*
 * Exercises UE3JavaGooglePlayServicesIntegration against PlayGamesServer, a simulated Play Games
 * service. It covers sign-in and sign-out, achievements, leaderboard writes and reads, and
 * real-time rooms with a second player who is driven directly through the Games API on a separate
 * activity. Before each test the game is defined again from the app's own achievement and
 * leaderboard id arrays. Results are awaited on the engine record through awaitCall, because they
 * arrive later. Screens that the integration opens are answered through the activity's result path
 * by answerScreen. Calling ShadowUE3JavaApp.reset() between steps limits each check to the calls
 * made after it.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesServer;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends EngineTest
{
	private PlayGamesServer server;
	/**
	 * The integration object that the activity owns, which every test drives.
	 */
	private UE3JavaGooglePlayServicesIntegration games;

	/** The game as its developer console defines it, and two players */
	@Before
	public void defineTheGame()
	{
		server = PlayGamesServer.get();
		server.clear();
		server.addPlayer("alice", "Alice");
		server.addPlayer("bob", "Bob");
		String[] achievements = app.getResources().getStringArray(R.array.achievement_ids);
		// Achievements are added in reverse array order. The later checks that details[i] carries
		// "Name i" show that the details follow the app's array, not the server's order. Only
		// index 1 is hidden.
		for (int i = achievements.length - 1; i >= 0; i--)
		{
			server.addAchievement(achievements[i], "Name " + i, "Description " + i, i == 1, 0);
		}
		for (String leaderboard : app.getResources().getStringArray(R.array.leaderboard_ids))
		{
			// The fourth leaderboard (id 4) is not published on the console yet.
			if (!leaderboard.equals("leaderboard_asia"))
			{
				// The leaderboard's name is the same as its id.
				server.addLeaderboard(leaderboard, leaderboard);
			}
		}
		games = app.mGooglePlayServicesIntegration;
	}

	private void signIn(String player) throws InterruptedException
	{
		// The account is chosen on the server before sign-in, so no sign-in screen has to be
		// answered here, unlike in cancelledSignInAndLostConnectivity.
		server.useAccount(app, player);
		games.beginUserInitiatedSignIn();
		// Sign-in counts as done once the achievements read completes.
		awaitCall("NativeCallback_GooglePlayOnReadAchievementsComplete");
	}

	/** The next Play Games screen the activity started, answered as the user would */
	private Intent answerScreen(int resultCode, Intent data)
	{
		// Idles first so the screen has been started, feeds the result back, then idles again so
		// the callbacks run. The returned intent shows which screen was opened.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult screen = shadowOf(app).getNextStartedActivityForResult();
		shadowOf(app).receiveResult(screen.intent, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
		return screen.intent;
	}

	@Test
	public void signInAndOut() throws Exception
	{
		signIn("alice");
		assertTrue(ShadowUE3JavaApp.calls.toString().contains("NativeCallback_GooglePlaySetAutomaticLoginEnabled[true]"));
		assertTrue(ShadowUE3JavaApp.calls.toString().contains("NativeCallback_GooglePlayOnSignInSucceeded[]"));
		assertTrue(games.isSignedIn());
		assertEquals("alice", games.getCurrentPlayerId());
		assertEquals("Alice", games.getCurrentPlayerName());

		games.SignOut();
		awaitCall("NativeCallback_GooglePlayOnSignOutComplete");
		assertFalse(games.isSignedIn());
	}

	@Test
	public void cancelledSignInAndLostConnectivity() throws Exception
	{
		games.beginUserInitiatedSignIn();
		// With no account chosen, sign-in opens the ACTION_SIGN_IN screen. Cancelling it turns
		// automatic login off and reports the sign-in as cancelled.
		assertEquals(GoogleApiClient.ACTION_SIGN_IN, answerScreen(Activity.RESULT_CANCELED, null).getAction());
		assertTrue(ShadowUE3JavaApp.calls.toString().contains("NativeCallback_GooglePlaySetAutomaticLoginEnabled[false]"));
		awaitCall("NativeCallback_GooglePlayOnSignInCancelled");
		assertFalse(games.isSignedIn());

		ShadowUE3JavaApp.reset();
		games.beginUserInitiatedSignIn();
		// The account is chosen only after the second screen is opened; RESULT_OK then completes
		// the sign-in.
		shadowOf(Looper.getMainLooper()).idle();
		server.useAccount(app, "alice");
		answerScreen(Activity.RESULT_OK, null);
		awaitCall("NativeCallback_GooglePlayOnSignInSucceeded");
		assertTrue(games.isSignedIn());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the Wi-Fi supplicant broadcast is enough to sign the player out.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
		awaitCall("NativeCallback_GooglePlayOnSignOutComplete");
		assertFalse(games.isSignedIn());
	}

	@Test
	public void achievementsLoadUnlockAndShow() throws Exception
	{
		signIn("alice");
		assertEquals("[NativeCallback_GooglePlayOnReadAchievementsComplete[true]]",
			ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnReadAchievementsComplete").toString());
		Object[] details = games.getAchievementsDetails();
		// There are eleven entries, one for each id in the app's array.
		assertEquals(11, details.length);
		UE3JavaGooglePlayServicesIntegration.AchievementDetails second = (UE3JavaGooglePlayServicesIntegration.AchievementDetails) details[1];
		// mId is one-based: details[1] has id 2 and is the hidden achievement from the setup.
		assertEquals(2, second.mId);
		assertEquals("Name 1", second.mName);
		assertTrue(second.mIsHidden);
		assertFalse(second.mIsUnlocked);

		// The id given here is one-based as well, so id 3 is expected to show up as unlocked in
		// details[2] after a fresh read.
		games.unlockAchievement(3, 100);
		assertEquals("[NativeCallback_GooglePlayOnAchievementUpdated[true]]", awaitCall("NativeCallback_GooglePlayOnAchievementUpdated").toString());
		ShadowUE3JavaApp.reset();
		games.readAchievements();
		awaitCall("NativeCallback_GooglePlayOnReadAchievementsComplete");
		assertTrue(((UE3JavaGooglePlayServicesIntegration.AchievementDetails) games.getAchievementsDetails()[2]).mIsUnlocked);

		games.showAchievementsUI();
		// The achievements UI task stays unavailable while its screen is open, and is available
		// again once the result comes back.
		assertFalse(games.mGooglePlayServices5.getAchievementsSubsystem().getAchievementsUITask().isAvailable());
		assertEquals(PlayGamesServer.ACTION_SHOW_ACHIEVEMENTS, answerScreen(Activity.RESULT_OK, null).getAction());
		assertTrue(games.mGooglePlayServices5.getAchievementsSubsystem().getAchievementsUITask().isAvailable());
	}

	@Test
	public void fewerAchievementsOnTheConsoleAndProgressKeepsTheState() throws Exception
	{
		String[] ids = app.getResources().getStringArray(R.array.achievement_ids);
		server.clear();
		server.addPlayer("alice", "Alice");
		// The server holds just one achievement, the one at index 10. The details still keep one
		// entry per app id, and the entry at index 10 carries the server's name.
		server.addAchievement(ids[10], "Name 10", "Description 10", false, 10);
		signIn("alice");
		Object[] details = games.getAchievementsDetails();
		assertEquals(ids.length, details.length);
		assertEquals("Name 10", ((UE3JavaGooglePlayServicesIntegration.AchievementDetails) details[10]).mName);

		GooglePlayServices.IAchievement counter = games.mGooglePlayServices5.getAchievementsSubsystem().getAchievementWithId(ids[10]);
		// setUpdateProgress(4) returns true. Starting the update task and idling brings progress
		// to 4, while the state stays REVEALED.
		assertTrue(counter.setUpdateProgress(4));
		counter.getUpdateTask().start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, counter.getProgress());
		assertEquals(GooglePlayServices.IAchievement.State.REVEALED, counter.getState());
	}

	/** The rows (player:rank) and cells (column:score@row) the engine received last */
	private String lastScores() throws InterruptedException
	{
		// args[0] holds the rows, args[1] the cells, and args[2] the success flag. The record is
		// reset after reading, so the next call waits for a new load.
		Object[] args = awaitCall("NativeCallback_GooglePlayOnLeaderboardScoresLoaded").get(0).args;
		StringBuilder text = new StringBuilder();
		for (Object row : (Object[]) args[0])
		{
			UE3JavaGooglePlayServicesIntegration.OnlineStatsRow r = (UE3JavaGooglePlayServicesIntegration.OnlineStatsRow) row;
			text.append(r.mPlayerId).append(':').append(r.mRank).append(' ');
		}
		text.append('|');
		for (Object cell : (Object[]) args[1])
		{
			UE3JavaGooglePlayServicesIntegration.OnlineStatsColumn c = (UE3JavaGooglePlayServicesIntegration.OnlineStatsColumn) cell;
			text.append(' ').append(c.mColumnNo).append(':').append(c.mScore).append('@').append(c.mOnlineStatsRowInd);
		}
		ShadowUE3JavaApp.reset();
		return text.append(" ").append(args[2]).toString();
	}

	@Test
	public void leaderboardsSubmitAndRead() throws Exception
	{
		// A third player is added outside the friend pair. The by-rank read below shows that
		// column 1 is leaderboard_europe, where the friend has 900 and the third player 1000.
		server.addPlayer("carol", "Carol");
		server.addFriends("alice", "bob");
		long now = System.currentTimeMillis();
		server.submitScore("leaderboard_europe", "bob", 900, now);
		server.submitScore("leaderboard_europe", "carol", 1000, now);
		server.submitScore("leaderboard_northamerica", "bob", 100, now);
		signIn("alice");
		ShadowUE3JavaApp.reset();

		// One call writes 500 to column 1 and 700 to column 2. Only one submitted callback is
		// expected, even after further idling.
		games.writeOnlineStats(new int[] { 1, 2 }, new long[] { 500, 700 });
		assertEquals("[NativeCallback_GooglePlayOnScoreSubmitted[true]]", awaitCall("NativeCallback_GooglePlayOnScoreSubmitted").toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnScoreSubmitted").size());
		ShadowUE3JavaApp.reset();

		// The player's own scores come back as one row, with one cell per column, and each cell
		// points at row 0.
		games.readOnlineStats(new int[] { 1, 2 }, 1);
		assertEquals("alice:1 | 1:500@0 2:700@0 true", lastScores());
		// Column 3 holds no scores, so there are no rows or cells, but success is still true.
		games.readOnlineStats(new int[] { 3 }, 3);
		assertEquals("| true", lastScores());
		// Ranked read of column 1 from rank 0 with room for 50: three rows by descending score,
		// ranked 0 to 2, and each cell's @ points at its own row.
		games.readOnlineStatsByRank(new int[] { 1 }, 0, 50, 1);
		assertEquals("carol:0 bob:1 alice:2 | 1:1000@0 1:900@1 1:500@2 true", lastScores());
		games.readOnlineStatsByRankAroundPlayer(new int[] { 2 }, 2, 1);
		assertEquals("alice:0 | 2:700@0 true", lastScores());
		// The friends read covers only the friend and the player, so the third player's 1000 is
		// left out.
		games.readOnlineStatsForFriends(new int[] { 1 }, 1);
		assertEquals("bob:0 alice:1 | 1:900@0 1:500@1 true", lastScores());
		// Column 4 was never added to the server in the setup, so the read reports false with
		// nothing in it.
		games.readOnlineStatsByRank(new int[] { 4 }, 0, 10, 4);
		assertEquals("| false", lastScores());

		games.showAllLeaderboardsUI();
		assertEquals(PlayGamesServer.ACTION_SHOW_LEADERBOARDS, answerScreen(Activity.RESULT_OK, null).getAction());
		awaitCall("NativeCallback_GooglePlayOnShowAllLeaderboardsUIComplete");
	}

	/** Bob, playing on another device through the Play Games client directly */
	private static class Opponent implements RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener, OnInvitationReceivedListener
	{
		/**
		 * Each listener callback that matters appends a short text, so tests can check order, for
		 * example "[created 0, peers [...], connected 0]".
		 */
		final List<String> events = new ArrayList<String>();
		final GoogleApiClient client;
		/**
		 * Set on created or joined, and used for the room id when sending or leaving.
		 */
		Room room;
		/**
		 * Kept so that the invitation id can be accepted through join.
		 */
		Invitation invitation;

		Opponent(GoogleApiClient client)
		{
			this.client = client;
		}

		RoomConfig.Builder config()
		{
			return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this).setVariant(0);
		}

		public void onRoomCreated(int statusCode, Room room) { this.room = room; events.add("created " + statusCode); }
		public void onJoinedRoom(int statusCode, Room room) { this.room = room; events.add("joined " + statusCode); }
		public void onLeftRoom(int statusCode, String roomId) { events.add("left " + statusCode); }
		public void onRoomConnected(int statusCode, Room room) { events.add("connected " + statusCode); }
		public void onRoomConnecting(Room room) { }
		public void onRoomAutoMatching(Room room) { }
		public void onPeerInvitedToRoom(Room room, List<String> participantIds) { }
		public void onPeerDeclined(Room room, List<String> participantIds) { events.add("declined " + participantIds); }
		public void onPeerJoined(Room room, List<String> participantIds) { }
		public void onPeerLeft(Room room, List<String> participantIds) { events.add("peer left " + participantIds); }
		public void onConnectedToRoom(Room room) { }
		public void onDisconnectedFromRoom(Room room) { }
		public void onPeersConnected(Room room, List<String> participantIds) { events.add("peers " + participantIds); }
		public void onPeersDisconnected(Room room, List<String> participantIds) { }
		public void onP2PConnected(String participantId) { }
		public void onP2PDisconnected(String participantId) { }
		/**
		 * The message bytes are turned into text with the platform's default charset.
		 */
		public void onRealTimeMessageReceived(RealTimeMessage message) { events.add("message " + new String(message.getMessageData())); }
		public void onInvitationReceived(Invitation invitation) { this.invitation = invitation; events.add("invited by " + invitation.getInviter().getDisplayName()); }
		public void onInvitationRemoved(String invitationId) { }
	}

	/**
	 * The second player, created in each test by bobAndAliceSignIn.
	 */
	private Opponent bob;

	private void bobAndAliceSignIn() throws Exception
	{
		signIn("alice");
		// A plain Activity stands in for the second device, with its own account and client.
		Activity bobDevice = Robolectric.buildActivity(Activity.class).setup().get();
		server.useAccount(bobDevice, "bob");
		bob = new Opponent(new GoogleApiClient.Builder(bobDevice).addApi(Games.API).build());
		bob.client.connect();
		shadowOf(Looper.getMainLooper()).idle();
		// Registered so that invitations from the app show up as the opponent's events.
		Games.Invitations.registerInvitationListener(bob.client, bob);
		// The record is cleared here, so sign-in callbacks do not mix with the room checks.
		ShadowUE3JavaApp.reset();
	}

	@Test
	public void matchmakingMessagesAndLeaving() throws Exception
	{
		bobAndAliceSignIn();
		// Matchmaking creates the room at once, with no screen to answer. It connects once the
		// opponent creates a room with matching auto-match criteria.
		games.showMatchmakingUI(1, 1, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[NativeCallback_GooglePlayOnRoomCreated[true]]", ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnRoomCreated").toString());
		Games.RealTimeMultiplayer.create(bob.client, bob.config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[NativeCallback_GooglePlayOnRoomConnected[true, true]]", ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnRoomConnected").toString());
		// The opponent sees its own room created, the app's player connect as a peer, and then the
		// room connect.
		assertEquals("[created 0, peers [p_alice], connected 0]", bob.events.toString());
		assertTrue(games.isNetResourceValid());

		// The app's unreliable data arrives as the opponent's fourth event.
		games.sendUnreliableRealTimeData("jab".getBytes());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("message jab", bob.events.get(3));
		Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(bob.client, "hook".getBytes(), bob.room.getRoomId());
		shadowOf(Looper.getMainLooper()).idle();
		// The opponent's bytes reach the engine unchanged, as the first argument.
		assertArrayEquals("hook".getBytes(), (byte[]) awaitCall("NativeCallback_GooglePlayOnRealTimeMessageReceived").get(0).args[0]);
		// CLIENT_ESCAPE_MESSAGE sent by the peer is reported to the engine as OnOpponentLeftGame.
		Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(bob.client, GooglePlayServices5Multiplayer.CLIENT_ESCAPE_MESSAGE, bob.room.getRoomId());
		awaitCall("NativeCallback_GooglePlayOnOpponentLeftGame");

		// When the opponent leaves, the app reports LeaveRoom as true and then a lost connection,
		// after which the net resource is no longer valid.
		Games.RealTimeMultiplayer.leave(bob.client, bob, bob.room.getRoomId());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[NativeCallback_GooglePlayOnLeaveRoom[true]]", ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnLeaveRoom").toString());
		awaitCall("NativeCallback_GooglePlayOnConnectionMysteriouslyLost");
		assertFalse(games.isNetResourceValid());
	}

	@Test
	public void invitationsBothWays() throws Exception
	{
		bobAndAliceSignIn();
		games.showInviteUI(1, 1);
		// The friend is picked through EXTRA_PLAYER_IDS. The app then reports invite-UI result 0
		// and room creation, and the opponent receives an invitation naming the app's player.
		Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList("bob")));
		assertEquals(PlayGamesServer.ACTION_SELECT_OPPONENTS, answerScreen(Activity.RESULT_OK, picked).getAction());
		assertEquals("[NativeCallback_GooglePlayOnShowInviteUIComplete[0]]", ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnShowInviteUIComplete").toString());
		assertEquals("[NativeCallback_GooglePlayOnRoomCreated[true]]", ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnRoomCreated").toString());
		assertEquals("invited by Alice", bob.events.get(0));
		// Accepting through join with the stored invitation id connects the room.
		Games.RealTimeMultiplayer.join(bob.client, bob.config().setInvitationIdToAccept(bob.invitation.getInvitationId()).build());
		shadowOf(Looper.getMainLooper()).idle();
		awaitCall("NativeCallback_GooglePlayOnRoomConnected");

		ShadowUE3JavaApp.reset();
		games.leaveRoom();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving from the app yields exactly LeaveRoom and then LeftRoom, and the opponent sees
		// the peer leave.
		assertEquals("[NativeCallback_GooglePlayOnLeaveRoom[true], NativeCallback_GooglePlayOnLeftRoom[true]]", ShadowUE3JavaApp.calls.toString());
		assertTrue(bob.events.contains("peer left [p_alice]"));

		ShadowUE3JavaApp.reset();
		// This time the opponent invites the app's player. The engine gets ReceivedGameInvite with
		// the inviter's display name, and declining is seen by the opponent as a decline.
		Games.RealTimeMultiplayer.create(bob.client, bob.config().addPlayersToInvite(new ArrayList<String>(Arrays.asList("alice"))).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[NativeCallback_GooglePlayOnReceivedGameInvite[Bob]]", ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnReceivedGameInvite").toString());
		assertTrue(games.declineRoomInvitation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("declined [p_alice]", bob.events.get(bob.events.size() - 1));

		Games.RealTimeMultiplayer.create(bob.client, bob.config().addPlayersToInvite(new ArrayList<String>(Arrays.asList("alice"))).build());
		games.showInvitationBoxUI();
		shadowOf(Looper.getMainLooper()).idle();
		// The second invitation is chosen on the inbox screen: invitationFor returns the pending
		// invitation for the app's client, and accepting it then connects the room for both sides.
		Intent chosen = new Intent().putExtra(Multiplayer.EXTRA_INVITATION, server.invitationFor(games.mGooglePlayServices5.getGoogleApiClient()));
		assertEquals(PlayGamesServer.ACTION_SHOW_INVITATIONS, answerScreen(Activity.RESULT_OK, chosen).getAction());
		awaitCall("NativeCallback_GooglePlayOnGameInviteAccepted");
		assertTrue(games.acceptPendingGameInvite());
		shadowOf(Looper.getMainLooper()).idle();
		awaitCall("NativeCallback_GooglePlayOnRoomConnected");
		assertEquals("connected 0", bob.events.get(bob.events.size() - 1));
		assertTrue(games.isNetResourceValid());

	}
}
