/* Stand-in for Play Games' ScoreSubmissionData: per time span, whether a submitted score is a new best. */
package com.google.android.gms.games.leaderboard;

import java.util.HashMap;
import java.util.Map;

public final class ScoreSubmissionData {
    /**
     * Unlike the Play Games Result, this one has no formattedScore or scoreTag fields.
     */
    public static final class Result {
        public final long rawScore;
        public final boolean newBest;

        public Result(long rawScore, boolean newBest) {
            this.rawScore = rawScore;
            this.newBest = newBest;
        }
    }

    private final Map<Integer, Result> results = new HashMap<>();

    public ScoreSubmissionData(long rawScore, boolean[] newBestPerSpan) {
        for (int span = 0; span < newBestPerSpan.length; span++) {
            results.put(span, new Result(rawScore, newBestPerSpan[span]));
        }
    }

    public Result getScoreResult(int timeSpan) {
        return results.get(timeSpan);
    }
}
