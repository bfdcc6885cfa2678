package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.GameItem;

import java.util.List;

/**
 * Game items read from the "data" field; null if the field is absent.
 */
public class GameItemResponse extends BaseResponse {

    @SerializedName("data")
    private List<GameItem> mGameItems;

    public List<GameItem> getGameItems() {
        return mGameItems;
    }

    public void setGameItems(List<GameItem> gameItems) {
        mGameItems = gameItems;
    }
}
