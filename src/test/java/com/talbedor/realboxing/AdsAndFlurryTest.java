/*
 * Runs the Flurry, Fyber and TapJoy helpers of the activity that EngineTest supplies as app.
 * Static fields on the SDK classes decide what the SDKs have to offer, and ShadowUE3JavaApp.calls
 * records each native callback as its name followed by its arguments in brackets, which the tests
 * compare as text. Main-looper work runs only when idle is called, so checks placed before and
 * after it tell immediate callbacks from posted ones.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RewardedVideoRequester;
import com.talbedor.engine.ShadowUE3JavaApp;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsAndFlurryTest extends EngineTest
{
	@Before
	public void noAdsSetUp()
	{
		// These settings are static and outlive each test, so every test starts with no ads, no
		// content, nothing earned and no logged events.
		InterstitialRequester.available = null;
		RewardedVideoRequester.available = null;
		TJPlacement.contentAvailable = false;
		Tapjoy.earned = 0;
		FlurryAgent.events.clear();
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String received()
	{
		return ShadowUE3JavaApp.calls.toString();
	}

	@Test
	public void flurrySessionsEventsAndEngineData()
	{
		Flurry.Init("ERROR FLURRY NOT AVAILABLE");
		assertFalse(Flurry.IsFlurryInitialized());
		Flurry.StartSession("flurry-key");
		assertTrue(Flurry.IsFlurryInitialized());
		// The session context is app because onCreate hands the activity to Flurry.
		assertSame(app, FlurryAgent.sessionContext);
		Flurry.EndSession();
		assertNull(FlurryAgent.sessionContext);

		Flurry.LogStringEventParamArray("fight", new String[] { "round", "result" }, new String[] { "3", "ko" }, true);
		// A TreeMap sorts the keys, so the text compares the same whatever order the event's map
		// keeps.
		assertEquals("{result=ko, round=3}", new java.util.TreeMap<String, String>(FlurryAgent.events.get(0).parameters).toString());
		assertTrue(FlurryAgent.events.get(0).timed);

		Flurry.LogEventEngineData("engine", 4321, false);
		Map<String, String> engine = FlurryAgent.events.get(1).parameters;
		assertEquals(9, engine.size());
		assertEquals("4321", engine.get("EngineVersion"));
		assertEquals(Build.MODEL, engine.get("DeviceModel"));
		assertEquals(Build.VERSION.RELEASE, engine.get("OSVersion"));
		assertEquals("1.0", engine.get("AppVersion"));
		// DeviceType is Phone for a screen smaller than large, and NumCrashes is 0 because
		// CountExits returns 0 below API 30 or when no exits are recorded.
		assertEquals("Phone", engine.get("DeviceType"));
		assertEquals("0", engine.get("NumCrashes"));

		Flurry.SetUserInfo("42", 30, "m");
		assertEquals("42", FlurryAgent.userId);
		assertEquals(30, FlurryAgent.age);
		assertEquals('m', FlurryAgent.gender);
	}

	@Test
	public void fyberInterstitialIsShownAndCached()
	{
		app.FyberAds.onCreate(app, "fyber-app", "fyber-token");
		app.FyberAds.requestOrShowInterstitial();
		idle();
		assertEquals("[FyberCallbackInterstitialFailed[]]", received());

		Intent ad = new Intent("show.interstitial");
		InterstitialRequester.available = ad;
		app.FyberAds.requestOrShowInterstitial();
		idle();
		ShadowActivity.IntentForResult shown = shadowOf(app).getNextStartedActivityForResult();
		assertSame(ad, shown.intent);
		assertEquals(8792, shown.requestCode);
		assertEquals("[FyberCallbackInterstitialFailed[], FyberCallbackInterstitialStarted[]]", received());

		// Even with nothing available, the ad from the last request is still shown, so the fetched
		// interstitial was kept.
		InterstitialRequester.available = null;
		app.FyberAds.requestOrShowInterstitial();
		assertSame(ad, shadowOf(app).getNextStartedActivityForResult().intent);
	}

	@Test
	public void fyberRewardedVideo()
	{
		app.FyberAds.onCreate(app, "fyber-app", "fyber-token");
		app.FyberAds.showRewardedVideo();
		assertEquals("[FyberCallbackVideoFailedToShow[]]", received());

		ShadowUE3JavaApp.reset();
		Intent video = new Intent("show.video");
		RewardedVideoRequester.available = video;
		app.FyberAds.requestRewardedVideo();
		// The second request, made before the first has run on the looper, reports FailedToRequest
		// at once; the first one completes on idle and caches the video.
		app.FyberAds.requestRewardedVideo();
		assertEquals("[FyberCallbackVideoFailedToRequest[]]", received());
		idle();
		assertTrue(app.FyberAds.isRewardedVideoCached());
		app.FyberAds.showRewardedVideo();
		ShadowActivity.IntentForResult shown = shadowOf(app).getNextStartedActivityForResult();
		assertSame(video, shown.intent);
		assertEquals(8796, shown.requestCode);
		assertEquals("[FyberCallbackVideoFailedToRequest[], FyberCallbackRewardedVideoStarted[]]", received());
	}

	@Test
	public void tapJoyOfferwallAndEarnedCurrency()
	{
		app.TapJoy.requestOfferwall("offerwall");
		idle();
		// Before startSDK, the offerwall request fails.
		assertEquals("[NativeCallback_OnTapJoyCallbackResultFailed[]]", received());

		app.TapJoy.startSDK("tapjoy-key");
		idle();
		assertTrue(Tapjoy.isConnected());
		ShadowUE3JavaApp.reset();
		app.TapJoy.requestOfferwall("offerwall");
		idle();
		// Once connected but with no content, the request still fails.
		assertEquals("[NativeCallback_OnTapJoyCallbackResultFailed[]]", received());

		ShadowUE3JavaApp.reset();
		TJPlacement.contentAvailable = true;
		Tapjoy.earned = 25;
		app.TapJoy.requestOfferwall("offerwall");
		idle();
		assertEquals("[NativeCallback_OnTapJoyCallbackViewAppeared[]]", received());
		assertTrue(TJPlacement.requestReward("coins", 5).done);
		// Showing the offerwall starts an activity aimed at UE3JavaApp.
		assertEquals(UE3JavaApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		TJPlacement.dismissShownContent();
		idle();
		// Closing the view reports ViewClosed and then the earned amount, Tapjoy.earned 25, as
		// text.
		assertEquals("[NativeCallback_OnTapJoyCallbackViewAppeared[], NativeCallback_OnTapJoyCallbackViewClosed[], "
			+ "NativeCallback_OnTapJoyCallbackResult[25]]", received());
	}
}
