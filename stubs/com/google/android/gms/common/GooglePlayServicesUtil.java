/*
 * Stand-in for Play services' availability check: the state of Play services on this device is
 * the one the run set on PlayGamesServer (installed and up to date unless changed).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.games.PlayGamesServer;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return PlayGamesServer.get().servicesStatus;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        // Unlike Play services, SERVICE_INVALID does not count as recoverable here.
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /** A dialog telling the user to install or update Play services */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(errorCode == ConnectionResult.SERVICE_MISSING ? "Install Google Play services" : "Update Google Play services")
                .create();
    }
}
