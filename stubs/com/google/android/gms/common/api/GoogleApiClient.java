/*
 * Stand-in for Play services' GoogleApiClient: a client of the in-process PlayGamesServer. It
 * connects as the account the run signed in on its device (PlayGamesServer.useAccount), or fails
 * with the sign-in screen as resolution when there is none; it reports back on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesServer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Object> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            apis.add(scope);
            return this;
        }

        /**
         * This stub ignores the collected APIs and scopes; the real builder passes them to the
         * client and throws when no API was added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connecting = false;
    private String playerId = null;
    /** Where the server delivers invitations for this client's player */
    public OnInvitationReceivedListener invitationListener = null;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The signed-in player, or null when not connected */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Unlike the real client, this stub adds a callback a second time if it is already registered,
     * and it does not call onConnected at once when already connected.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    /**
     * A listener registered twice is kept twice here and hears each failure twice; the real client
     * skips duplicates.
     */
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    public boolean isConnected() {
        return playerId != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect() {
        if (isConnected() || connecting) {
            return;
        }
        connecting = true;
        mainThread.post(() -> {
            connecting = false;
            PlayGamesServer server = PlayGamesServer.get();
            String account = server.accountOn(context);
            ConnectionResult failure = null;
            if (server.servicesStatus != ConnectionResult.SUCCESS) {
                failure = new ConnectionResult(server.servicesStatus, null);
            } else if (account == null) {
                failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN));
            }
            if (failure != null) {
                for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                    listener.onConnectionFailed(failure);
                }
                return;
            }
            playerId = account;
            server.connected(this);
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        if (playerId != null) {
            PlayGamesServer.get().disconnected(this);
            playerId = null;
        }
    }
}
