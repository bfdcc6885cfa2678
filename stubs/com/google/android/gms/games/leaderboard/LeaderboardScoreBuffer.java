/* Stand-in for Play Games' LeaderboardScoreBuffer: the rows a score load returned. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore> {
    public LeaderboardScoreBuffer(List<LeaderboardScore> items) {
        super(items);
    }
}
