package com.zenvalor.common.net.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is a preferences container that will get, save and manage the
 * necessary info locally.
 */
public class APIPreferences {

    /**
     * Preferences name for APIPreferences.
     */
    private static final String PREFS_NAME = APIPreferences.class.getSimpleName();

    /**
     * String constant for the session key.
     */
    private static final String SESSION = "session";

    /**
     * String constant for the username.
     */
    private static final String USERNAME = "username";

    /**
     * String constant for the languages key.
     */
    private static final String AVAILABLE_LANGS = "languages";

    /**
     * String constant for the remembered key.
     */
    private static final String REMEMBERED = "remembered";

    /**
     * String constant for the latest usd_cny_rate key.
     */
    private static final String USD_CNY_RATE = "usd_cny_rate";

    /**
     * String constant for the currency version key.
     */
    private static final String CURRENCY_VERSION = "currency_version";

    /**
     * Lazily created without synchronization, so concurrent first calls may each build an
     * instance.
     */
    private static APIPreferences mINSTANCE;

    private SharedPreferences mSharedPrefs;

    private APIPreferences() {
    }

    /**
     * Returns the shared instance; initialize must run before any getter or setter, or
     * mSharedPrefs is null and they throw.
     */
    public static APIPreferences getInstance() {
        if (mINSTANCE == null) {
            mINSTANCE = new APIPreferences();
        }
        return mINSTANCE;
    }

    /**
     * Uses the application context so the stored preferences do not hold on to an activity.
     */
    public void initialize(Context context) {
        mSharedPrefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Reset the stored currency rate and its version.
        setCurrencyRate(0f);
        // Every initialize wipes the cached rate to 0 and the version to an empty string, so a
        // fresh rate must be fetched after each start.
        setCurrencyVersion("");
    }

    /**
     * Retrieves the session id used for the current player.
     *
     * @return A String.
     */
    public String getSession() {
        // Returns an empty string, not null, when no session has been stored.
        return mSharedPrefs.getString(SESSION, "");
    }

    /**
     * Sets a new session id for the current player.
     *
     * @param session A String.
     */
    public void setSession(String session) {
        // apply writes asynchronously; a read right after sees the new value in memory, but a
        // crash before the flush may lose it.
        mSharedPrefs.edit().putString(SESSION, session).apply();
    }

    /**
     * Retrieves the username of the current player.
     *
     * @return A String.
     */
    public String getUsername() {
        return mSharedPrefs.getString(USERNAME, "");
    }

    /**
     * Sets a new username for the current player.
     *
     * @param username A String.
     */
    public void setUsername(String username) {
        mSharedPrefs.edit().putString(USERNAME, username).apply();
    }

    /**
     * Retrieves the Json string with the available languages.
     *
     * @return A String.
     */
    public String getAvailableLanguages() {
        // Unlike the other string getters, this returns null when nothing is stored, so callers
        // must check for null before parsing.
        return mSharedPrefs.getString(AVAILABLE_LANGS, null);
    }

    /**
     * Sets a list of languages available to operate with the SDK.
     * Format of this variable should be JSON.
     *
     * @param jsonString A String.
     */
    public void setAvailableLanguages(String jsonString) {
        mSharedPrefs.edit().putString(AVAILABLE_LANGS, jsonString).apply();
    }

    /**
     * Checks if remember me option has been activated.
     *
     * @return A boolean.
     */
    public boolean isRemembered() {
        return mSharedPrefs.getBoolean(REMEMBERED, false);
    }

    /**
     * Sets the remember me settings.
     *
     * @param remembered A boolean.
     */
    public void setRemembered(boolean remembered) {
        mSharedPrefs.edit().putBoolean(REMEMBERED, remembered).apply();
    }

    /**
     * Retrieves the last rate used between CNY and USD.
     *
     * @return A float.
     */
    public float getCurrencyRate() {
        // A stored rate of 0 means no rate has been fetched since the last initialize or clear.
        return mSharedPrefs.getFloat(USD_CNY_RATE, 0f);
    }

    /**
     * Sets the currency rate between CNY and USD currencies.
     *
     * @param rate A float.
     */
    public void setCurrencyRate(float rate) {
        mSharedPrefs.edit().putFloat(USD_CNY_RATE, rate).apply();
    }

    /**
     * Retrieves the last version used for the currency rate.
     *
     * @return A String.
     */
    public String getCurrencyVersion() {
        return mSharedPrefs.getString(CURRENCY_VERSION, "");
    }

    /**
     * Sets the version of the currency rate.
     *
     * @param version A String.
     */
    public void setCurrencyVersion(String version) {
        mSharedPrefs.edit().putString(CURRENCY_VERSION, version).apply();
    }

    /**
     * Clears all the values stored locally.
     */
    public void clear() {
        // Also removes the session and username, which logs the player out locally.
        mSharedPrefs.edit().clear().apply();
    }

}
