/*
 * Stand-in for Play services' ConnectionResult (Play Games is not served by the registries here):
 * the outcome of a connection attempt, with the sign-in screen as its resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SERVICE_INVALID = 9;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Shows the resolution screen; its answer comes back to the activity's onActivityResult */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Throws when there is no resolution, unlike Play services, where the call then does
        // nothing.
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
