package com.zenvalor.common.net.repository;

import com.zenvalor.common.net.response.AppsflyerResponse;
import com.zenvalor.common.net.response.KochavaResponse;
import com.zenvalor.common.net.response.LanguagesResponse;

import rx.Observable;

/**
 * Calls for app-wide data: the language list and the identifiers used by the metrics and analytics
 * services.
 */
public interface AppRepository {

    /**
     * Retrieves a list of the languages available for the app.
     *
     * @return An Observable of LanguagesResponse.
     */
    Observable<LanguagesResponse> getAvailableLanguages();

    /**
     * Retrieves the app info for the Kochava metrics.
     *
     * @param gameGuid     A String.
     * @param platformType A String.
     * @return An Observable of KochavaResponse.
     */
    Observable<KochavaResponse> getKochavaInfo(String gameGuid, String platformType);

    /**
     * Retrieves the app info for the Appsflyer analytics.
     *
     * @param gameGuid A String.
     * @return An Observable of AppsflyerResponse.
     */
    Observable<AppsflyerResponse> getAppsflyerInfo(String gameGuid);

}
