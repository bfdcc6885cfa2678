/*
 * Stand-in for the AppsFlyer tracking library (analytics services are not rebuilt here): keeps
 * its settings and each event it is sent, in memory for a run to read.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One tracked event */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public final List<Event> events = new ArrayList<>();
    public String currencyCode;
    public String devKey;
    public int launches = 0;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Does nothing here, unlike AppsFlyer, which turns on its debug log.
     */
    public void setDebugLog(boolean enabled) {
    }

    public void startTracking(Application application, String key) {
        devKey = key;
    }

    public void trackAppLaunch(Context context, String key) {
        launches++;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, new HashMap<>(eventValues)));
    }
}
