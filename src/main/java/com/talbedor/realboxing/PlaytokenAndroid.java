/*
 * Bridges the game activity to the Playground account and metrics service. It covers SDK start-up,
 * password login, a logged-in check, clearing the session, session and tutorial tracking, and
 * redeeming pending exchanges. Login, profile and exchange requests subscribe on a new thread and
 * deliver results on the Android main thread. Each result goes back to the game through a
 * Playtoken_On...Callback method on the activity held in AppContext. Refreshing exchanges fetches
 * the unfulfilled list, then starts one fulfill request per transaction id.
 */
package com.talbedor.realboxing;

import android.app.Activity;

import com.zenvalor.common.Playground;
import com.zenvalor.common.net.model.Exchange;
import com.zenvalor.common.net.repository.AccountRepository;
import com.zenvalor.common.net.repository.TransactionRepository;
import com.zenvalor.common.net.response.ExchangeResponse;
import com.zenvalor.common.net.response.ExchangesGetResponse;
import com.zenvalor.common.net.response.ProfileResponse;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class PlaytokenAndroid {
	/**
	 * Starts null and is set only by onCreate, so onCreate must run before SDKInit or any request;
	 * every result handler casts it to UE3JavaApp.
	 */
	private Activity 	AppContext = null;
	private String 		GameId;
	private String 		LangCode;
	private boolean 	IsLoggedIn; 
	/**
	 * Passed straight to Playground.initialize; the constructor makes true the default.
	 */
	private boolean 	IsLiveServer;
	
	public PlaytokenAndroid()
	{
		this.AppContext = null;
		this.GameId = "YOUR_GAME_ID";
		// Language code sent with every password login.
		this.LangCode = "en";
		this.IsLiveServer = true;
		this.IsLoggedIn = false;
	}
	
	/**
	 * Takes a UE3JavaApp, so the casts in the result handlers hold for any activity stored here.
	 */
	public void onCreate(UE3JavaApp AppActivity)
	{
		AppContext = AppActivity;
	}
	
	public void SDKInit()
	{
		Logger.LogOut(" UE3JavaPlaytoken SDKINIT ");
		// Unlike the other requests there is no subscribeOn here, only observeOn, so the result
		// still arrives on the main thread. Success reports true with an empty message; failure
		// reports the throwable's getMessage().
		Playground.initialize(AppContext, GameId, IsLiveServer)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void result) {
				((UE3JavaApp)AppContext).Playtoken_OnInitCallback(true, "");
        	}}, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
            	((UE3JavaApp)AppContext).Playtoken_OnInitCallback(false, error.getMessage());
            }
		});
	}
	
	/**
	 * A null repository reports failure at once, synchronously, with a fixed message. A
	 * server-side failure passes result.getMessage(), while a thrown error passes
	 * error.toString(), which prefixes the exception class name.
	 */
	public void LoginUser(String username, String pass)
	{	
		Logger.LogOut(" UE3JavaPlaytoken::LoginUser");
		AccountRepository rep = Playground.getAccountRepository();
		if (rep != null)
		{
			Observable<ProfileResponse> ProfileObservable = rep.loginPassword(username, pass, LangCode);	
			ProfileObservable 
	    		.subscribeOn(Schedulers.newThread())
	    		.observeOn(AndroidSchedulers.mainThread())
	    		.subscribe(new Action1<ProfileResponse>() {
	    		@Override
	     		  public void call(ProfileResponse result) {
	    		   if(result.isSuccess())
	    		   {
	    				// The login metric is recorded before the game is told, so anything the
	    				// callback triggers sees the login already tracked.
	    				Playground.getEventMetrics().trackLogin(result.getProfile().getAccount());
	    				((UE3JavaApp)AppContext).Playtoken_OnLoginCallback(true, "");
	    		   }
	    		   else
	    			   ((UE3JavaApp)AppContext).Playtoken_OnLoginCallback(false, result.getMessage());
	    		  }}, new Action1<Throwable>() {
	    		    @Override
	    		    public void call(Throwable error) {
	    		    	((UE3JavaApp)AppContext).Playtoken_OnLoginCallback(false, error.toString());
	    		    }}
	    		);
		}
		else
			((UE3JavaApp)AppContext).Playtoken_OnLoginCallback(false, "Account Repositiory does not exist.");
	}
	
	/**
	 * Treats any successful profile fetch as "logged in"; the error paths mirror LoginUser.
	 */
	public void CheckIsLoggedIn()
	{	
		AccountRepository rep = Playground.getAccountRepository();
		if (rep != null)
		{
			Observable<ProfileResponse> ProfileObservable = rep.getProfile();	
			ProfileObservable 
	    		.subscribeOn(Schedulers.newThread())
	    		.observeOn(AndroidSchedulers.mainThread())
	    		.subscribe(new Action1<ProfileResponse>() {
	    		@Override
	     		  public void call(ProfileResponse result) {
	    		   if(result.isSuccess())
	    		   {
	    			   ((UE3JavaApp)AppContext).Playtoken_OnCheckIsLoggedInCallback(true, "");
	    		   }
	    		   else
	    			   ((UE3JavaApp)AppContext).Playtoken_OnCheckIsLoggedInCallback(false, result.getMessage());
	    		  }}, new Action1<Throwable>() {
	    		    @Override
	    		    public void call(Throwable error) {
	    		    	((UE3JavaApp)AppContext).Playtoken_OnCheckIsLoggedInCallback(false, error.toString());
	    		    }}
	    		);
		}
		else
			((UE3JavaApp)AppContext).Playtoken_OnCheckIsLoggedInCallback(false, "Account Repositiory does not exist.");
	}
	
	public void ClearSession()
	{	
		Logger.LogOut(" UE3JavaPlaytoken::ClearSession");
		Playground.clearSession();
	}
	
	public void TrackSessionStart()
	{
		// Each Track method checks getEventMetrics() for null and only logs when it is missing;
		// the game gets no callback either way.
		if (Playground.getEventMetrics() != null)
		{
			Logger.LogOut(" UE3JavaPlaytoken::TracksSessionStart");
			Playground.getEventMetrics().trackSessionStarts();
		}
		else
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackSessionStart - Playtoken not initialized properly");
		}
	}
	
	public void TrackSessionEnd()
	{
		if (Playground.getEventMetrics() != null)
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackSessionEnd");
			Playground.getEventMetrics().trackSessionEnds();
		}
		else
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackSessionEnd - Playtoken not initialized properly");
		}
	}
	
	public void TrackTutorialStart()
	{
		if (Playground.getEventMetrics() != null)
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackTutorialStart");
			Playground.getEventMetrics().trackTutorialStarts();	
		}
		else
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackTutorialStart - Playtoken not initialized properly");
		}
	}
	
	public void TrackTutorialEnd()
	{
		if (Playground.getEventMetrics() != null)
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackTutorialEnd");
			Playground.getEventMetrics().trackTutorialCompletes();
		}
		else
		{
			Logger.LogOut(" UE3JavaPlaytoken::TrackTutorialEnd - Playtoken not initialized properly");
		}
	}
	
	/**
	 * Asks for unfulfilled exchanges with an empty-string argument. Server failures report
	 * getErrorCode(), and thrown errors report error.toString(), both through the exchange error
	 * callback.
	 */
	public void RefreshPlaytokenExchanges()
	{
		Logger.LogOut(" UE3JavaPlaytoken::RefreshPlaytokenExchanges");
		TransactionRepository rep = Playground.getTransactionRepository();
		if (rep != null)
		{
			Observable<ExchangesGetResponse> UnfulfilledObservable = rep.getUnfulfilledExchanges("");
			UnfulfilledObservable
				.subscribeOn(Schedulers.newThread())
	    		.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<ExchangesGetResponse>() {
			@Override
			public void call(ExchangesGetResponse result) {
			   if(result.isSuccess())
			   {
				   onGetUnfulfilledExchangesSuccess(result);
			   }
			   else
			   	   ((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback(result.getErrorCode());
			  }}, new Action1<Throwable>() {
			    @Override
			    public void call(Throwable error) {
			    	((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback(error.toString());
			    }}
			);
		}
		else
			((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback("Transaction Repositiory does not exist.");
	}
	
	/**
	 * A null or empty list is reported as the error "NO_PENDING_EXCHANGES" rather than as a
	 * finish. The finish callback fires right after the fulfill requests are started, before any
	 * of their responses. These arrive later on the main thread, which this method is occupying.
	 * For example, three exchanges start three requests, then finish is reported, then up to three
	 * success or error callbacks follow.
	 */
	private void onGetUnfulfilledExchangesSuccess(ExchangesGetResponse result)
	{
		List<Exchange> exchanges = result.getExchanges();
		if (exchanges != null && exchanges.size() != 0)
		{
			for (Exchange ex : exchanges) 
			{
				FulfillExchange(ex.getTransactionId());
			}
			((UE3JavaApp)AppContext).Playtoken_OnExchangeFinishCallback();
		}
		else
		{
			((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback("NO_PENDING_EXCHANGES");
		}	
	}
	
	/**
	 * Looks up the repository again for each transaction, so a missing repository yields one error
	 * callback per exchange. On success the game receives the exchange option identifier of the
	 * fulfilled exchange.
	 */
	private void FulfillExchange(String transactionId)
	{
			TransactionRepository rep = Playground.getTransactionRepository();
			if (rep != null)
			{
				Observable<ExchangeResponse> FulfillObservable = rep.fulfillExchange(transactionId);
				FulfillObservable
				.subscribeOn(Schedulers.newThread())
	    		.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ExchangeResponse>() {
				@Override
				public void call(ExchangeResponse result) {
				   if(result.isSuccess())
				   {
					  ((UE3JavaApp)AppContext).Playtoken_OnExchangeSuccessCallback(result.getExchange().getExchangeOptionIdentifier());
				   }
				   else
					   ((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback(result.getErrorCode());
				  }}, new Action1<Throwable>() {
				    @Override
				    public void call(Throwable error) {
				    	((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback(error.toString());
				    }}
				);
			}  
			else
				((UE3JavaApp)AppContext).Playtoken_OnExchangeErrorCallback("Transaction Repositiory does not exist.");
	}
}
