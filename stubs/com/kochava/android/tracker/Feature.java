/*
 * Stand-in for the Kochava tracker (analytics services are not rebuilt here): keeps the input it
 * was built with and each event it is sent, in memory for a run to read.
 */
package com.kochava.android.tracker;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature {

    /** Keys of the tracker's input */
    public static class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    /** Every event sent through any tracker, as "name" and its JSON data */
    public static final List<String[]> events = new ArrayList<>();

    public final Map<String, Object> input;

    public Feature(Application application, HashMap<String, Object> inputItems) {
        input = new HashMap<>(inputItems);
    }

    /**
     * Does nothing in this stub; Kochava's tracker switches its debug logging.
     */
    public static void enableDebug(boolean enabled) {
    }

    public void event(String eventName, String eventData) {
        events.add(new String[] {eventName, eventData});
    }
}
