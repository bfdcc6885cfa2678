/* Stand-in for Play Games' Room: its id and participants. */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface Room {
    String getRoomId();

    ArrayList<String> getParticipantIds();

    String getParticipantId(String playerId);

    ArrayList<Participant> getParticipants();
}
