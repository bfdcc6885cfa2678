package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Metrics settings for the Kochava variant; the guid is the value handed out as the metrics
 * parameter.
 */
public class KochavaResponse extends MetricsResponse {

    @SerializedName("id")
    private String mId;

    @SerializedName("app_name")
    private String mAppName;

    @SerializedName("guid")
    private String mGuid;

    @Override
    public String getMetricsParam() {
        return mGuid;
    }

    @Override
    public String getAppId() {
        return mId;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }
}
