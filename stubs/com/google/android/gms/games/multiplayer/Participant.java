/* Stand-in for Play Games' Participant: a player's seat in a room or invitation. */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public interface Participant {
    String getParticipantId();

    String getDisplayName();

    Uri getIconImageUri();
}
