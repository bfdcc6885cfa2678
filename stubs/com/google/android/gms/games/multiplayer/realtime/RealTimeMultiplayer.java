/* Stand-in for Play Games' RealTimeMultiplayer API. */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface RealTimeMultiplayer {
    void create(GoogleApiClient client, RoomConfig config);

    void join(GoogleApiClient client, RoomConfig config);

    void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId);

    void declineInvitation(GoogleApiClient client, String invitationId);

    int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId);

    Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers);

    Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart);
}
