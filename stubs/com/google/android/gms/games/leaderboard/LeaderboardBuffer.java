/* Stand-in for Play Games' LeaderboardBuffer: the leaderboards a metadata load returned. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class LeaderboardBuffer extends AbstractDataBuffer<Leaderboard> {
    public LeaderboardBuffer(List<Leaderboard> items) {
        super(items);
    }
}
