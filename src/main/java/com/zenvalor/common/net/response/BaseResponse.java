package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every server answer carries: whether it succeeded, and a message and error code when
 * it did not.
 */
public class BaseResponse {

    /**
     * Gson sets these from the answer; a missing success key leaves false, so such an answer reads
     * as failed.
     */
    @SerializedName("success")
    private boolean mSuccess;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("error_code")
    private String mErrorCode;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
