/*
 * Stand-in for the game engine's native library (libUnrealEngine3) in Robolectric: a shadow of
 * UE3JavaApp that loads no library and answers each native entry point by recording the call,
 * with its arguments, where a run can read it, and logging it.
 */
package com.talbedor.engine;

import android.util.Log;

import com.talbedor.realboxing.UE3JavaApp;
import com.talbedor.realboxing.UE3JavaSkuCommon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(UE3JavaApp.class)
public class ShadowUE3JavaApp extends ShadowActivity
{
	/** One native call as the engine received it */
	public static class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString()
		{
			return name + Arrays.deepToString(args);
		}
	}

	/** Every native call, in the order the engine received them */
	public static final List<Call> calls = new ArrayList<Call>();

	/** What the engine answers when asked */
	public static int engineVersion = 0;
	public static int gameVariant = 0;

	private static void record(String name, Object... args)
	{
		Call call = new Call(name, args);
		synchronized (calls)
		{
			calls.add(call);
		}
		Log.i("Engine", call.toString());
	}

	/** The calls of one native, oldest first */
	public static List<Call> received(String name)
	{
		List<Call> found = new ArrayList<Call>();
		synchronized (calls)
		{
			for (Call call : calls)
			{
				if (call.name.equals(name))
				{
					found.add(call);
				}
			}
		}
		return found;
	}

	/** Clears the record and the answers, as a new engine would start */
	public static void reset()
	{
		synchronized (calls)
		{
			calls.clear();
		}
		engineVersion = 0;
		gameVariant = 0;
	}

	/**
	 * Robolectric calls this in place of UE3JavaApp's own static initializer, so none of that
	 * class's static initialization runs under this shadow.
	 */
	@Implementation
	protected static void __staticInitializer__()
	{
	}

	/**
	 * Like every void native here, this only records and logs the call and reaches no engine, so a
	 * run checks calls or received() to see that it happened.
	 */
	@Implementation
	protected static void AHRProcessRequestComplete(int Index, boolean bSucceeded)
	{
		record("AHRProcessRequestComplete", Index, bSucceeded);
	}

	@Implementation
	protected void NativeCallback_AnalogControllerStatusChanged(boolean bConnected, int Type, String Name)
	{
		record("NativeCallback_AnalogControllerStatusChanged", bConnected, Type, Name);
	}

	/**
	 * Answers with engineVersion, which is 0 until a run sets it and again after reset(), not with
	 * a value from any engine.
	 */
	@Implementation
	protected int NativeCallback_GetEngineVersion()
	{
		record("NativeCallback_GetEngineVersion");
		return engineVersion;
	}

	@Implementation
	protected void NativeCallback_NetworkStatusChanged(boolean bConnected)
	{
		record("NativeCallback_NetworkStatusChanged", bConnected);
	}

	@Implementation
	protected void NativeCallback_MessageBoxButtonPressed(int Button)
	{
		record("NativeCallback_MessageBoxButtonPressed", Button);
	}

	@Implementation
	protected void NativeCallback_TextInputResult(boolean bEntered, String Text)
	{
		record("NativeCallback_TextInputResult", bEntered, Text);
	}

	@Implementation
	protected void NativeCallback_MicroTransactionsHandleInitResult(boolean bSucceeded)
	{
		record("NativeCallback_MicroTransactionsHandleInitResult", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_MicroTransactionsHandlePurchaseResult(int Result, String Sku)
	{
		record("NativeCallback_MicroTransactionsHandlePurchaseResult", Result, Sku);
	}

	@Implementation
	protected void NativeCallback_MicroTransactionsHandleQueryPurchasesResult(UE3JavaSkuCommon[] Items)
	{
		record("NativeCallback_MicroTransactionsHandleQueryPurchasesResult", (Object) Items);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnSignInSucceeded()
	{
		record("NativeCallback_GooglePlayOnSignInSucceeded");
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnSignInFailed()
	{
		record("NativeCallback_GooglePlayOnSignInFailed");
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnSignInCancelled()
	{
		record("NativeCallback_GooglePlayOnSignInCancelled");
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnSignOutComplete()
	{
		record("NativeCallback_GooglePlayOnSignOutComplete");
	}

	@Implementation
	protected void NativeCallback_GooglePlaySetAutomaticLoginEnabled(boolean bEnabled)
	{
		record("NativeCallback_GooglePlaySetAutomaticLoginEnabled", bEnabled);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnReadFriendsComplete(boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnReadFriendsComplete", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnReadAchievementsComplete(boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnReadAchievementsComplete", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnAchievementUpdated(boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnAchievementUpdated", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnScoreSubmitted(boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnScoreSubmitted", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnLeaderboardScoresLoaded(Object[] RowLabels, Object[] Cells, boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnLeaderboardScoresLoaded", RowLabels, Cells, bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnShowAllLeaderboardsUIComplete()
	{
		record("NativeCallback_GooglePlayOnShowAllLeaderboardsUIComplete");
	}

	@Implementation
	protected void NativeCallback_GooglePlayonAvatarDownloaded(boolean bSucceeded, String PlayerID)
	{
		record("NativeCallback_GooglePlayonAvatarDownloaded", bSucceeded, PlayerID);
	}

	/**
	 * Answers with gameVariant rather than anything the engine would report; it reads 0 until a
	 * run sets the field, and reset() puts it back to 0.
	 */
	@Implementation
	protected int NativeCallback_GooglePlayGetGameVariant()
	{
		record("NativeCallback_GooglePlayGetGameVariant");
		return gameVariant;
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnShowInviteUIComplete(int ResultCode)
	{
		record("NativeCallback_GooglePlayOnShowInviteUIComplete", ResultCode);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnRoomCreated(boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnRoomCreated", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnRoomConnected(boolean bSucceeded, boolean bMatchedWithPlayers)
	{
		record("NativeCallback_GooglePlayOnRoomConnected", bSucceeded, bMatchedWithPlayers);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnRealTimeMessageReceived(byte[] Message)
	{
		record("NativeCallback_GooglePlayOnRealTimeMessageReceived", Message);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnReceivedGameInvite(String InvitationId)
	{
		record("NativeCallback_GooglePlayOnReceivedGameInvite", InvitationId);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnGameInviteAccepted()
	{
		record("NativeCallback_GooglePlayOnGameInviteAccepted");
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnLeaveRoom(boolean bWasRoomCreated)
	{
		record("NativeCallback_GooglePlayOnLeaveRoom", bWasRoomCreated);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnLeftRoom(boolean bSucceeded)
	{
		record("NativeCallback_GooglePlayOnLeftRoom", bSucceeded);
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnOpponentLeftGame()
	{
		record("NativeCallback_GooglePlayOnOpponentLeftGame");
	}

	@Implementation
	protected void NativeCallback_GooglePlayOnConnectionMysteriouslyLost()
	{
		record("NativeCallback_GooglePlayOnConnectionMysteriouslyLost");
	}

	@Implementation
	protected void NativeCallback_OnTapJoyCallbackResult(String Amount)
	{
		record("NativeCallback_OnTapJoyCallbackResult", Amount);
	}

	@Implementation
	protected void NativeCallback_OnTapJoyCallbackResultFailed()
	{
		record("NativeCallback_OnTapJoyCallbackResultFailed");
	}

	@Implementation
	protected void NativeCallback_OnTapJoyCallbackViewAppeared()
	{
		record("NativeCallback_OnTapJoyCallbackViewAppeared");
	}

	@Implementation
	protected void NativeCallback_OnTapJoyCallbackViewClosed()
	{
		record("NativeCallback_OnTapJoyCallbackViewClosed");
	}

	@Implementation
	protected void NativeCallback_WSConnected()
	{
		record("NativeCallback_WSConnected");
	}

	@Implementation
	protected void NativeCallback_WSReceived(String Message)
	{
		record("NativeCallback_WSReceived", Message);
	}

	@Implementation
	protected void NativeCallback_WSClose(int Code, String Reason, boolean bRemote)
	{
		record("NativeCallback_WSClose", Code, Reason, bRemote);
	}

	@Implementation
	protected void NativeCallback_WSFail(int Error)
	{
		record("NativeCallback_WSFail", Error);
	}

	@Implementation
	protected void FyberCallbackInterstitialStarted()
	{
		record("FyberCallbackInterstitialStarted");
	}

	@Implementation
	protected void FyberCallbackInterstitialFailed()
	{
		record("FyberCallbackInterstitialFailed");
	}

	@Implementation
	protected void FyberCallbackRewardedVideoStarted()
	{
		record("FyberCallbackRewardedVideoStarted");
	}

	@Implementation
	protected void FyberCallbackVideoFailedToShow()
	{
		record("FyberCallbackVideoFailedToShow");
	}

	@Implementation
	protected void FyberCallbackVideoFailedToRequest()
	{
		record("FyberCallbackVideoFailedToRequest");
	}

	@Implementation
	protected void Playtoken_OnInitCallback(boolean bSucceeded, String Message)
	{
		record("Playtoken_OnInitCallback", bSucceeded, Message);
	}

	@Implementation
	protected void Playtoken_OnLoginCallback(boolean bSucceeded, String Message)
	{
		record("Playtoken_OnLoginCallback", bSucceeded, Message);
	}

	@Implementation
	protected void Playtoken_OnCheckIsLoggedInCallback(boolean bLoggedIn, String Message)
	{
		record("Playtoken_OnCheckIsLoggedInCallback", bLoggedIn, Message);
	}

	@Implementation
	protected void Playtoken_OnExchangeSuccessCallback(String OptionId)
	{
		record("Playtoken_OnExchangeSuccessCallback", OptionId);
	}

	@Implementation
	protected void Playtoken_OnExchangeErrorCallback(String Error)
	{
		record("Playtoken_OnExchangeErrorCallback", Error);
	}

	@Implementation
	protected void Playtoken_OnExchangeFinishCallback()
	{
		record("Playtoken_OnExchangeFinishCallback");
	}

	@Implementation
	protected void OnGCMNotificationReceived(int Badge, String Text)
	{
		record("OnGCMNotificationReceived", Badge, Text);
	}
}
