package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Carries only the save time reported after a game save.
 */
public class GameSavedResponse extends BaseResponse {

    @SerializedName("saved_at")
    private long mSavedAt;

    public long getSavedAt() {
        return mSavedAt;
    }

    public GameSavedResponse setSavedAt(long savedAt) {
        mSavedAt = savedAt;
        return this;
    }
}
