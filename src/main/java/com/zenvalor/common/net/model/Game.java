/*
 * Gson fills the four fields from the JSON keys named in the SerializedName annotations. There are
 * no setters, so the values come only from deserialization, and a key missing from the JSON leaves
 * its field null.
 */
package com.zenvalor.common.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * A game of the platform, as the game list returns it.
 */
public class Game {

    @SerializedName("game_id")
    private String mGameId;

    @SerializedName("game_name")
    private String mGameName;

    @SerializedName("short_description")
    private String mShortDescription;

    @SerializedName("game_invite_protocol")
    private String mGameInviteProtocol;

    public String getGameId() {
        return mGameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getGameInviteProtocol() {
        return mGameInviteProtocol;
    }
}
