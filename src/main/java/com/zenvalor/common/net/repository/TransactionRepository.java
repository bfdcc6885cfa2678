package com.zenvalor.common.net.repository;

import com.zenvalor.common.net.response.BaseResponse;
import com.zenvalor.common.net.response.ExchangeResponse;
import com.zenvalor.common.net.response.ExchangesGetResponse;

import rx.Observable;

/**
 * This interface defines the operations involved in the currency exchanges.
 */
public interface TransactionRepository {

    /**
     * Gets a list of unfulfilled exchanges.
     *
     * @param jwt_token A String.
     * @return An Observable of ExchangesGetResponse.
     */
    Observable<ExchangesGetResponse> getUnfulfilledExchanges(String jwt_token);

    /**
     * Fulfills an exchange request.
     *
     * @param jwt_token A String.
     * @return An Observable of ExchangeResponse.
     */
    Observable<ExchangeResponse> fulfillExchange(String jwt_token);

    /**
     * Rejects an exchange request.
     *
     * @param jwt_token A String.
     * @return An Observable of ExchangeResponse.
     */
    Observable<ExchangeResponse> rejectExchange(String jwt_token);

    /**
     * Updates the exchange with external information.
     *
     * @param jwt_token A String.
     * @param external_ref A String.
     * @return An Observable of BaseResponse.
     */
    Observable<BaseResponse> updateExternalExchange(
            String jwt_token,
            String external_ref);

}
