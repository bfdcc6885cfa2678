package com.talbedor.realboxing;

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
import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends EngineTest
{
	protected PlayGamesServer server;
	protected UE3JavaGooglePlayServicesIntegration games;

	/** The game as its developer console defines it, and two players */
	@Before
	public void defineTheGame()
	{
		server = PlayGamesServer.get();
		server.clear();
		server.addPlayer("alice", "Alice");
		server.addPlayer("bob", "Bob");
		String[] achievements = app.getResources().getStringArray(R.array.achievement_ids);
		for (int i = achievements.length - 1; i >= 0; i--)
		{
			server.addAchievement(achievements[i], "Name " + i, "Description " + i, i == 1, 0);
		}
		for (String leaderboard : app.getResources().getStringArray(R.array.leaderboard_ids))
		{
			// The fourth leaderboard (id 4) is not published on the console yet.
			if (!leaderboard.equals("leaderboard_asia"))
			{
				server.addLeaderboard(leaderboard, leaderboard);
			}
		}
		games = app.mGooglePlayServicesIntegration;
	}

	protected void signIn(String player) throws InterruptedException
	{
		server.useAccount(app, player);
		games.beginUserInitiatedSignIn();
		awaitCall("NativeCallback_GooglePlayOnReadAchievementsComplete");
	}

	/** The next Play Games screen the activity started, answered as the user would */
	protected Intent answerScreen(int resultCode, Intent data)
	{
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
		assertEquals(GoogleApiClient.ACTION_SIGN_IN, answerScreen(Activity.RESULT_CANCELED, null).getAction());
		assertTrue(ShadowUE3JavaApp.calls.toString().contains("NativeCallback_GooglePlaySetAutomaticLoginEnabled[false]"));
		awaitCall("NativeCallback_GooglePlayOnSignInCancelled");
		assertFalse(games.isSignedIn());

		ShadowUE3JavaApp.reset();
		games.beginUserInitiatedSignIn();
		shadowOf(Looper.getMainLooper()).idle();
		server.useAccount(app, "alice");
		answerScreen(Activity.RESULT_OK, null);
		awaitCall("NativeCallback_GooglePlayOnSignInSucceeded");
		assertTrue(games.isSignedIn());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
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
		assertEquals(11, details.length);
		UE3JavaGooglePlayServicesIntegration.AchievementDetails second = (UE3JavaGooglePlayServicesIntegration.AchievementDetails) details[1];
		assertEquals(2, second.mId);
		assertEquals("Name 1", second.mName);
		assertTrue(second.mIsHidden);
		assertFalse(second.mIsUnlocked);

		games.unlockAchievement(3, 100);
		assertEquals("[NativeCallback_GooglePlayOnAchievementUpdated[true]]", awaitCall("NativeCallback_GooglePlayOnAchievementUpdated").toString());
		ShadowUE3JavaApp.reset();
		games.readAchievements();
		awaitCall("NativeCallback_GooglePlayOnReadAchievementsComplete");
		assertTrue(((UE3JavaGooglePlayServicesIntegration.AchievementDetails) games.getAchievementsDetails()[2]).mIsUnlocked);

		games.showAchievementsUI();
		assertFalse(games.mGooglePlayServices5.getAchievementsSubsystem().getAchievementsUITask().isAvailable());
		assertEquals(PlayGamesServer.ACTION_SHOW_ACHIEVEMENTS, answerScreen(Activity.RESULT_OK, null).getAction());
		assertTrue(games.mGooglePlayServices5.getAchievementsSubsystem().getAchievementsUITask().isAvailable());
	}

	/** The rows (player:rank) and cells (column:score@row) the engine received last */
	private String lastScores() throws InterruptedException
	{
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
		server.addPlayer("carol", "Carol");
		server.addFriends("alice", "bob");
		long now = System.currentTimeMillis();
		server.submitScore("leaderboard_europe", "bob", 900, now);
		server.submitScore("leaderboard_europe", "carol", 1000, now);
		server.submitScore("leaderboard_northamerica", "bob", 100, now);
		signIn("alice");
		ShadowUE3JavaApp.reset();

		games.writeOnlineStats(new int[] { 1, 2 }, new long[] { 500, 700 });
		assertEquals("[NativeCallback_GooglePlayOnScoreSubmitted[true]]", awaitCall("NativeCallback_GooglePlayOnScoreSubmitted").toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowUE3JavaApp.received("NativeCallback_GooglePlayOnScoreSubmitted").size());
		ShadowUE3JavaApp.reset();

		games.readOnlineStats(new int[] { 1, 2 }, 1);
		assertEquals("alice:1 | 1:500@0 2:700@0 true", lastScores());
		games.readOnlineStatsByRank(new int[] { 1 }, 0, 50, 1);
		assertEquals("carol:0 bob:1 alice:2 | 1:1000@0 1:900@1 1:500@2 true", lastScores());
		games.readOnlineStatsByRankAroundPlayer(new int[] { 2 }, 2, 1);
		assertEquals("alice:0 | 2:700@0 true", lastScores());
		games.readOnlineStatsForFriends(new int[] { 1 }, 1);
		assertEquals("bob:0 alice:1 | 1:900@0 1:500@1 true", lastScores());
		games.readOnlineStatsByRank(new int[] { 4 }, 0, 10, 4);
		assertEquals("| false", lastScores());

		games.showAllLeaderboardsUI();
		assertEquals(PlayGamesServer.ACTION_SHOW_LEADERBOARDS, answerScreen(Activity.RESULT_OK, null).getAction());
		awaitCall("NativeCallback_GooglePlayOnShowAllLeaderboardsUIComplete");
	}
}
