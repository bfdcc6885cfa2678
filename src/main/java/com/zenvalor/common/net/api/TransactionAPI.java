/*
 * Declares the exchange transaction calls: list unfulfilled exchanges for a game and segregation,
 * then settle each one by transaction id through fulfil, reject or an external-exchange update.
 * Every call is a form-encoded POST starting with session and game id, and the field names line up
 * with the Exchange model's transaction id, segregation and option identifier.
 */
package com.zenvalor.common.net.api;

import com.zenvalor.common.net.APIConstant;
import com.zenvalor.common.net.response.BaseResponse;
import com.zenvalor.common.net.response.ExchangeResponse;
import com.zenvalor.common.net.response.ExchangesGetResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface TransactionAPI {

    @POST(APIConstant.TRANSACTION_GET_UNFULFILLED_EXCHANGES)
    @FormUrlEncoded
    Observable<ExchangesGetResponse> getUnfulfilledExchanges(@Field(APIConstant.PROP_SESSION) String session,
                                                             @Field(APIConstant.PROP_GAME_ID) String gameId,
                                                             @Field(APIConstant.PROP_SEGREGATION) String segregation);

    @POST(APIConstant.TRANSACTION_FULFILL_EXCHANGE)
    @FormUrlEncoded
    Observable<ExchangeResponse> fulfillExchanges(@Field(APIConstant.PROP_SESSION) String session,
                                                  @Field(APIConstant.PROP_GAME_ID) String gameId,
                                                  @Field(APIConstant.PROP_TRANSACTION_ID) String transactionId);

    @POST(APIConstant.TRANSACTION_REJECT_EXCHANGE)
    @FormUrlEncoded
    Observable<ExchangeResponse> rejectExchanges(@Field(APIConstant.PROP_SESSION) String session,
                                                 @Field(APIConstant.PROP_GAME_ID) String gameId,
                                                 @Field(APIConstant.PROP_TRANSACTION_ID) String transactionId);

    @POST(APIConstant.TRANSACTION_UPDATE_EXTERNAL_EXCHANGE)
    @FormUrlEncoded
    Observable<BaseResponse> updateExternalExchange(@Field(APIConstant.PROP_SESSION) String session,
                                                    @Field(APIConstant.PROP_GAME_ID) String gameId,
                                                    @Field(APIConstant.PROP_TRANSACTION_ID) String transactionId,
                                                    @Field(APIConstant.PROP_EXCHANGE_OPTION_ID) String externalId);

}
