/*
 * Connects the Tapjoy SDK for the game activity and drives its offerwall. startSDK connects with
 * the given key; only a successful connect installs the earned-currency and video listeners.
 * requestOfferwall builds a placement and requests content if the SDK is connected, showing it
 * once ready. Failure, open and close are reported to UE3JavaApp through NativeCallback methods.
 * Balance queries after a video completes or the offerwall closes come back to this object, which
 * only logs them. Earned amounts reach the game through the earned-currency listener instead.
 * onStart and onStop forward activity lifecycle to Tapjoy.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.content.Intent;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

class TapJoyAndroid implements TJGetCurrencyBalanceListener
{
	/**
	 * Every native callback casts this to UE3JavaApp, so the constructor must receive that
	 * activity type.
	 */
	private Activity		App = null;
	/**
	 * Gates Log() only; it stays false until EnableDebug, so those messages are dropped by
	 * default.
	 */
	private boolean 		enableLogs = false;
	private TJPlacement 	offerwallPlacement;

	
	public TapJoyAndroid(Activity InApplicationActivity)
	{		
		this.App = InApplicationActivity;
	}

	public void startSDK(String SDKKey) 
	{

		Logger.LogOut("tapjoy startSDK  ");

		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>(); 
		// The connect-time logging option is always passed as the string "false"; SDK debugging is
		// switched on separately through EnableDebug.
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		Tapjoy.connect(App.getApplicationContext(), SDKKey, connectFlags, new TJConnectListener()
				{
			@Override
			public void onConnectSuccess() 
			{ 
				// Qualified with the outer instance because an unqualified call would resolve to
				// the listener's own onConnectSuccess and recurse.
				TapJoyAndroid.this.onConnectSuccess();
			}

			@Override
			public void onConnectFailure() 	{ onConnectFail();	}
				});
	}


	public void EnableDebug()
	{
		enableLogs = true;
		Tapjoy.setDebugEnabled(true);
	}


	public void onConnectSuccess() 
	{
		Logger.LogOut("tapjoy onConnectSuccess  ");
		// Registered only after a successful connect, so no currency is reported to the game if
		// connecting fails.
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener()
		{
			@Override
			public void onEarnedCurrency(String currencyName, int amount) 
			{ 
				// The amount is handed to the game as a decimal string, e.g. 25 becomes "25".
				Log ("Tapjoy on Earned Currency  tapjoy " + amount );
				((UE3JavaApp)App).NativeCallback_OnTapJoyCallbackResult(Integer.toString(amount));
			}
		});
		Tapjoy.setVideoListener(new TJVideoListener() 
		{	@Override
			public void onVideoStart() 		{ Log("Tapjoy  on Video Start tapjoy"); 	}
			@Override
			public void onVideoError(int statusCode) 
			{ 
				Log("Tapjoy  on Video Error tapjoy" + statusCode); 
			}
			@Override
			public void onVideoComplete() {
				Log("Tapjoy  on  VideoComplete");
				// Asks for the balance after a finished video; the answer goes to
				// onGetCurrencyBalanceResponse on this object.
				Tapjoy.getCurrencyBalance(TapJoyAndroid.this);
			}
		});
	}

	public void onConnectFail() { 		Log("Tapjoy connect call failed ");	}

	public void requestOfferwall(String placement) 
	{
		// The placement requested is always this fixed name.
		String placementName = "free_coins_new";
		Log("tapjoy requestPlacement  " + placementName);
		offerwallPlacement = new TJPlacement(App.getApplicationContext(), placementName, new TJPlacementListener()
		{
			
			@Override
			public void onRequestSuccess(TJPlacement placement)
			{ 
				Log("Tapjoy onRequestSuccess  "); 
			}

			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) 
			{
				Log("Tapjoy onRequestFailure  " + error.message);
				((UE3JavaApp)App).NativeCallback_OnTapJoyCallbackResultFailed();
			}

			@Override
			public void onContentReady(TJPlacement placement) 
			{
				// Content is shown only if the placement still reports it ready; otherwise the
				// game gets the same failure callback as a failed request.
				if (placement.isContentReady())
					placement.showContent();
				else
					((UE3JavaApp)App).NativeCallback_OnTapJoyCallbackResultFailed();
			}

			@Override
			public void onContentShow(TJPlacement placement) 
			{ 
				((UE3JavaApp)App).NativeCallback_OnTapJoyCallbackViewAppeared();
				Log("Tapjoy onContentShow for placement " + placement.getName());
			}

			@Override
			public void onContentDismiss(TJPlacement placement)
			{ 
				Log("Tapjoy onContentDismiss for placement " + placement.getName()); 
				((UE3JavaApp)App).NativeCallback_OnTapJoyCallbackViewClosed();
				// Closing the offerwall reports to the game first, then queries the balance, which
				// is only logged.
				Tapjoy.getCurrencyBalance(TapJoyAndroid.this);
			}
			
			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
			{
				// Brings the game activity back to the front. CLEAR_TOP with SINGLE_TOP reuses an
				// existing instance instead of creating a new one. completed() then tells Tapjoy
				// the request was handled.
				Intent i = new Intent (App.getApplicationContext(), UE3JavaApp.class);
			    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    App.startActivity(i);
				request.completed();
			}
			
			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
			{
				Intent i = new Intent (App.getApplicationContext(), UE3JavaApp.class);
			    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    App.startActivity(i);
				request.completed();
			}
		});
		// The placement is created and stored even when not connected; content is requested only
		// once connected, otherwise failure is reported immediately.
		if (Tapjoy.isConnected())
		{
			offerwallPlacement.requestContent();
		}
		else 
		{
			Log("Tapjoy SDK must finish connecting before requesting content.");
			((UE3JavaApp)App).NativeCallback_OnTapJoyCallbackResultFailed();
		}
	}


	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) 
	{ 
		Log("Tapjoy " + balance + " " + currencyName);
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) { 		Log("Tapjoy getCurrencyBalance error: " + error); 	}

	private void Log(String message) {
		if (enableLogs)
			Logger.LogOut(message);
	}


	public void OnPause() {}
	public void OnResume() {}
	public void onStart()
	{
		// Paired with onStop so Tapjoy sees the activity's visible lifetime; OnPause and OnResume
		// do nothing.
		Tapjoy.onActivityStart(App);
	}
	public void onStop() 
	{
		Tapjoy.onActivityStop(App);
	}

}
