package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.Exchange;

import java.util.List;

/**
 * List of exchanges; the list is null when the JSON omits the "exchanges" field.
 */
public class ExchangesGetResponse extends BaseResponse {

    @SerializedName("exchanges")
    private List<Exchange> mExchanges;

    public List<Exchange> getExchanges() {
        return mExchanges;
    }

    public ExchangesGetResponse setExchanges(List<Exchange> exchanges) {
        mExchanges = exchanges;
        return this;
    }
}
