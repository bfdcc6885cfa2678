/* Stand-in for Play Games' LeaderboardScore: one ranked row of a leaderboard. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
    long getRank();

    long getRawScore();

    String getDisplayScore();

    Player getScoreHolder();

    String getScoreHolderDisplayName();
}
