package com.zenvalor.common.net.response;

import okhttp3.ResponseBody;

public class GameReadResponse extends BaseResponse {

    private ResponseBody mResponseBody;

    /**
     * In the failure case no body is kept, so getResponseBody returns null.
     */
    public GameReadResponse(String error) {
        setSuccess(false);
        setMessage(error);
    }

    public GameReadResponse(ResponseBody responseBody) {
        setSuccess(true);
        setResponseBody(responseBody);
    }

    public ResponseBody getResponseBody() {
        return mResponseBody;
    }

    public GameReadResponse setResponseBody(ResponseBody responseBody) {
        mResponseBody = responseBody;
        return this;
    }
}
