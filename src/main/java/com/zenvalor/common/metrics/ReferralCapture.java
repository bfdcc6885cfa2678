package com.zenvalor.common.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.SingleInstallBroadcastReceiver;

/**
 * Forwards the install referrer broadcast to both the Kochava and the AppsFlyer receivers.
 */
public class ReferralCapture extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The same intent goes to the Kochava receiver first, then to AppsFlyer's, each through a
        // new receiver instance.
        new com.kochava.android.tracker.ReferralCapture().onReceive(context, intent);
        new SingleInstallBroadcastReceiver().onReceive(context, intent);
    }
}
