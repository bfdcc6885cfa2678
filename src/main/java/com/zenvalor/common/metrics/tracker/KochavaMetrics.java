/*
 * Sends a game's login, registration, tutorial, pause, level, achievement, purchase and play-time
 * events to Kochava through one Feature tracker built in the constructor, keyed by the
 * EventMetrics property names. trackLogin must run first. It stores the username statically, and
 * every other method except trackRegistrationCompletes logs an error and returns while that
 * username is null or empty. Activity lifecycle callbacks restart the session clock on each resume
 * and send Time Played on each pause. Username, screen, level and start times are static, shared
 * by all KochavaMetrics instances and kept apart from the AppsFlyerMetrics copies.
 */
package com.zenvalor.common.metrics.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.zenvalor.common.metrics.EventMetrics;
import com.zenvalor.common.metrics.helper.EventSender;
import com.zenvalor.common.metrics.model.Exchange;
import com.zenvalor.common.utils.LogUtils;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;
import java.util.Map;

public class KochavaMetrics implements EventMetrics {

    private final String mVersion;

    /**
     * Only resume and pause do anything. The annotation marks API 14, where
     * Application.ActivityLifecycleCallbacks was added.
     */
    @RequiresApi(api = 14)
    private class SessionCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            // Any activity resuming resets the session start, once a username is stored.
            trackSessionStarts();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Any activity pausing sends Time Played for the span since the last resume or login.
            trackSessionEnds();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    private final String mGameGuid;
    /**
     * Every event from this instance is sent through this Feature, created once from the Kochava
     * app id.
     */
    private final Feature mFeature;
    /**
     * Static, so a login on one instance makes the username checks pass on all of them.
     */
    private static String username;
    private final String mApplicationId;
    private final String mAppName;
    private static String screenName;
    private static String levelName;
    private static int levelNumber;
    /**
     * Epoch milliseconds of the open session, set to 0 after Time Played is sent.
     */
    private static long sessionStartMillis;
    /**
     * Epoch milliseconds from trackTutorialStarts, set to 0 after Tutorial Complete is sent.
     */
    private static long tutorialStartMillis;

    /**
     * Instantiates a new Kochava metrics.
     *
     * @param context       the context
     * @param gameGuid      the game guid aka game id
     * @param appId         the Kochava app id
     * @param applicationId the application id
     * @param appName       the application name
     * @param version       the application's version
     */
    public KochavaMetrics(final Context context, final String gameGuid, final String appId, final String applicationId, final String appName
            , final String version) {
        mGameGuid = gameGuid;
        mApplicationId = applicationId;
        mAppName = appName;
        mVersion = version;

        final HashMap<String, Object> inputItems = new HashMap<>();
        // appId here is the Kochava id; EventMetricsFactory passes its providerSpecificId into it.
        // The applicationId parameter is what events report as apid.
        inputItems.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, appId);
        inputItems.put("request_attribution", true);

        // The cast requires the application context to be an Application, or a ClassCastException
        // is thrown.
        mFeature = new Feature((Application) context.getApplicationContext(), inputItems);

        // enableDebug is a static call, so it is not tied to mFeature.
        Feature.enableDebug(false);
        // Below API 14 the callbacks cannot be registered, and session timing relies on explicit
        // trackSessionStarts and trackSessionEnds calls.
        if (Build.VERSION.SDK_INT >= 14) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new SessionCallbacks());
        }
        LogUtils.i(TAG, String.format("EventMetrics Initialization: {%s,%s,%s,%s,%s}",
                gameGuid, appId, applicationId, appName, version));
    }

    @Override
    public void trackLogin(final String username) {
        // Only the argument is checked. An invalid name leaves the stored username as it was.
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Stored before sending, so every later call on any instance passes its username
            // check.
            KochavaMetrics.username = username;
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, mGameGuid);
            eventValues.put(PROP18, mApplicationId);
            eventValues.put(PROP19, mAppName);
            eventValues.put(PROP17, mVersion);
            eventValues.put(PROP01, KochavaMetrics.username);
            EventSender.send(mFeature, EVENT01, eventValues);
            LogUtils.i(TAG, EVENT01);
            // Set after Login is sent, so a pause before any resume measures from the login.
            sessionStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void trackSessionStarts() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            sessionStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void trackSessionEnds() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, mGameGuid);
            eventValues.put(PROP18, mApplicationId);
            eventValues.put(PROP19, mAppName);
            eventValues.put(PROP17, mVersion);
            eventValues.put(PROP01, username);
            // Every Time Played event in the process carries the same UUID, created once on the
            // EventMetrics interface.
            eventValues.put(PROP20, mUUID);

            // Example: a start of 500,000 and a current time of 3,500,000 give the helper a
            // 3,000,000 ms span. An "N/A" result skips the event and keeps the stored start.
            final String timeElapsed = EventSender.formatElapsedMinutes(sessionStartMillis, System.currentTimeMillis());
            if (!"N/A".equalsIgnoreCase(timeElapsed)) {
                eventValues.put(PROP09, timeElapsed);
                EventSender.send(mFeature, EVENT07, eventValues);
                LogUtils.i(TAG, EVENT07);
                // Set back to 0 only after sending, so an "N/A" result leaves the span open.
                sessionStartMillis = 0L;
            }
        }
    }

    @Override
    public void trackRegistrationCompletes(final String username, final String countryCode) {
        // The name is checked but not stored, so the other events still need trackLogin.
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, mGameGuid);
            eventValues.put(PROP18, mApplicationId);
            eventValues.put(PROP19, mAppName);
            eventValues.put(PROP17, mVersion);
            eventValues.put(PROP01, username);
            eventValues.put(PROP02, countryCode);
            EventSender.send(mFeature, EVENT02, eventValues);
            LogUtils.i(TAG, EVENT02);
        }
    }

    @Override
    public void trackTutorialStarts() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            tutorialStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void trackTutorialCompletes() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, mGameGuid);
            eventValues.put(PROP18, mApplicationId);
            eventValues.put(PROP19, mAppName);
            eventValues.put(PROP17, mVersion);
            eventValues.put(PROP01, username);
            // If the helper returns "N/A", Tutorial Complete is not sent and tutorialStartMillis
            // keeps its value.
            final String timeElapsed = EventSender.formatElapsedMinutes(tutorialStartMillis, System.currentTimeMillis());
            if (!"N/A".equalsIgnoreCase(timeElapsed)) {
                eventValues.put(PROP03, timeElapsed);
                EventSender.send(mFeature, EVENT03, eventValues);
                LogUtils.i(TAG, EVENT03);
                // A second completion needs a new trackTutorialStarts before it can report a
                // duration.
                tutorialStartMillis = 0L;
            }
        }
    }

    @Override
    public void trackEnterScreen(final String screenName) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Kept, with no checks, until the next call; trackPauseGame rejects null but sends the
            // last stored value otherwise.
            KochavaMetrics.screenName = screenName;
        }
    }

    @Override
    public void trackPauseGame() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Only null is rejected; an empty string is sent as the screen name.
            if (screenName == null) {
                LogUtils.e(TAG, ERROR_NULL_SCREENNAME);
            } else {
                final Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(PROP00, mGameGuid);
                eventValues.put(PROP18, mApplicationId);
                eventValues.put(PROP19, mAppName);
                eventValues.put(PROP17, mVersion);
                eventValues.put(PROP01, username);
                eventValues.put(PROP04, screenName);

                EventSender.send(mFeature, EVENT04, eventValues);
                LogUtils.i(TAG, EVENT04);
            }
        }
    }

    @Override
    public void trackLevelStarts(final String levelName, final int levelNumber) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // A new start replaces any level left uncompleted.
            KochavaMetrics.levelName = levelName;
            KochavaMetrics.levelNumber = levelNumber;
        }
    }

    @Override
    public void trackLevelCompletes() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Example: trackLevelStarts("Cave", 7) then trackLevelCompletes sends Cave and 7, then
            // resets the fields to null and 0. A repeated completion then logs
            // ERROR_NULL_LEVELNAME.
            if (levelName == null || levelName.isEmpty()) {
                LogUtils.e(TAG, ERROR_NULL_LEVELNAME);
            } else {
                final Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(PROP00, mGameGuid);
                eventValues.put(PROP18, mApplicationId);
                eventValues.put(PROP19, mAppName);
                eventValues.put(PROP17, mVersion);
                eventValues.put(PROP01, username);
                eventValues.put(PROP05, levelName);
                eventValues.put(PROP06, levelNumber);
                EventSender.send(mFeature, EVENT05, eventValues);
                LogUtils.i(TAG, EVENT05);

                levelName = null;
                levelNumber = 0;
            }
        }
    }

    @Override
    public void trackAchievementCompletes(final String achievementName, final String achievementReward) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, mGameGuid);
            eventValues.put(PROP18, mApplicationId);
            eventValues.put(PROP19, mAppName);
            eventValues.put(PROP17, mVersion);
            eventValues.put(PROP01, username);
            eventValues.put(PROP07, achievementName);
            // The name and reward are sent as given, without null checks.
            eventValues.put(PROP08, achievementReward);
            EventSender.send(mFeature, EVENT06, eventValues);
            LogUtils.i(TAG, EVENT06);
        }
    }

    @Override
    public void trackPurchase(final Exchange exchange) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, mGameGuid);
            eventValues.put(PROP18, mApplicationId);
            eventValues.put(PROP19, mAppName);
            eventValues.put(PROP17, mVersion);
            eventValues.put(PROP01, username);
            // A null exchange throws NullPointerException here, after the username check has
            // passed.
            eventValues.put(PROP10, exchange.getTransactionId());
            eventValues.put(PROP11, exchange.getExchangeOptionType());
            eventValues.put(PROP12, exchange.getExchangeOptionIdentifier());
            eventValues.put(PROP13, exchange.getGoPlayTokenValue());
            eventValues.put(PROP14, exchange.getQuantity());
            eventValues.put(PROP15, exchange.isFree());
            eventValues.put(PROP16, exchange.getSegregation());
            EventSender.send(mFeature, EVENT08, eventValues);
            LogUtils.i(TAG, EVENT08);
        }
    }

}
