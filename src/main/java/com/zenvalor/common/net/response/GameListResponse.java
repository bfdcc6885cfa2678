package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.Game;

import java.util.List;

/**
 * Games list; the setter returns this for chaining.
 */
public class GameListResponse extends BaseResponse {

    @SerializedName("games")
    private List<Game> mGames;

    public List<Game> getGames() {
        return mGames;
    }

    public GameListResponse setGames(List<Game> games) {
        mGames = games;
        return this;
    }
}
