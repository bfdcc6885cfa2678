package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

public class CurrencyRateResponse extends BaseResponse {

    @SerializedName("rate")
    private float mRate;

    @SerializedName("version")
    private String mVersion;

    /**
     * Empty constructor for Gson to fill fields after creation; rate starts at 0 and version at
     * null.
     */
    public CurrencyRateResponse() {
    }

    public CurrencyRateResponse(float rate, String version) {
        mRate = rate;
        mVersion = version;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
