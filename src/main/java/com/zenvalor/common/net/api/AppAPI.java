/*
 * Looks up per-game app ids for the AppsFlyer and Kochava SDKs and the list of available
 * languages.
 */
package com.zenvalor.common.net.api;

import com.zenvalor.common.net.APIConstant;
import com.zenvalor.common.net.response.AppsflyerResponse;
import com.zenvalor.common.net.response.KochavaResponse;
import com.zenvalor.common.net.response.LanguagesResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AppAPI {

    @GET(APIConstant.AF_GET_ID)
    Observable<AppsflyerResponse> getAnalyticsAppId(@Query(APIConstant.PROP_AF_GAME_ID) String gameId);

    @GET(APIConstant.KOCHAVA_GET_ID)
    Observable<KochavaResponse> getMetricsAppId(@Query(APIConstant.PROP_AF_GAME_ID) String gameId,
                                                @Query(APIConstant.PROP_KOCHAVA_PLATFORM) String platform,
                                                @Query(APIConstant.PROP_KOCHAVA_PLATFORM_TYPE) String type);

    @POST(APIConstant.APP_GET_LANGUAGES)
    Observable<LanguagesResponse> getAvailableLanguage();

}
