/* Stand-in for Play Games' Leaderboard: its id and name. */
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
    String getLeaderboardId();

    String getDisplayName();
}
