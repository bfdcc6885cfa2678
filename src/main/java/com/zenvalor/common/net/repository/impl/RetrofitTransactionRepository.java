/*
 * Thin RxJava wrapper over TransactionAPI for listing, fulfilling, rejecting and tagging exchanges
 * of one game. Each call passes the current session from APIPreferences and the game id fixed at
 * construction.
 */
package com.zenvalor.common.net.repository.impl;

import com.zenvalor.common.net.api.TransactionAPI;
import com.zenvalor.common.net.prefs.APIPreferences;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.repository.TransactionRepository;
import com.zenvalor.common.net.response.BaseResponse;
import com.zenvalor.common.net.response.ExchangeResponse;
import com.zenvalor.common.net.response.ExchangesGetResponse;
import com.zenvalor.common.net.utils.APIUtils;

import rx.Observable;

public class RetrofitTransactionRepository implements TransactionRepository {
    private final TransactionAPI mAPI;
    private final String mGameId;
    private final APIPreferences mPreferences;

    /**
     * The game id is read once here, so later changes to the Configuration do not reach these
     * calls.
     */
    public RetrofitTransactionRepository(Configuration config) {
        mPreferences = APIPreferences.getInstance();
        mAPI = APIUtils.getAPI(TransactionAPI.class, config);
        mGameId = config.getGameId();
    }

    @Override
    public Observable<BaseResponse> updateExternalExchange(String transactionId, String externalId) {
        // The session is read on every call, so a login or logout after construction is picked up.
        return mAPI.updateExternalExchange(mPreferences.getSession(), mGameId, transactionId, externalId);
    }

    @Override
    public Observable<ExchangesGetResponse> getUnfulfilledExchanges(String segregation) {
        return mAPI.getUnfulfilledExchanges(mPreferences.getSession(), mGameId, segregation);
    }

    @Override
    public Observable<ExchangeResponse> fulfillExchange(String transactionId) {
        return mAPI.fulfillExchanges(mPreferences.getSession(), mGameId, transactionId);
    }

    @Override
    public Observable<ExchangeResponse> rejectExchange(String transactionId) {
        return mAPI.rejectExchanges(mPreferences.getSession(), mGameId, transactionId);
    }
}
