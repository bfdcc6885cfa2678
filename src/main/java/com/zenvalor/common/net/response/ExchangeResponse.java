package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.Exchange;

/**
 * Wraps a single exchange; the setter returns this so calls can be chained.
 */
public class ExchangeResponse extends BaseResponse {

    @SerializedName("exchange")
    private Exchange mExchange;

    public Exchange getExchange() {
        return mExchange;
    }

    public ExchangeResponse setExchange(Exchange exchange) {
        mExchange = exchange;
        return this;
    }
}
