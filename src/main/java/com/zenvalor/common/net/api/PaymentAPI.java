/*
 * Declares the payment calls: localisation and currency rate lookups, payment creation and status,
 * the game item catalogue, account balance and an access token request. Paths come from several
 * prefixes in APIConstant, not only payment ones.
 */
package com.zenvalor.common.net.api;

import com.zenvalor.common.net.APIConstant;
import com.zenvalor.common.net.response.BalanceResponse;
import com.zenvalor.common.net.response.CurrencyRateResponse;
import com.zenvalor.common.net.response.GameItemResponse;
import com.zenvalor.common.net.response.LanguagesResponse;
import com.zenvalor.common.net.response.PaymentDetailResponse;
import com.zenvalor.common.net.response.PaymentInfoResponse;
import com.zenvalor.common.net.response.PaymentTokenResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PaymentAPI {

    @POST(APIConstant.PAYMENT_LANGUAGES)
    Observable<LanguagesResponse> getPaymentLanguages();

    @POST(APIConstant.PAYMENT_STATUS)
    @FormUrlEncoded
    Observable<PaymentDetailResponse> getPaymentStatus(@Field(APIConstant.PROP_SESSION) String session,
                                                       @Field(APIConstant.PROP_PAYMENT_ID) String paymentId);

    @POST(APIConstant.PAYMENT_CURRENCY_RATE)
    @FormUrlEncoded
    Observable<CurrencyRateResponse> getCurrencyRate(@Field(APIConstant.PROP_SESSION) String session,
                                                     @Field(APIConstant.PROP_FROM_CURRENCY) String from,
                                                     @Field(APIConstant.PROP_TO_CURRENCY) String to);

    @POST(APIConstant.PAYMENT_PLAYTOKEN)
    Observable<PaymentInfoResponse> createPayment(@Body RequestBody body);

    @POST(APIConstant.GAME_ALL_ITEMS)
    @FormUrlEncoded
    Observable<GameItemResponse> getAllGameItems(@Field(APIConstant.PROP_GAME_ID) String gameId);

    @POST(APIConstant.GAME_ALL_ITEMS)
    @FormUrlEncoded
    Observable<GameItemResponse> getGameItem(@Field(APIConstant.PROP_GAME_ID) String gameId,
                                             @Field(APIConstant.PROP_PACKAGE_ID) int packageId);

    @POST(APIConstant.ACCOUNT_BALANCE)
    @FormUrlEncoded
    Observable<BalanceResponse> getAccountBalance(@Field(APIConstant.PROP_USERNAME) String username);

    @POST(APIConstant.CONNECT_TOKEN)
    @FormUrlEncoded
    Observable<PaymentTokenResponse> getPaymentToken(@Field(APIConstant.PROP_GRANT_TYPE) String grantType,
                                                     @Field(APIConstant.PROP_SCOPE) String scope);

}
