/*
 * Reports a game's login, registration, tutorial, pause, level, achievement, purchase and
 * play-time events to AppsFlyer through EventSender, using the EventMetrics property names as
 * keys. The constructor configures the AppsFlyerLib singleton, starts tracking and registers
 * activity lifecycle callbacks, so each resume restarts the session clock and each pause sends a
 * Time Played event. trackLogin must run first. It stores the username in a static field, and
 * every other method except trackRegistrationCompletes logs an error and does nothing while that
 * field is null or empty. Screen, level and start-time state are static too, so every instance of
 * this class shares them.
 */
package com.zenvalor.common.metrics.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.appsflyer.AppsFlyerLib;
import com.zenvalor.common.metrics.EventMetrics;
import com.zenvalor.common.metrics.helper.EventSender;
import com.zenvalor.common.metrics.model.Exchange;
import com.zenvalor.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Apps flyer metrics.
 */
public class AppsFlyerMetrics implements EventMetrics {

    private final String version;

    /**
     * Feeds activity lifecycle changes into session timing; only resume and pause act. It is
     * annotated for API 14 because Application.ActivityLifecycleCallbacks first exists at that
     * level.
     */
    @RequiresApi(api = 14)
    private class SessionCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            // Restarts the session clock whenever any activity resumes; it has no effect until
            // trackLogin has stored a username.
            trackSessionStarts();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Closes the open span and sends Time Played on every pause. Moving from one activity
            // to another therefore sends one event for the time spent in the first, and the next
            // resume starts a new span.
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

    private final String gameGuid;
    private final Context context;
    /**
     * Static, so a username stored by one instance passes the checks of every other instance of
     * this class.
     */
    private static String username;
    private final String appId;
    private final String appName;
    private static String screenName;
    private static String levelName;
    private static int levelNumber;
    /**
     * Epoch milliseconds of the open session, set by trackLogin and trackSessionStarts, and set
     * back to 0 after Time Played is sent.
     */
    private static long sessionStartMillis;
    /**
     * Epoch milliseconds set by trackTutorialStarts, and set back to 0 after Tutorial Complete is
     * sent.
     */
    private static long tutorialStartMillis;

    /**
     * Instantiates a new Apps flyer metrics.
     *
     * @param context  the context
     * @param gameGuid the game guid aka game id
     * @param key      a String associated with key that you get from your AppsFlyer account
     * @param appId    the application id
     * @param appName  the application name
     * @param currency a three-letter string representation of the user's currency according to the ISO 4217 standard
     * @param version  the application's version
     */
    public AppsFlyerMetrics(final Context context, final String gameGuid, final String key, final String appId, final String appName,
                            final String currency, final String version) {
        // Stores the application context instead of the given one, so an activity passed in is not
        // kept by this field.
        this.context = context.getApplicationContext();
        this.gameGuid = gameGuid;
        this.appId = appId;
        this.appName = appName;
        this.version = version;

        // Currency and debug logging are set on the shared AppsFlyerLib singleton before
        // startTracking is called.
        AppsFlyerLib.getInstance().setCurrencyCode(currency);
        AppsFlyerLib.getInstance().setDebugLog(false);

        // The cast needs getApplicationContext to return an Application; any other Context type
        // throws ClassCastException here. The same key goes to both startTracking and
        // trackAppLaunch.
        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), key);
        AppsFlyerLib.getInstance().trackAppLaunch(context.getApplicationContext(), key);
        // registerActivityLifecycleCallbacks exists only from API 14. Below that, session timing
        // depends on explicit trackSessionStarts and trackSessionEnds calls.
        if (Build.VERSION.SDK_INT >= 14) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new SessionCallbacks());
        }
        // Logged under the TAG inherited from EventMetrics, which is the simple name of
        // KochavaMetrics, so both trackers log under one tag.
        LogUtils.i(TAG, String.format("EventMetrics Initialization: {%s,%s,%s,%s,%s,%s}",
                gameGuid, key, appId, appName, currency, version));
    }

    @Override
    public void trackLogin(final String username) {
        // Checks the argument only. A null or empty name leaves any username stored earlier
        // unchanged.
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Stored before the event is built, so later calls on any instance pass their username
            // check from here on.
            AppsFlyerMetrics.username = username;
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, gameGuid);
            eventValues.put(PROP18, appId);
            eventValues.put(PROP19, appName);
            eventValues.put(PROP17, version);
            eventValues.put(PROP01, AppsFlyerMetrics.username);
            EventSender.send(context, EVENT01, eventValues);
            LogUtils.i(TAG, EVENT01);
            // Starts the session clock after Login is sent, so a pause with no resume in between
            // measures from the login.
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
            eventValues.put(PROP00, gameGuid);
            eventValues.put(PROP18, appId);
            eventValues.put(PROP19, appName);
            eventValues.put(PROP17, version);
            eventValues.put(PROP01, username);
            // The game session id is the UUID created once when EventMetrics is initialized, so
            // every Time Played event in the process, from either tracker, carries the same value.
            eventValues.put(PROP20, mUUID);

            // Example: a start of 1,000,000 and a current time of 1,180,000 give the helper a
            // 180,000 ms span. If it returns "N/A" (compared case-insensitively), nothing is sent
            // and sessionStartMillis is kept, so the next pause measures from the same start.
            final String timeElapsed = EventSender.formatElapsedMinutes(sessionStartMillis, System.currentTimeMillis());
            if (!"N/A".equalsIgnoreCase(timeElapsed)) {
                eventValues.put(PROP09, timeElapsed);
                EventSender.send(context, EVENT07, eventValues);
                LogUtils.i(TAG, EVENT07);
                // Zeroed only after sending, which marks that no span is open until the next
                // resume or login.
                sessionStartMillis = 0L;
            }
        }
    }

    @Override
    public void trackRegistrationCompletes(final String username, final String countryCode) {
        // Checks the argument and does not store it, so registration alone does not enable the
        // other events; trackLogin is still required.
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, gameGuid);
            eventValues.put(PROP18, appId);
            eventValues.put(PROP19, appName);
            eventValues.put(PROP17, version);
            eventValues.put(PROP01, username);
            // The country code goes into the map as given, including null.
            eventValues.put(PROP02, countryCode);

            EventSender.send(context, EVENT02, eventValues);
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
            eventValues.put(PROP00, gameGuid);
            eventValues.put(PROP18, appId);
            eventValues.put(PROP19, appName);
            eventValues.put(PROP17, version);
            eventValues.put(PROP01, username);
            // Follows the same "N/A" rule as trackSessionEnds: no Tutorial Complete is sent and
            // tutorialStartMillis is left as it was.
            final String timeElapsed = EventSender.formatElapsedMinutes(tutorialStartMillis, System.currentTimeMillis());
            if (!"N/A".equalsIgnoreCase(timeElapsed)) {
                eventValues.put(PROP03, timeElapsed);
                EventSender.send(context, EVENT03, eventValues);
                LogUtils.i(TAG, EVENT03);
                // After sending, a later duration needs a fresh trackTutorialStarts call to set
                // the start again.
                tutorialStartMillis = 0L;
            }
        }
    }

    @Override
    public void trackEnterScreen(final String screenName) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Stored without checks and kept until it is replaced, so each pause reports the last
            // screen entered. A null name makes trackPauseGame log ERROR_NULL_SCREENNAME.
            AppsFlyerMetrics.screenName = screenName;
        }
    }

    @Override
    public void trackPauseGame() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Only null is rejected here; an empty screen name is still sent.
            if (screenName == null) {
                LogUtils.e(TAG, ERROR_NULL_SCREENNAME);
            } else {
                final Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(PROP00, gameGuid);
                eventValues.put(PROP18, appId);
                eventValues.put(PROP19, appName);
                eventValues.put(PROP17, version);
                eventValues.put(PROP01, username);
                eventValues.put(PROP04, screenName);

                EventSender.send(context, EVENT04, eventValues);
                LogUtils.i(TAG, EVENT04);
            }
        }
    }

    @Override
    public void trackLevelStarts(final String levelName, final int levelNumber) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Overwrites any level that was started but not completed, so only the latest name and
            // number are reported.
            AppsFlyerMetrics.levelName = levelName;
            AppsFlyerMetrics.levelNumber = levelNumber;
        }
    }

    @Override
    public void trackLevelCompletes() {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            // Example: trackLevelStarts("Forest", 3) followed by trackLevelCompletes sends
            // level_name Forest and level_number 3. The fields are then cleared, so a second
            // completion without a new start logs ERROR_NULL_LEVELNAME.
            if (levelName == null || levelName.isEmpty()) {
                LogUtils.e(TAG, ERROR_NULL_LEVELNAME);
            } else {
                final Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(PROP00, gameGuid);
                eventValues.put(PROP18, appId);
                eventValues.put(PROP19, appName);
                eventValues.put(PROP17, version);
                eventValues.put(PROP01, username);
                eventValues.put(PROP05, levelName);
                eventValues.put(PROP06, levelNumber);
                EventSender.send(context, EVENT05, eventValues);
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
            eventValues.put(PROP00, gameGuid);
            eventValues.put(PROP18, appId);
            eventValues.put(PROP19, appName);
            eventValues.put(PROP17, version);
            eventValues.put(PROP01, username);
            eventValues.put(PROP07, achievementName);
            // The achievement name and reward go into the map as given, with no null or empty
            // checks.
            eventValues.put(PROP08, achievementReward);
            EventSender.send(context, EVENT06, eventValues);
            LogUtils.i(TAG, EVENT06);
        }
    }

    @Override
    public void trackPurchase(final Exchange exchange) {
        if (username == null || username.isEmpty()) {
            LogUtils.e(TAG, ERROR_NULL_USERNAME);
        } else {
            final Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(PROP00, gameGuid);
            eventValues.put(PROP18, appId);
            eventValues.put(PROP19, appName);
            eventValues.put(PROP17, version);
            eventValues.put(PROP01, username);
            // The exchange must not be null. Once the username check passes, this first getter
            // call would throw NullPointerException.
            eventValues.put(PROP10, exchange.getTransactionId());
            eventValues.put(PROP11, exchange.getExchangeOptionType());
            eventValues.put(PROP12, exchange.getExchangeOptionIdentifier());
            eventValues.put(PROP13, exchange.getGoPlayTokenValue());
            eventValues.put(PROP14, exchange.getQuantity());
            eventValues.put(PROP15, exchange.isFree());
            eventValues.put(PROP16, exchange.getSegregation());

            EventSender.send(context, EVENT08, eventValues);
            LogUtils.i(TAG, EVENT08);
        }
    }

}
