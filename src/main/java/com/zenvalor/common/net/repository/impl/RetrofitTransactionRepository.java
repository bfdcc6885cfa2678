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

/**
 * Every call sends the current session from preferences at call time, so a login or logout after
 * construction takes effect without rebuilding this repository.
 */
public class RetrofitTransactionRepository implements TransactionRepository {
    private final TransactionAPI mAPI;
    /**
     * The game id is captured once from the configuration. Later changes to that configuration
     * object do not reach this repository.
     */
    private final String mGameId;
    private final APIPreferences mPreferences;

    public RetrofitTransactionRepository(Configuration config) {
        mPreferences = APIPreferences.getInstance();
        mAPI = APIUtils.getAPI(TransactionAPI.class, config);
        mGameId = config.getGameId();
    }

    @Override
    public Observable<BaseResponse> updateExternalExchange(String exchangeId, String receiptCode) {
        return mAPI.updateExternalExchange(mPreferences.getSession(), mGameId, exchangeId, receiptCode);
    }

    @Override
    public Observable<ExchangesGetResponse> getUnfulfilledExchanges(String receiptCode) {
        return mAPI.getUnfulfilledExchanges(mPreferences.getSession(), mGameId, receiptCode);
    }

    @Override
    public Observable<ExchangeResponse> fulfillExchange(String exchangeId) {
        return mAPI.fulfillExchanges(mPreferences.getSession(), mGameId, exchangeId);
    }

    @Override
    public Observable<ExchangeResponse> rejectExchange(String exchangeId) {
        return mAPI.rejectExchanges(mPreferences.getSession(), mGameId, exchangeId);
    }
}
