/* Stand-in for Play Games' RealTimeMessage: a message from another participant of the room. */
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final String senderParticipantId;
    private final byte[] messageData;

    public RealTimeMessage(String senderParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
