package com.zenvalor.common.metrics;

import com.zenvalor.common.metrics.model.Exchange;
import com.zenvalor.common.metrics.tracker.KochavaMetrics;

import java.util.UUID;

/**
 * The interface Event metrics.
 */
public interface EventMetrics {

    /**
     * The constant ERROR_NULL_USERNAME.
     */
    String ERROR_NULL_USERNAME = "Username cannot be null or empty";
    /**
     * The constant ERROR_NULL_SCREENNAME.
     */
    String ERROR_NULL_SCREENNAME = "Screen name cannot be null or empty";
    /**
     * The constant ERROR_NULL_LEVELNAME.
     */
    String ERROR_NULL_LEVELNAME = "Level name cannot be null or empty";

    /**
     * The constant TAG.
     */
    String TAG = KochavaMetrics.class.getSimpleName();

    /**
     * The stored UUID used to keep track of the game session.
     */
    String mUUID = UUID.randomUUID().toString();

    /**
     * User - login
     */
    String EVENT01 = "Login";
    /**
     * User - registration completes
     */
    String EVENT02 = "Registration Complete";
    /**
     * Tutorial - tutorial completes
     */
    String EVENT03 = "Tutorial Complete";
    /**
     * Gameplay - pause game
     */
    String EVENT04 = "Pause Game";
    /**
     * Gameplay - level completes
     */
    String EVENT05 = "Level Complete";
    /**
     * Gameplay - achievement completes
     */
    String EVENT06 = "Achievement Complete";
    /**
     * User - time played
     */
    String EVENT07 = "Time Played";
    /**
     * User - purchase completes
     */
    String EVENT08 = "Purchase";

    /**
     * Game information - game id
     */
    String PROP00 = "game_id";
    /**
     * User information - username
     */
    String PROP01 = "username";
    /**
     * User information - ISO country code of the user
     */
    String PROP02 = "country_code";
    /**
     * Minutes duration - duration in minutes
     */
    String PROP03 = "mins_duration";
    /**
     * Application properties - application/screen name
     */
    String PROP04 = "screen_name";
    /**
     * Application properties - level name
     */
    String PROP05 = "level_name";
    /**
     * Application properties - level number
     */
    String PROP06 = "level_number";
    /**
     * Achievement properties - achievement name
     */
    String PROP07 = "achievement_name";
    /**
     * Achievement properties - achievement reward
     */
    String PROP08 = "achievement_reward";
    /**
     * Session properties - minutes played
     */
    String PROP09 = "mins_played";
    /**
     * Exchange properties - transaction id
     */
    String PROP10 = "transaction_id";
    /**
     * Exchange properties - exchangeOptionType
     */
    String PROP11 = "exchange_option_type";
    /**
     * Exchange properties - exchangeOptionIdentifier
     */
    String PROP12 = "exchange_option_identifier";
    /**
     * Exchange properties - GO play Token value of the purchase
     */
    String PROP13 = "goplay_token_value";
    /**
     * Exchange properties - Quantity of items
     */
    String PROP14 = "quantity";
    /**
     * Exchange properties - whether the purchase is free
     */
    String PROP15 = "is_free";
    /**
     * Exchange properties - segregation category
     */
    String PROP16 = "game_segregation_category";
    /**
     * Game information - version
     */
    String PROP17 = "version";
    /**
     * Application information - app id
     */
    String PROP18 = "apid";
    /**
     * Application information - app name
     */
    String PROP19 = "apname";
    /**
     * User information - game session id
     */
    String PROP20 = "game_session_id";

    /**
     * Track login.
     *
     * @param username the user's username
     */
    void trackLogin(String username);

    /**
     * Track session starts.
     */
    void trackSessionStarts();

    /**
     * Track session ends.
     */
    void trackSessionEnds();

    /**
     * Track registration completes.
     *
     * @param username    the user's username
     * @param countryCode the user's ISO country code
     */
    void trackRegistrationCompletes(String username, String countryCode);

    /**
     * Track tutorial starts.
     */
    void trackTutorialStarts();

    /**
     * Track tutorial completes.
     */
    void trackTutorialCompletes();

    /**
     * Track enter screen.
     *
     * @param screenName the name of the entered screen
     */
    void trackEnterScreen(String screenName);

    /**
     * Track pause game.
     */
    void trackPauseGame();

    /**
     * Track level starts.
     *
     * @param levelName   the level name
     * @param levelNumber the level number
     */
    void trackLevelStarts(String levelName, int levelNumber);

    /**
     * Track level completes.
     */
    void trackLevelCompletes();

    /**
     * Track achievement completes.
     *
     * @param achievementName   the achievement name
     * @param achievementReward the achievement reward
     */
    void trackAchievementCompletes(String achievementName, String achievementReward);

    /**
     * Track purchase.
     *
     * @param transaction the exchange transaction
     */
    void trackPurchase(Exchange transaction);
}
