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
     * @param segregation A String.
     * @return An Observable of ExchangesGetResponse.
     */
    Observable<ExchangesGetResponse> getUnfulfilledExchanges(String segregation);

    /**
     * Fulfills an exchange request.
     *
     * @param transactionId A String.
     * @return An Observable of ExchangeResponse.
     */
    Observable<ExchangeResponse> fulfillExchange(String transactionId);

    /**
     * Rejects an exchange request.
     *
     * @param transactionId A String.
     * @return An Observable of ExchangeResponse.
     */
    Observable<ExchangeResponse> rejectExchange(String transactionId);

    /**
     * Updates the exchange with external information.
     *
     * @param transactionId A String.
     * @param externalId A String.
     * @return An Observable of BaseResponse.
     */
    Observable<BaseResponse> updateExternalExchange(
            String transactionId,
            String externalId);

}
