package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.Profile;

public class ProfileResponse extends BaseResponse {

    @SerializedName("profile")
    private Profile mProfile;

    @SerializedName("session")
    private String mSession;

    public String getSession() {
        return mSession;
    }

    public void setSession(String session) {
        mSession = session;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public void setProfile(Profile profile) {
        mProfile = profile;
    }
}
