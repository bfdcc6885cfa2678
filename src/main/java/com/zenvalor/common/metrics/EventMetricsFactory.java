package com.zenvalor.common.metrics;

import android.content.Context;

import com.zenvalor.common.metrics.tracker.AppsFlyerMetrics;
import com.zenvalor.common.metrics.tracker.KochavaMetrics;

/**
 * Each call builds a new tracker. Context, game id, currency and version are fixed here and shared
 * by every tracker this factory makes.
 */
public class EventMetricsFactory {

    private final String mGameGuid;
    private final Context mContext;
    private final String mCurrency;
    private final String mVersion;

    /**
     * The constant APPSFLYER.
     */
    public static final String APPSFLYER = "appsflyer";
    /**
     * The constant KOCHAVA.
     */
    public static final String KOCHAVA = "kochava";

    /**
     * Instantiates a new Event metrics factory.
     *
     * @param context  the context
     * @param gameGuid the gameGuid aka game id
     * @param currency the currency in ISO format
     * @param version  the version of the application
     */
    public EventMetricsFactory(Context context, String gameGuid, String currency, String version) {
        mContext = context;
        mGameGuid = gameGuid;
        mCurrency = currency;
        mVersion = version;
    }

    /**
     * Gets event metrics.
     *
     * @param provider the name of the analytics provider
     * @param appId    the application id
     * @param appName  the application name
     * @param providerSpecificId the provider specific id
     * @return the appropriate metrics instance
     */
    public EventMetrics getEventMetrics(String provider, String appId, String appName, String providerSpecificId) {
        // Stays null for a null provider or any name other than the two constants, so callers must
        // check the result.
        EventMetrics metricsInstance = null;
        if (provider != null) {
            // Names match case-insensitively. providerSpecificId becomes the Kochava app id or the
            // AppsFlyer key, and currency only reaches AppsFlyer.
            if (provider.equalsIgnoreCase(KOCHAVA)) {
                metricsInstance = new KochavaMetrics(mContext, mGameGuid, providerSpecificId, appId, appName, mVersion);
            } else if (provider.equalsIgnoreCase(APPSFLYER)) {
                metricsInstance = new AppsFlyerMetrics(mContext, mGameGuid, providerSpecificId, appId, appName, mCurrency, mVersion);
            }
        }
        return metricsInstance;
    }

}
