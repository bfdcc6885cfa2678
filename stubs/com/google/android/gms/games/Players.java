/* Stand-in for Play Games' Players API. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Players {
    interface LoadPlayersResult extends Releasable, Result {
        PlayerBuffer getPlayers();
    }

    Player getCurrentPlayer(GoogleApiClient client);

    PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId);
}
