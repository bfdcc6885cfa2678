/*
 * Gson-mapped reply carrying an app id, an app name and a dev key. It fills the three
 * MetricsResponse accessors, with the dev key returned as the metrics parameter.
 */
package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

public class AppsflyerResponse extends MetricsResponse {

    @SerializedName("android_appid")
    private String mAppId;

    @SerializedName("app_name")
    private String mAppName;

    @SerializedName("dev_key")
    private String mDevKey;

    @Override
    public String getMetricsParam() {
        return mDevKey;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }
}
