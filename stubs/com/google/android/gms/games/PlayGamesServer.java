/*
 * Stand-in for the Play Games sign-in service and game server, in this process and in memory.
 * A run defines players, the account each device (activity) is signed in with, friends, and the
 * achievements and leaderboards of the game, as a developer console would. Unlocks, steps and
 * scores are kept per player; score queries rank every player's best score in the span asked for
 * and return the window asked for; rooms match clients of this process, deliver messages to the
 * other participants and tell them of peers leaving; invitations reach the invited player's
 * listener. Every answer comes on the main looper.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PlayGamesServer {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";
    public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
    public static final String EXTRA_ROOM_ID = "room_id";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final PlayGamesServer INSTANCE = new PlayGamesServer();

    public static PlayGamesServer get() {
        return INSTANCE;
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** What Play services on this device answer to an availability check */
    public int servicesStatus = ConnectionResult.SUCCESS;
    private final Map<String, PlayerData> playersById = new LinkedHashMap<>();
    private final Map<Context, String> deviceAccounts = new WeakHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, AchievementDefinition> achievementDefinitions = new LinkedHashMap<>();
    private final Map<String, Map<String, int[]>> achievementStates = new HashMap<>();
    private final Map<String, String> leaderboardNames = new LinkedHashMap<>();
    private final Map<String, List<long[]>> scores = new HashMap<>();
    private final List<GoogleApiClient> connectedClients = new ArrayList<>();
    private final Map<String, RoomData> rooms = new HashMap<>();
    private final Map<String, InvitationData> invitationsById = new HashMap<>();
    private int nextId = 1;

    public final Players players = new PlayersApi();
    public final Achievements achievements = new AchievementsApi();
    public final Leaderboards leaderboards = new LeaderboardsApi();
    public final RealTimeMultiplayer realTimeMultiplayer = new RealTimeMultiplayerApi();
    public final Invitations invitations = new InvitationsApi();

    /** Forgets everything a run defined and every client, room and invitation */
    public synchronized void clear() {
        servicesStatus = ConnectionResult.SUCCESS;
        playersById.clear();
        deviceAccounts.clear();
        friends.clear();
        achievementDefinitions.clear();
        achievementStates.clear();
        leaderboardNames.clear();
        scores.clear();
        connectedClients.clear();
        rooms.clear();
        invitationsById.clear();
    }

    public synchronized void addPlayer(String playerId, String displayName) {
        playersById.put(playerId, new PlayerData(playerId, displayName));
    }

    /** Signs the device (activity) in with the player's account, or out with null */
    public synchronized void useAccount(Context device, String playerId) {
        if (playerId == null) {
            deviceAccounts.remove(device);
        } else {
            deviceAccounts.put(device, playerId);
        }
    }

    public synchronized String accountOn(Context device) {
        return deviceAccounts.get(device);
    }

    public synchronized void addFriends(String playerId, String otherPlayerId) {
        friendsOf(playerId).add(otherPlayerId);
        friendsOf(otherPlayerId).add(playerId);
    }

    private Set<String> friendsOf(String playerId) {
        Set<String> set = friends.get(playerId);
        if (set == null) {
            set = new HashSet<>();
            friends.put(playerId, set);
        }
        return set;
    }

    /** Defines an achievement; totalSteps above 0 makes it incremental */
    public synchronized void addAchievement(String id, String name, String description, boolean hidden, int totalSteps) {
        achievementDefinitions.put(id, new AchievementDefinition(id, name, description, hidden, totalSteps));
    }

    public synchronized void addLeaderboard(String id, String name) {
        leaderboardNames.put(id, name);
    }

    /** Puts a score on a leaderboard, as a player's other device would, at the given time */
    public synchronized void submitScore(String leaderboardId, String playerId, long score, long timeMillis) {
        List<long[]> list = scores.get(leaderboardId);
        if (list == null) {
            list = new ArrayList<>();
            scores.put(leaderboardId, list);
        }
        list.add(new long[] {playerIds().indexOf(playerId), score, timeMillis});
    }

    private List<String> playerIds() {
        return new ArrayList<>(playersById.keySet());
    }

    public synchronized void connected(GoogleApiClient client) {
        connectedClients.add(client);
        for (InvitationData invitation : invitationsById.values()) {
            if (invitation.inviteeId.equals(client.getPlayerId())) {
                deliverInvitation(client, invitation);
            }
        }
    }

    public synchronized void disconnected(GoogleApiClient client) {
        connectedClients.remove(client);
    }

    private String require(GoogleApiClient client) {
        String playerId = client.getPlayerId();
        if (playerId == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return playerId;
    }

    private void post(Runnable runnable) {
        mainThread.post(runnable);
    }

    private static final class PlayerData implements Player {
        final String id;
        final String name;

        PlayerData(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getPlayerId() {
            return id;
        }

        public String getDisplayName() {
            return name;
        }
    }

    private final class PlayersApi implements Players {
        public Player getCurrentPlayer(GoogleApiClient client) {
            synchronized (PlayGamesServer.this) {
                return playersById.get(require(client));
            }
        }

        public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
            synchronized (PlayGamesServer.this) {
                require(client);
                PlayerData player = playersById.get(playerId);
                final Status status = new Status(player == null ? GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED : GamesStatusCodes.STATUS_OK);
                final PlayerBuffer buffer = new PlayerBuffer(player == null ? Collections.<Player>emptyList() : Collections.<Player>singletonList(player));
                return new PendingResult<LoadPlayersResult>(new LoadPlayersResult() {
                    public PlayerBuffer getPlayers() { return buffer; }
                    public Status getStatus() { return status; }
                    public void release() { }
                });
            }
        }
    }

    private static final class AchievementDefinition {
        final String id;
        final String name;
        final String description;
        final boolean hidden;
        final int totalSteps;

        AchievementDefinition(String id, String name, String description, boolean hidden, int totalSteps) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.hidden = hidden;
            this.totalSteps = totalSteps;
        }
    }

    /** The player's state and steps of an achievement */
    private int[] achievementState(String playerId, AchievementDefinition definition) {
        Map<String, int[]> states = achievementStates.get(playerId);
        if (states == null) {
            states = new HashMap<>();
            achievementStates.put(playerId, states);
        }
        int[] state = states.get(definition.id);
        if (state == null) {
            state = new int[] {definition.hidden ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED, 0};
            states.put(definition.id, state);
        }
        return state;
    }

    private final class AchievementsApi implements Achievements {
        /**
         * forceReload is ignored here, so every load reads the live in-memory state, whereas Play
         * services may answer from its local cache when it is false.
         */
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                final List<Achievement> list = new ArrayList<>();
                for (final AchievementDefinition definition : achievementDefinitions.values()) {
                    final int[] state = achievementState(playerId, definition).clone();
                    list.add(new Achievement() {
                        public String getAchievementId() { return definition.id; }
                        public String getName() { return definition.name; }
                        public String getDescription() { return definition.description; }
                        public int getType() { return definition.totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }
                        public int getCurrentSteps() { return state[1]; }
                        public int getState() { return state[0]; }
                    });
                }
                final Status status = new Status(GamesStatusCodes.STATUS_OK);
                return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
                    public AchievementBuffer getAchievements() { return new AchievementBuffer(list); }
                    public Status getStatus() { return status; }
                    public void release() { }
                });
            }
        }

        private PendingResult<UpdateAchievementResult> update(GoogleApiClient client, final String id, int newState, int steps) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                AchievementDefinition definition = achievementDefinitions.get(id);
                int code = GamesStatusCodes.STATUS_OK;
                if (definition == null) {
                    code = GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
                } else if (steps > 0 && definition.totalSteps == 0) {
                    code = GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
                } else {
                    int[] state = achievementState(playerId, definition);
                    if (steps > 0) {
                        state[1] = Math.max(state[1], Math.min(steps, definition.totalSteps));
                        if (state[1] == definition.totalSteps) {
                            newState = Achievement.STATE_UNLOCKED;
                        }
                    }
                    // States order UNLOCKED (0) < REVEALED (1) < HIDDEN (2); an update only goes down.
                    state[0] = Math.min(state[0], newState);
                }
                final Status status = new Status(code);
                return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
                    public String getAchievementId() { return id; }
                    public Status getStatus() { return status; }
                });
            }
        }

        public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
            return update(client, id, Achievement.STATE_UNLOCKED, 0);
        }

        public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
            return update(client, id, Achievement.STATE_REVEALED, 0);
        }

        public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
            return update(client, id, Achievement.STATE_HIDDEN, Math.max(numSteps, 1));
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            require(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }

    private final class LeaderboardsApi implements Leaderboards {
        private Leaderboard leaderboard(final String id) {
            final String name = leaderboardNames.get(id);
            return name == null ? null : new Leaderboard() {
                public String getLeaderboardId() { return id; }
                public String getDisplayName() { return name; }
            };
        }

        /** Every player's best score in the span and collection, ranked from the highest */
        private List<LeaderboardScore> ranking(String playerId, String leaderboardId, int span, int collection) {
            // Daily and weekly spans here are rolling windows of the last 24 hours and 7 days,
            // unlike Play Games, whose daily and weekly leaderboards reset at fixed times in
            // Pacific Time.
            long since = span == LeaderboardVariant.TIME_SPAN_DAILY ? System.currentTimeMillis() - DAY_MILLIS
                    : span == LeaderboardVariant.TIME_SPAN_WEEKLY ? System.currentTimeMillis() - 7 * DAY_MILLIS : Long.MIN_VALUE;
            List<String> ids = playerIds();
            Map<Integer, Long> best = new HashMap<>();
            List<long[]> list = scores.get(leaderboardId);
            for (long[] entry : list == null ? Collections.<long[]>emptyList() : list) {
                String holder = ids.get((int) entry[0]);
                boolean inCollection = collection == LeaderboardVariant.COLLECTION_PUBLIC
                        || holder.equals(playerId) || friendsOf(playerId).contains(holder);
                if (entry[2] >= since && inCollection && (!best.containsKey((int) entry[0]) || best.get((int) entry[0]) < entry[1])) {
                    best.put((int) entry[0], entry[1]);
                }
            }
            List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(best.entrySet());
            // Ranking here always puts the highest score first; Play Games also lets a leaderboard
            // be set so lower scores rank higher, which this stub does not model.
            Collections.sort(sorted, (a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<LeaderboardScore> rows = new ArrayList<>();
            for (int i = 0; i < sorted.size(); i++) {
                final long rank = i + 1;
                final long raw = sorted.get(i).getValue();
                final PlayerData holder = playersById.get(ids.get(sorted.get(i).getKey()));
                rows.add(new LeaderboardScore() {
                    public long getRank() { return rank; }
                    public long getRawScore() { return raw; }
                    // The display score is the plain number here, whereas Play Games formats it by
                    // the leaderboard's configured format, such as time or currency.
                    public String getDisplayScore() { return Long.toString(raw); }
                    public Player getScoreHolder() { return holder; }
                    public String getScoreHolderDisplayName() { return holder.getDisplayName(); }
                });
            }
            return rows;
        }

        private PendingResult<LoadScoresResult> scoresResult(final Leaderboard leaderboard, List<LeaderboardScore> rows) {
            final Status status = new Status(leaderboard == null ? GamesStatusCodes.STATUS_LEADERBOARD_NOT_FOUND : GamesStatusCodes.STATUS_OK);
            final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(rows);
            return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
                public Leaderboard getLeaderboard() { return leaderboard; }
                public LeaderboardScoreBuffer getScores() { return buffer; }
                public Status getStatus() { return status; }
                public void release() { }
            });
        }

        public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
            synchronized (PlayGamesServer.this) {
                require(client);
                final List<Leaderboard> list = new ArrayList<>();
                for (String id : leaderboardNames.keySet()) {
                    list.add(leaderboard(id));
                }
                final Status status = new Status(GamesStatusCodes.STATUS_OK);
                return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult() {
                    public LeaderboardBuffer getLeaderboards() { return new LeaderboardBuffer(list); }
                    public Status getStatus() { return status; }
                    public void release() { }
                });
            }
        }

        /**
         * Play Games requires maxResults between 1 and 25, but no such limit is checked here, and
         * forceReload is ignored as in the other loads.
         */
        public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
            synchronized (PlayGamesServer.this) {
                List<LeaderboardScore> rows = ranking(require(client), leaderboardId, span, collection);
                return scoresResult(leaderboard(leaderboardId), new ArrayList<>(rows.subList(0, Math.min(maxResults, rows.size()))));
            }
        }

        public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                List<LeaderboardScore> rows = ranking(playerId, leaderboardId, span, collection);
                int position = 0;
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).getScoreHolder().getPlayerId().equals(playerId)) {
                        position = i;
                    }
                }
                int from = Math.max(0, Math.min(position - maxResults / 2, rows.size() - maxResults));
                return scoresResult(leaderboard(leaderboardId), new ArrayList<>(rows.subList(from, Math.min(from + maxResults, rows.size()))));
            }
        }

        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                LeaderboardScore own = null;
                for (LeaderboardScore row : ranking(playerId, leaderboardId, span, collection)) {
                    if (row.getScoreHolder().getPlayerId().equals(playerId)) {
                        own = row;
                    }
                }
                final LeaderboardScore score = own;
                final Status status = new Status(leaderboardNames.containsKey(leaderboardId) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_LEADERBOARD_NOT_FOUND);
                return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
                    public LeaderboardScore getScore() { return score; }
                    public Status getStatus() { return status; }
                });
            }
        }

        public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                boolean known = leaderboardNames.containsKey(leaderboardId);
                boolean[] newBest = new boolean[3];
                if (known) {
                    for (int span = 0; span < newBest.length; span++) {
                        LeaderboardScore own = null;
                        for (LeaderboardScore row : ranking(playerId, leaderboardId, span, LeaderboardVariant.COLLECTION_SOCIAL)) {
                            if (row.getScoreHolder().getPlayerId().equals(playerId)) {
                                own = row;
                            }
                        }
                        newBest[span] = own == null || own.getRawScore() < score;
                    }
                    submitScore(leaderboardId, playerId, score, System.currentTimeMillis());
                }
                final ScoreSubmissionData data = new ScoreSubmissionData(score, newBest);
                final Status status = new Status(known ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_LEADERBOARD_NOT_FOUND);
                return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
                    public ScoreSubmissionData getScoreData() { return data; }
                    public Status getStatus() { return status; }
                    public void release() { }
                });
            }
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            require(client);
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }
    }

    private static final class ParticipantData implements Participant {
        final String participantId;
        final String displayName;

        ParticipantData(PlayerData player) {
            // Participant ids here are the player id with a prefix, so they are the same in every
            // room; Play Games gives opaque, room-specific participant ids.
            participantId = "p_" + player.id;
            displayName = player.name;
        }

        public String getParticipantId() { return participantId; }
        public String getDisplayName() { return displayName; }
        /**
         * Always null here, while Play Games returns the participant's avatar image when one
         * exists.
         */
        public Uri getIconImageUri() { return null; }
    }

    /** A participant's client and what it joined with */
    private static final class Member {
        final GoogleApiClient client;
        final ParticipantData participant;
        final RoomConfig config;

        Member(GoogleApiClient client, ParticipantData participant, RoomConfig config) {
            this.client = client;
            this.participant = participant;
            this.config = config;
        }
    }

    private final class RoomData implements Room {
        final String roomId = "room" + (nextId++);
        final int variant;
        final Bundle criteria;
        final List<Member> members = new ArrayList<>();
        final Set<String> awaitedPlayerIds = new HashSet<>();
        boolean connected = false;

        RoomData(int variant, Bundle criteria) {
            this.variant = variant;
            this.criteria = criteria;
        }

        public String getRoomId() { return roomId; }

        public ArrayList<String> getParticipantIds() {
            ArrayList<String> ids = new ArrayList<>();
            for (Member member : members) {
                ids.add(member.participant.participantId);
            }
            return ids;
        }

        public String getParticipantId(String playerId) {
            for (Member member : members) {
                if (member.client.getPlayerId() != null && member.client.getPlayerId().equals(playerId)) {
                    return member.participant.participantId;
                }
            }
            return null;
        }

        public ArrayList<Participant> getParticipants() {
            ArrayList<Participant> list = new ArrayList<>();
            for (Member member : members) {
                list.add(member.participant);
            }
            return list;
        }

        boolean isFull() {
            int wanted = criteria == null ? 0 : criteria.getInt(RoomConfig.EXTRA_MIN_AUTOMATCH_PLAYERS);
            return awaitedPlayerIds.isEmpty() && members.size() >= wanted + 1;
        }

        List<String> othersThan(Member member) {
            List<String> ids = getParticipantIds();
            ids.remove(member.participant.participantId);
            return ids;
        }
    }

    private void connectRoom(final RoomData room) {
        room.connected = true;
        for (final Member member : room.members) {
            final List<String> others = room.othersThan(member);
            post(() -> {
                if (member.config.roomStatusUpdateListener != null) {
                    member.config.roomStatusUpdateListener.onConnectedToRoom(room);
                    member.config.roomStatusUpdateListener.onPeersConnected(room, others);
                    for (String other : others) {
                        member.config.roomStatusUpdateListener.onP2PConnected(other);
                    }
                }
                member.config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
            });
        }
    }

    private final class InvitationData implements Invitation {
        final String invitationId = "inv" + (nextId++);
        final RoomData room;
        final ParticipantData inviter;
        final String inviteeId;

        InvitationData(RoomData room, ParticipantData inviter, String inviteeId) {
            this.room = room;
            this.inviter = inviter;
            this.inviteeId = inviteeId;
        }

        public String getInvitationId() { return invitationId; }
        public Participant getInviter() { return inviter; }
        public int describeContents() { return 0; }
        /**
         * Only the invitation id is written here, whereas a Play Games invitation parcels all of
         * its data.
         */
        public void writeToParcel(Parcel dest, int flags) { dest.writeString(invitationId); }
    }

    private void deliverInvitation(final GoogleApiClient client, final InvitationData invitation) {
        post(() -> {
            OnInvitationReceivedListener listener = client.invitationListener;
            if (listener != null && client.isConnected()) {
                listener.onInvitationReceived(invitation);
            }
        });
    }

    /** An invitation to the client's player, as the invitation inbox hands it back */
    public synchronized Invitation invitationFor(GoogleApiClient client) {
        for (InvitationData invitation : invitationsById.values()) {
            if (invitation.inviteeId.equals(client.getPlayerId())) {
                return invitation;
            }
        }
        return null;
    }

    private final class RealTimeMultiplayerApi implements RealTimeMultiplayer {
        public void create(GoogleApiClient client, final RoomConfig config) {
            synchronized (PlayGamesServer.this) {
                final Member member = new Member(client, new ParticipantData(playersById.get(require(client))), config);
                RoomData room = null;
                if (config.invitedPlayerIds.isEmpty() && config.autoMatchCriteria != null) {
                    long mask = config.autoMatchCriteria.getLong(RoomConfig.EXTRA_EXCLUSIVE_BIT_MASK);
                    for (RoomData waiting : rooms.values()) {
                        int max = waiting.criteria == null ? 0 : waiting.criteria.getInt(RoomConfig.EXTRA_MAX_AUTOMATCH_PLAYERS);
                        boolean compatible = waiting.criteria != null && waiting.variant == config.variant
                                && (mask & waiting.criteria.getLong(RoomConfig.EXTRA_EXCLUSIVE_BIT_MASK)) == 0;
                        if (!waiting.connected && compatible && waiting.members.size() < max + 1
                                && waiting.getParticipantId(client.getPlayerId()) == null) {
                            room = waiting;
                        }
                    }
                }
                if (room == null) {
                    room = new RoomData(config.variant, config.autoMatchCriteria);
                    rooms.put(room.roomId, room);
                }
                room.members.add(member);
                final RoomData created = room;
                post(() -> config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, created));
                for (String invitee : config.invitedPlayerIds) {
                    InvitationData invitation = new InvitationData(room, member.participant, invitee);
                    invitationsById.put(invitation.invitationId, invitation);
                    room.awaitedPlayerIds.add(invitee);
                    for (GoogleApiClient other : connectedClients) {
                        if (invitee.equals(other.getPlayerId())) {
                            deliverInvitation(other, invitation);
                        }
                    }
                }
                if (room.isFull()) {
                    connectRoom(room);
                }
            }
        }

        public void join(GoogleApiClient client, final RoomConfig config) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                InvitationData invitation = invitationsById.remove(config.invitationId);
                if (invitation == null || !invitation.inviteeId.equals(playerId)) {
                    post(() -> config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION, null));
                    return;
                }
                final RoomData room = invitation.room;
                room.members.add(new Member(client, new ParticipantData(playersById.get(playerId)), config));
                room.awaitedPlayerIds.remove(playerId);
                post(() -> config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room));
                if (room.isFull()) {
                    connectRoom(room);
                }
            }
        }

        public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
            synchronized (PlayGamesServer.this) {
                require(client);
                final RoomData room = rooms.get(roomId);
                Member leaving = null;
                for (Member member : room == null ? Collections.<Member>emptyList() : room.members) {
                    if (member.client == client) {
                        leaving = member;
                    }
                }
                if (leaving == null) {
                    post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, roomId));
                    return;
                }
                room.members.remove(leaving);
                if (room.members.isEmpty()) {
                    rooms.remove(roomId);
                }
                final List<String> gone = Arrays.asList(leaving.participant.participantId);
                post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
                for (final Member member : room.members) {
                    post(() -> {
                        if (member.config.roomStatusUpdateListener != null) {
                            member.config.roomStatusUpdateListener.onPeerLeft(room, gone);
                            member.config.roomStatusUpdateListener.onP2PDisconnected(gone.get(0));
                        }
                    });
                }
            }
        }

        public void declineInvitation(GoogleApiClient client, String invitationId) {
            synchronized (PlayGamesServer.this) {
                String playerId = require(client);
                final InvitationData invitation = invitationsById.remove(invitationId);
                if (invitation == null || !invitation.inviteeId.equals(playerId)) {
                    return;
                }
                invitation.room.awaitedPlayerIds.remove(playerId);
                final List<String> declined = Arrays.asList("p_" + playerId);
                for (final Member member : invitation.room.members) {
                    post(() -> {
                        if (member.config.roomStatusUpdateListener != null) {
                            member.config.roomStatusUpdateListener.onPeerDeclined(invitation.room, declined);
                        }
                    });
                }
            }
        }

        /**
         * Every message here reaches each other member in send order through the main looper; Play
         * Games' unreliable messages may be lost or reordered and are limited to 1168 bytes, a
         * limit not checked here.
         */
        public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
            synchronized (PlayGamesServer.this) {
                require(client);
                RoomData room = rooms.get(roomId);
                Member sender = null;
                for (Member member : room == null ? Collections.<Member>emptyList() : room.members) {
                    if (member.client == client) {
                        sender = member;
                    }
                }
                if (sender == null || !room.connected) {
                    return GamesStatusCodes.STATUS_REAL_TIME_ROOM_NOT_JOINED;
                }
                final RealTimeMessage message = new RealTimeMessage(sender.participant.participantId, messageData.clone());
                for (final Member member : room.members) {
                    if (member != sender && member.config.messageReceivedListener != null) {
                        post(() -> member.config.messageReceivedListener.onRealTimeMessageReceived(message));
                    }
                }
                return GamesStatusCodes.STATUS_OK;
            }
        }

        public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
            require(client);
            return new Intent(ACTION_SELECT_OPPONENTS)
                    .putExtra(com.google.android.gms.games.multiplayer.Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers)
                    .putExtra(com.google.android.gms.games.multiplayer.Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
        }

        public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
            require(client);
            return new Intent(ACTION_WAITING_ROOM).putExtra(EXTRA_ROOM_ID, room.getRoomId());
        }
    }

    private final class InvitationsApi implements Invitations {
        public Intent getInvitationInboxIntent(GoogleApiClient client) {
            require(client);
            return new Intent(ACTION_SHOW_INVITATIONS);
        }

        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            require(client);
            client.invitationListener = listener;
        }
    }
}
