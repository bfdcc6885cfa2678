/* Stand-in for Play Games' Invitation: an invitation into a room, from its inviter. */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();

    Participant getInviter();
}
