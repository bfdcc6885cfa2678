/*
 * Drives Fyber interstitial and rewarded-video ads for the game activity and reports outcomes to
 * native code through callback methods on UE3JavaApp. onCreate must run first, since it stores the
 * activity, clears cached state and starts the Fyber SDK with the app id and token. A request of
 * either type sets the single isRequestingState flag, so one outstanding request blocks the other,
 * and the Fyber callbacks clear it and store or drop the returned Intent. Interstitials show as
 * soon as they load, while rewarded videos stay cached until showRewardedVideo launches them.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;

class FyberAndroid
{
    /**
     * Set by onCreate or startSDK and cast to UE3JavaApp for every native callback, so it must be
     * a UE3JavaApp before any request.
     */
    private Activity App = null;
    private String AppId = "";
    private String SecurityToken = "";

    private static final String TAG = "FyberAds";

    /**
     * Cached ad intents, where null means nothing is loaded; they are cleared only by the reset
     * methods or a failed request, not by showing them.
     */
    protected Intent intentStaticAdv = null;
    protected Intent intentVideo = null;

    /**
     * Guards against overlapping requests of either ad type; set by the caller before a request
     * starts and cleared on every callback path.
     */
    protected boolean isRequestingState;

    /**
     * Expects isRequestingState already set by the caller. On success the intent is both cached
     * and launched at once, so a later requestOrShowInterstitial finds it cached and relaunches it
     * without a new request.
     */
    protected void performInterstitialRequest() {
        FyberLogger.d(TAG, "Fyber performInterstitialRequest");
        if (App.getApplicationContext() != null) {
            InterstitialRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    resetRequestingState();
                    setStaticAdvIntent(intent);
                    Logger.LogOut( " \n Fyber startActivityForResult INTERSTITIAL_REQUEST_CODE");
                    // 8792: interstitial request code
                    App.startActivityForResult(intentStaticAdv, 8792);

                    // native callback
                    ((UE3JavaApp)App).FyberCallbackInterstitialStarted();
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    Logger.LogOut( " \n Fyber No ad available");
                    resetRequestingState();
                    resetInterstitialIntent();

                    ((UE3JavaApp)App).FyberCallbackInterstitialFailed();
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Logger.LogOut("\n Fyber Something went wrong with the request: " + requestError.getDescription());
                    resetRequestingState();
                    resetInterstitialIntent();

                    ((UE3JavaApp)App).FyberCallbackInterstitialFailed();
                }
            }).request(App.getApplicationContext());
        } else {
            // No request was sent, so the flag and cache are cleared here before native code is
            // told of the failure.
            resetRequestingState();
            resetInterstitialIntent();

            if (App.getApplicationContext() == null) {
                Logger.LogOut("Fyber performInterstitialRequest getApplicationContext is null ");
                ((UE3JavaApp)App).FyberCallbackInterstitialFailed();
            }
        }
    }

    /*
	    Shows a cached static Adv or performs an InterstitialRequest with Fyber
	    Can call a Callback into native ( C++ ) side for success/failure
     */
    public void requestOrShowInterstitial() {
        // While a request is outstanding this only logs, with no native callback. The cached path
        // launches the stored intent without calling FyberCallbackInterstitialStarted, which only
        // the request callback sends.
        FyberLogger.d(TAG, "Fyber requestOrShowInterstitial");
        if (!isRequestingState()) {
            if (isStaticAdvIntentAvailable()) {
                FyberLogger.d(TAG, "Fyber isStaticAdvIntentAvailable()");
                App.startActivityForResult(intentStaticAdv, 8792);
            } else {
                FyberLogger.d(TAG, "Fyber performInterstitialRequest");
                isRequestingState = true;
                performInterstitialRequest();
            }
        } else {
            Logger.LogOut(" \n Fyber (interstitial) is already Requesting");
        }
    }

    /*
        Performs a rewarded video request in Fyber
        Can call a Callback into native ( C++ ) side for success/failure
     */
    public void requestRewardedVideo() {
        FyberLogger.d(TAG, "Fyber requestRewardedVideo");
        // If a video is already cached this returns with no request and no callback; only the busy
        // case reports FyberCallbackVideoFailedToRequest.
        if (!isRequestingState()) {
            if (!isVideoIntentAvailable()) {
                isRequestingState = true;
                performVideoRequest();
            }
        } else {
            Logger.LogOut("\n Fyber (video) is already requesting");
            ((UE3JavaApp)App).FyberCallbackVideoFailedToRequest();
        }
    }

    /*
        Sends intent with loaded rewarded video ads
        Can call callback into native ( C++ ) for success/failure
     */
    public void showRewardedVideo() {
        // The intent is kept after launch, so isRewardedVideoCached stays true and another call
        // shows the same intent until a reset or a failed request clears it.
        if (isVideoIntentAvailable()) {
            Logger.LogOut(" Fyber ShowRewardedVideo ");
            // 8796: rewarded video request code
            App.startActivityForResult(intentVideo, 8796);
            ((UE3JavaApp)App).FyberCallbackRewardedVideoStarted();
        } else {
            Logger.LogOut(" Fyber video is not cached ");
            ((UE3JavaApp)App).FyberCallbackVideoFailedToShow();
        }
    }

    /*
        Returns true if a loaded video ad is available
    */
    public boolean isRewardedVideoCached() {
        FyberLogger.d(TAG, "Fyber IsRewardedVideoCached");
        return isVideoIntentAvailable();
    }

    /**
     * Success only caches the intent and clears the flag, with no native callback, and
     * isRewardedVideoCached then reports it. Both failure paths report
     * FyberCallbackVideoFailedToRequest and drop any cached video.
     */
    protected void performVideoRequest() {
        FyberLogger.d(TAG, "Fyber requestVideo");
        if (App.getApplicationContext() != null) {
            RewardedVideoRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    Logger.LogOut("\n FYBER  video available  \n");
                    resetRequestingState();
                    setVideoIntent(intent);
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    Logger.LogOut( "\n Fyber No video available");
                    ((UE3JavaApp)App).FyberCallbackVideoFailedToRequest();
                    resetRequestingState();
                    resetVideoIntent();
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Logger.LogOut( "\n Fyber Semething went wrong with the request: " + requestError.getDescription());
                    ((UE3JavaApp)App).FyberCallbackVideoFailedToRequest();
                    resetRequestingState();
                    resetVideoIntent();
                }
            }).request(App.getApplicationContext());
        } else {
            ((UE3JavaApp)App).FyberCallbackVideoFailedToRequest();
            resetRequestingState();
            resetVideoIntent();

            if (App.getApplicationContext() == null) {
                Logger.LogOut( "\n Fyber performVideoRequest getApplicationContext is null ");
            }
        }
    }

    /**
     * Resets the flag and both caches before starting the SDK, so calling it again discards any
     * loaded ad. The settings returned by start turn off Fyber's own user notices on completion
     * and on reward.
     */
    public void onCreate(UE3JavaApp AppActivity, String FyberAppId, String FyberSecurityToken) {
        App = AppActivity;

        AppId = FyberAppId;
        SecurityToken = FyberSecurityToken;

        resetRequestingState();
        resetInterstitialIntent();
        resetVideoIntent();

        Fyber.Settings settings = Fyber.with(AppId, App)
            .withSecurityToken(SecurityToken)
            .start();
        settings
            .notifyUserOnCompletion(false)
            .notifyUserOnReward(false);

        // disable logging
        FyberLogger.enableLogging(false);
    }

    /**
     * Only rebinds the activity used for requests and callbacks; Fyber itself is started by
     * onCreate.
     */
    public void startSDK(UE3JavaApp AppActivity) {
        App = AppActivity;
    }

    public void resetRequestingState() {
        isRequestingState = false;
    }

    public void resetInterstitialIntent() {
        FyberLogger.d(TAG, "Fyber resetInterstitialIntent");
        intentStaticAdv = null;
    }

    public void resetVideoIntent() {
        FyberLogger.d(TAG, "Fyber resetVideoIntent");
        intentVideo = null;
    }

    protected boolean isStaticAdvIntentAvailable() {
        return intentStaticAdv != null;
    }

    protected boolean isVideoIntentAvailable() {
        return intentVideo != null;
    }

    protected boolean isRequestingState() {
        return isRequestingState;
    }

    protected void setStaticAdvIntent(Intent intent) {
        intentStaticAdv = intent;
    }

    protected void setVideoIntent(Intent intent) {
        intentVideo = intent;
    }

    public void onStart() {
        Chartboost.onStart(App);
    }

    public void onResume() {
        Chartboost.onResume(App);
    }

    public void onPause() {
        Chartboost.onPause(App);
    }

    public void onStop() {
        Chartboost.onStop(App);
    }

    public void onDestroy() {
        Chartboost.onDestroy(App);
    }

    /**
     * Returns true only when Chartboost consumed the back press, so the caller can skip its own
     * handling then.
     */
    public boolean onBackPressed() {
        boolean ret = false;

        if (Chartboost.onBackPressed()) {
            Logger.LogOut( "\n Fyber  Chartboost.onBackPressed() ");
            ret = true;
        }

        return ret;
    }

}
