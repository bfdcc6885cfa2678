package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the identity server's token request: an access token and its type, or an error.
 */
public class PaymentTokenResponse {

    /**
     * Any key missing from the answer leaves its field null; Gson matches the SerializedName keys,
     * not the field names.
     */
    @SerializedName("error")
    private String mError;

    @SerializedName("token_type")
    private String mTokenType;

    @SerializedName("access_token")
    private String mAccessToken;

    public String getError() {
        return mError;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
