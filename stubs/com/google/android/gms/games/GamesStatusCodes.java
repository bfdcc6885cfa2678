/* Stand-in for Play Games' status codes (the values the game server answers with). */
package com.google.android.gms.games;

/**
 * Only a subset of Play Games' status codes exists here.
 */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
    public static final int STATUS_INVALID_REAL_TIME_ROOM_ID = 7002;
    public static final int STATUS_PARTICIPANT_NOT_CONNECTED = 7003;
    public static final int STATUS_REAL_TIME_ROOM_NOT_JOINED = 7004;
    public static final int STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION = 6009;
    public static final int STATUS_LEADERBOARD_NOT_FOUND = 6500;
}
