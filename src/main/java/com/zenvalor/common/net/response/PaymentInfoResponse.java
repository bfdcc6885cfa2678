package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

public class PaymentInfoResponse {

    @SerializedName("payment_id")
    private String mPaymentId;

    /**
     * Creation time stays a string; no date parsing happens here.
     */
    @SerializedName("created_time")
    private String mCreatedTime;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("url_approval")
    private String mUrlApproval;

    /**
     * Kept as a string, so codes are compared as text, not numbers.
     */
    @SerializedName("error_code")
    private String mErrorCode;

    /**
     * A primitive boolean, so a reply without a "success" key reads as false.
     */
    @SerializedName("success")
    private boolean mSuccess;

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }

    public String getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        mCreatedTime = createdTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getUrlApproval() {
        return mUrlApproval;
    }

    public void setUrlApproval(String urlApproval) {
        mUrlApproval = urlApproval;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }
}
