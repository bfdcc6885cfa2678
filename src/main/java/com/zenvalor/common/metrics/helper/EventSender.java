/*
 * Reports analytics events and formats durations for them: each send overload hands one event name
 * and attribute map to an attribution SDK, then logs it under the event name and posts the same
 * map through BusUtils. The AppsFlyer overload needs a Context, while the Kochava overload first
 * copies the map into JSON.
 */
package com.zenvalor.common.metrics.helper;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.zenvalor.common.utils.BusUtils;
import com.zenvalor.common.utils.LogUtils;
import com.kochava.android.tracker.Feature;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSender {

    /**
     * Gives "N/A" when start is 0 or not before end; otherwise milliseconds become minutes with
     * one decimal, e.g. start 1000 and end 91000 give 90000 ms, 1.5, "1.5".
     */
    public static String formatElapsedMinutes(long start, long end) {
        String duration = "N/A";
        if(start != 0 && start < end) {
            try {
                long time = end - start;
                float minute = (float) time / 60000;

                DecimalFormat formatter = new DecimalFormat("#0.0");
                duration = formatter.format(minute);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public static void send(Context context, String event, Map<String, Object> data) {
        AppsFlyerLib.getInstance().trackEvent(context, event, data);

        LogUtils.i(event, data.toString());

        BusUtils.post(data);
    }

    public static void send(final Feature feature, final String event, final Map<String, Object> data) {
        JSONObject json = new JSONObject();
        // A JSONException from put skips the SDK call, the log line and the bus post alike.
        try {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }

            feature.event(event, json.toString());

            LogUtils.i(event, data.toString());

            BusUtils.post(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
