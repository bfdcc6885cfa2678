package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

public class GameDataResponse extends BaseResponse {

    @SerializedName("data")
    private String mData;

    @SerializedName("meta")
    private String mMeta;

    @SerializedName("file")
    private String mFilePath;

    /**
     * Read as a raw long in whatever unit the server sends; a missing key leaves 0, and the same
     * holds for execution time.
     */
    @SerializedName("saved_at")
    private long mSavedAt;

    @SerializedName("execution_time")
    private long mExecutionTime;

    public String getData() {
        return mData;
    }

    public GameDataResponse setData(String data) {
        mData = data;
        return this;
    }

    public String getMeta() {
        return mMeta;
    }

    public GameDataResponse setMeta(String meta) {
        mMeta = meta;
        return this;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public GameDataResponse setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public long getSavedAt() {
        return mSavedAt;
    }

    public GameDataResponse setSavedAt(long savedAt) {
        mSavedAt = savedAt;
        return this;
    }

    public long getExecutionTime() {
        return mExecutionTime;
    }

    public GameDataResponse setExecutionTime(long executionTime) {
        mExecutionTime = executionTime;
        return this;
    }
}
