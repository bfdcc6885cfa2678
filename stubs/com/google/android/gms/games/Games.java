/* Stand-in for Play Games' entry point: the APIs, served by the in-process PlayGamesServer. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Players Players = PlayGamesServer.get().players;
    public static final Achievements Achievements = PlayGamesServer.get().achievements;
    public static final Leaderboards Leaderboards = PlayGamesServer.get().leaderboards;
    public static final RealTimeMultiplayer RealTimeMultiplayer = PlayGamesServer.get().realTimeMultiplayer;
    public static final Invitations Invitations = PlayGamesServer.get().invitations;

    /** Forgets the account the client's device signed in with; the next connect needs sign-in */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        // Unlike Play services, the account is dropped at once, before any callback, and the
        // answer is always STATUS_OK with no server round trip.
        PlayGamesServer.get().useAccount(client.getContext(), null);
        return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
    }
}
