/*
 * Wraps the payment HTTP endpoints as RxJava observables, on top of three PaymentAPI clients built
 * from the caller's Configuration. A plain client serves languages, balance, game items and
 * currency rates. A TOKEN-type client sends the client and secret keys to fetch an access token.
 * The PAYMENT-type client is rebuilt from that token each time a payment is created or its status
 * is checked. Session, username and cached currency rate come from the shared APIPreferences
 * instance.
 */
package com.zenvalor.common.net.repository.impl;

import com.google.gson.Gson;
import com.zenvalor.common.net.api.PaymentAPI;
import com.zenvalor.common.net.model.PaymentInfo;
import com.zenvalor.common.net.model.PaymentRequest;
import com.zenvalor.common.net.prefs.APIPreferences;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.repository.PaymentRepository;
import com.zenvalor.common.net.response.BalanceResponse;
import com.zenvalor.common.net.response.CurrencyRateResponse;
import com.zenvalor.common.net.response.GameItemResponse;
import com.zenvalor.common.net.response.LanguagesResponse;
import com.zenvalor.common.net.response.PaymentDetailResponse;
import com.zenvalor.common.net.response.PaymentInfoResponse;
import com.zenvalor.common.net.response.PaymentTokenResponse;
import com.zenvalor.common.net.utils.APIUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetrofitPaymentRepository implements PaymentRepository {
    public static final String TAG = RetrofitPaymentRepository.class.getSimpleName();

    private static final String ERROR_NULL_PAYMENT_API = "Failed to create Payment Api";
    private static final String ERROR_NULL_VERIFY_API = "Failed to create Payment Verify Api";
    private static final String ERROR_LACK_OF_ACCESS_TOKEN = "Lack of AccessToken";
    private static final String ERROR_LACK_PAYMENT_INFO = "Lack of payment infomation";
    private static final String ERROR_LACK_PAYMENT_KEYS = "Payment CLIENT or SECRET keys cannot be null or empty";
    private static final String ERROR_LOGIN_REQUIRED = "Login required";

    /**
     * Client built straight from the caller's configuration; it serves every call that needs no
     * access token.
     */
    private final PaymentAPI mAPI;
    private final PaymentAPI mTokenAPI;
    /**
     * Not final because createPayment and getPaymentStatus both clear it and then rebuild it
     * around a newly fetched token, so it only holds the client from the latest token flow.
     */
    private PaymentAPI mPaymentAPI;
    private final Configuration mConfiguration;
    private final APIPreferences mPreferences;

    public RetrofitPaymentRepository(Configuration config) {
        mConfiguration = config;
        mPreferences = APIPreferences.getInstance();
        mAPI = APIUtils.getAPI(PaymentAPI.class, mConfiguration);

        // The token client works on a copy, so setting the TOKEN type and extras here leaves
        // mConfiguration and mAPI's settings untouched.
        Configuration tokenConfig = new Configuration(mConfiguration);
        tokenConfig.setGameId(config.getGameId());
        tokenConfig.setLiveServer(config.isLiveServer());
        tokenConfig.setAPIType(Configuration.APIType.TOKEN);

        // Throws from the constructor when either key is missing, so no repository can exist
        // without payment credentials.
        Map<String, String> extras = getPaymentKeys();
        tokenConfig.setExtras(extras);
        mTokenAPI = APIUtils.getAPI(PaymentAPI.class, tokenConfig);
    }

    /**
     * Builds the username/password extras from the client and secret keys; null and empty strings
     * are both rejected.
     */
    private Map<String, String> getPaymentKeys() {
        String clientKey = mConfiguration.getClientKey();
        String secretKey = mConfiguration.getSecretKey();

        if (clientKey == null || secretKey == null || clientKey.isEmpty() || secretKey.isEmpty()) {
            throw new RuntimeException(ERROR_LACK_PAYMENT_KEYS);
        }

        Map<String, String> extras = new HashMap<>();
        extras.put("username", clientKey);
        extras.put("password", secretKey);
        return extras;
    }

    @Override
    public Observable<LanguagesResponse> getPaymentLanguages() {
        return mAPI.getPaymentLanguages();
    }

    @Override
    public Observable<PaymentInfo> getPaymentInformation(int gameItemId) {
        Observable<BalanceResponse> balanceResponse = getAccountBalance();
        Observable<GameItemResponse> gameItemResponse = getGameItem(gameItemId);

        // zip emits once both the balance and the game item lookups have emitted, and fails if
        // either fails.
        return Observable.zip(balanceResponse, gameItemResponse, (balance, packages) -> {
            // Only the first entry of the game item list goes into PaymentInfo.
            if (balance == null || packages == null || packages.getGameItems() == null) {
                throw new RuntimeException(ERROR_LACK_PAYMENT_INFO);
            }

            return new PaymentInfo(balance.getBalance(), packages.getGameItems().get(0));
        });
    }

    @Override
    public Observable<BalanceResponse> getAccountBalance() {
        // A null or empty session fails at once, without a network request.
        if (mPreferences.getSession() == null || mPreferences.getSession().isEmpty()) {
            return Observable.error(new Throwable(ERROR_LOGIN_REQUIRED));
        }
        // The balance is looked up by username, not by session.
        return mAPI.getAccountBalance(mPreferences.getUsername());
    }

    @Override
    public Observable<GameItemResponse> getGameItem(int gameItemId) {
        return mAPI.getGameItem(mConfiguration.getGameId(), gameItemId);
    }

    @Override
    public Observable<GameItemResponse> getAllGameItems() {
        return mAPI.getAllGameItems(mConfiguration.getGameId());
    }

    /**
     * Fetches a "payment"-scoped token first, then builds a PAYMENT client carrying that token and
     * posts the payment through it, so nothing is sent until the token call succeeds.
     */
    @Override
    public Observable<PaymentInfoResponse> createPayment(int gameItemId, String payload) {
        // The old client is dropped here, when the call is made, not when the returned observable
        // is subscribed.
        mPaymentAPI = null;
        Observable<PaymentTokenResponse> tokenResponseObservable
                = mTokenAPI.getPaymentToken("client_credentials", "payment");

        return tokenResponseObservable.flatMap(new Func1<PaymentTokenResponse, Observable<PaymentInfoResponse>>() {
            @Override
            public Observable<PaymentInfoResponse> call(PaymentTokenResponse tokenResponse) {
                // A missing token response and a response carrying an error both end the chain
                // with the same access-token error.
                if (tokenResponse == null || tokenResponse.getError() != null) {
                    return Observable.error(new Throwable(ERROR_LACK_OF_ACCESS_TOKEN));
                }

                // Like the token client, this works on a copy of mConfiguration, so the token
                // extras stay out of the shared configuration.
                Configuration config = new Configuration(mConfiguration);
                config.setAPIType(Configuration.APIType.PAYMENT);

                Map<String, String> extras = new HashMap<>();
                extras.put("token_type", tokenResponse.getTokenType());
                extras.put("access_token", tokenResponse.getAccessToken());
                config.setExtras(extras);
                mPaymentAPI = APIUtils.getAPI(PaymentAPI.class, config);

                if (mPaymentAPI == null) {
                    return Observable.error(new Throwable(ERROR_NULL_PAYMENT_API));
                }

                // Session and game id are read when the token arrives, and the language code comes
                // from the copied config.
                PaymentRequest paymentBodyRequest = new PaymentRequest(mPreferences.getSession(),
                        mConfiguration.getGameId(), "playtoken", String.valueOf(gameItemId),
                        config.getLanguageCode(), payload, mConfiguration.getPrivateInfo(),
                        mConfiguration.getRedirectUrls());

                // The request is sent as a Gson-serialized JSON body rather than as form fields.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                        new Gson().toJson(paymentBodyRequest));

                return mPaymentAPI.createPayment(body);
            }
        });
    }

    /**
     * Same token flow as createPayment, but with the "verify" scope, and it ends by querying the
     * payment status by session and payment id.
     */
    @Override
    public Observable<PaymentDetailResponse> getPaymentStatus(String paymentId) {
        mPaymentAPI = null;
        Observable<PaymentTokenResponse> tokenResponseObservable
                = mTokenAPI.getPaymentToken("client_credentials", "verify");

        return tokenResponseObservable.flatMap(new Func1<PaymentTokenResponse, Observable<PaymentDetailResponse>>() {
            @Override
            public Observable<PaymentDetailResponse> call(PaymentTokenResponse tokenResponse) {
                if (tokenResponse == null || tokenResponse.getError() != null) {
                    return Observable.error(new Throwable(ERROR_LACK_OF_ACCESS_TOKEN));
                }

                Configuration config = new Configuration(mConfiguration);
                config.setAPIType(Configuration.APIType.PAYMENT);

                Map<String, String> extras = new HashMap<>();
                extras.put("token_type", tokenResponse.getTokenType());
                extras.put("access_token", tokenResponse.getAccessToken());
                config.setExtras(extras);
                mPaymentAPI = APIUtils.getAPI(PaymentAPI.class, config);

                if (mPaymentAPI == null) {
                    return Observable.error(new Throwable(ERROR_NULL_VERIFY_API));
                }

                return mPaymentAPI.getPaymentStatus(mPreferences.getSession(), paymentId);
            }
        });
    }

    @Override
    public Observable<CurrencyRateResponse> getCurrencyRate() {
        // Serve the cached rate when one has been stored
        if (mPreferences.getCurrencyRate() != 0f) {
            // A stored rate of exactly 0 counts as "nothing cached", so the rate is fetched again.
            return Observable.just(new CurrencyRateResponse(mPreferences.getCurrencyRate(),
                    mPreferences.getCurrencyVersion()));
        }

        // The fetch runs on the io scheduler, and the map stores rate and version before passing
        // the response on, so later calls are served from preferences.
        return mAPI.getCurrencyRate(mPreferences.getSession(), "PTK", "CNY")
                .subscribeOn(Schedulers.io())
                .map(currencyRateResponse -> {
                    mPreferences.setCurrencyRate(currencyRateResponse.getRate());
                    mPreferences.setCurrencyVersion(currencyRateResponse.getVersion());
                    return currencyRateResponse;
                });
    }
}
