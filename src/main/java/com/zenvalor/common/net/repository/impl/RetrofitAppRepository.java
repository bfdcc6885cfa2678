/*
 * Passes app-level lookups straight to the REST API built from the configuration; nothing is
 * stored or changed along the way.
 */
package com.zenvalor.common.net.repository.impl;

import com.zenvalor.common.net.api.AppAPI;
import com.zenvalor.common.net.repository.AppRepository;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.response.AppsflyerResponse;
import com.zenvalor.common.net.response.KochavaResponse;
import com.zenvalor.common.net.response.LanguagesResponse;
import com.zenvalor.common.net.utils.APIUtils;

import rx.Observable;

/**
 * This class is the one that manages the app related rest calls.
 */
public class RetrofitAppRepository implements AppRepository {

    private final AppAPI mAPI;

    public RetrofitAppRepository(Configuration configuration) {
        mAPI = APIUtils.getAPI(AppAPI.class, configuration);

    }

    @Override
    public Observable<LanguagesResponse> getAvailableLanguages() {
        // Takes no game id or session, unlike the two lookups below.
        return mAPI.getAvailableLanguage();
    }

    @Override
    public Observable<KochavaResponse> getKochavaInfo(String gameGuid, String platformType) {
        // The second argument is always the fixed platform name "android"; the caller's
        // platformType goes third.
        return mAPI.getMetricsAppId(gameGuid, "android", platformType);
    }

    @Override
    public Observable<AppsflyerResponse> getAppsflyerInfo(String gameGuid) {
        return mAPI.getAnalyticsAppId(gameGuid);
    }

}
