package com.zenvalor.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A language the server offers: its code and the texts of the SDK's views, by key.
 */
public class Language {

    @SerializedName("code")
    private String mCode;

    /**
     * Null when the answer has no localization object; a key missing from the map gives null.
     */
    @SerializedName("localization")
    private Map<String, String> mLocalization;

    public String getCode() {
        return mCode;
    }

    public Map<String, String> getLocalization() {
        return mLocalization;
    }

    /**
     * The spinner of the login dialog shows each language by its code.
     */
    @Override
    public String toString() {
        return mCode;
    }
}
