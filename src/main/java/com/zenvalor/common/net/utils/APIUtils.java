/*
 * Builds Retrofit service proxies from a Configuration and fetches metrics settings. getAPI picks
 * a base URL from the server choice and API type, then adds an auth-header interceptor for TOKEN
 * or PAYMENT types and an optional body-logging interceptor. It wraps these in an OkHttpClient
 * with 15-second timeouts. getMetricsInfo asks a RetrofitAppRepository for Kochava or Appsflyer
 * info on the IO scheduler and posts each reply to the event bus before passing it on.
 */
package com.zenvalor.common.net.utils;

import com.zenvalor.common.net.repository.AppRepository;
import com.zenvalor.common.net.APIConstant;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.repository.impl.RetrofitAppRepository;
import com.zenvalor.common.net.response.MetricsResponse;
import com.zenvalor.common.utils.BusUtils;
import com.zenvalor.common.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

public class APIUtils {

    private static final String TAG = APIUtils.class.getSimpleName();

    public static <T> T getAPI(Class<T> service, final Configuration configuration) {
        // get server url
        String baseURL =
                APIUtils.getServerBaseURL(configuration.isLiveServer(), configuration.getAPIType());

        // list interceptor will used
        List<Interceptor> interceptors = new LinkedList<>();

        // The TOKEN type needs both the "username" and "password" extras for Basic auth. If either
        // is missing, the error is only logged and requests go out with no Authorization header.
        if (configuration.getAPIType() == Configuration.APIType.TOKEN) {
            String mUsername = configuration.getExtras().get("username");
            String mPassword = configuration.getExtras().get("password");
            if (mUsername != null && mPassword != null) {
                interceptors.add(APIUtils.getTokenInterceptor(mUsername, mPassword));
            } else {
                LogUtils.e(TAG, "Basic Authorization lack of username or password");
            }
        }

        // For the PAYMENT type, the header value is token_type, a space, then access_token, for
        // example "Bearer abc". If either is missing, an error is logged and the header is
        // skipped.
        if (configuration.getAPIType() == Configuration.APIType.PAYMENT) {
            String tokenType = configuration.getExtras().get("token_type");
            String accessToken = configuration.getExtras().get("access_token");
            if (accessToken != null && tokenType != null) {
                interceptors.add(APIUtils.getPaymentInterceptor(tokenType, accessToken));
            } else {
                LogUtils.e(TAG, "Payment Authorization lack of AccessToken");
            }
        }

        // add logging interceptor if needed
        if (configuration.isLogging()) {
            // Added last, so it sees each request after the auth interceptor has changed it.
            interceptors.add(APIUtils.getLoggingInterceptor());
        }

        // get OkHttpClient with List<Interceptor>
        OkHttpClient client = APIUtils.getHttpClient(interceptors);

        // Init builder retrofit
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseURL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        // Gson convert factory
        if (configuration.isUseGSonFactory()) {
            // Without this no converter is registered, and service methods can only use types
            // Retrofit handles by default, such as ResponseBody.
            builder.addConverterFactory(GsonConverterFactory.create());
        }

        Retrofit retrofit = builder.build();
        // A new client and a new Retrofit instance are built on every call; nothing is cached.
        return retrofit.create(service);
    }

    /**
     * Any mType other than "kochava", null included, falls through to the Appsflyer request. Only
     * the Kochava request also sends mPlatformType.
     */
    public static Observable<MetricsResponse> getMetricsInfo(final Configuration mConfiguration, final String mPlatformType, final String mType) {
        AppRepository mRepository = new RetrofitAppRepository(mConfiguration);
        Observable<MetricsResponse> mObservable;
        if ("kochava".equals(mType)) {
            mObservable = mRepository.getKochavaInfo(mConfiguration.getGameId(), mPlatformType)
                    .subscribeOn(Schedulers.io()).map(metricsResponse -> {
                        BusUtils.post(metricsResponse);
                        return metricsResponse;
                    });
        } else {
            mObservable = mRepository.getAppsflyerInfo(mConfiguration.getGameId())
                    .subscribeOn(Schedulers.io()).map(metricsResponse -> {
                        BusUtils.post(metricsResponse);
                        return metricsResponse;
                    });
        }
        return mObservable;
    }
    // get server URL with APIType
    private static String getServerBaseURL(boolean isLiveServer, Configuration.APIType apiType) {
        String baseURL;
        // A run on this machine points every server family at its own server, keeping each path.
        String localServer = System.getProperty("playground.server");
        // With the property set, TOKEN uses the server address as is, while other types append a
        // version path: PAYMENT_API_VERSION for PAYMENT, API_VERSION otherwise. In this case
        // isLiveServer is ignored.
        if (localServer != null) {
            return apiType == Configuration.APIType.TOKEN ? localServer : localServer
                    + (apiType == Configuration.APIType.PAYMENT ? APIConstant.PAYMENT_API_VERSION : APIConstant.API_VERSION);
        }
        // API and the default case give the same pair of URLs. Each URL ends with a slash, as
        // Retrofit requires of a base URL with a path.
        switch (apiType) {
            case API:
                baseURL = isLiveServer ? "https://live.example/api/1/" : "https://dev.staging.example/api/1/";
                break;
            case TOKEN:
                baseURL = isLiveServer ? "https://identity.live.example/" : "https://identity.staging.example/";
                break;
            case PAYMENT:
                baseURL = isLiveServer ? "https://api.live.example/api/v1/" : "https://api.staging.example/api/v1/";
                break;
            default:
                baseURL = isLiveServer ? "https://live.example/api/1/" : "https://dev.staging.example/api/1/";
                break;
        }
        return baseURL;
    }

    // get logging interceptor
    private static Interceptor getLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and bodies of both requests and responses.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    // get token interceptor
    private static Interceptor getTokenInterceptor(final String mUsername, final String mPassword) {
        // Each request is copied with its Authorization header replaced by a Basic credential
        // built from the two values. The method and body are carried over unchanged.
        return chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", Credentials.basic(mUsername, mPassword))
                    .method(original.method(), original.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
    }

    // get payment interceptor
    private static Interceptor getPaymentInterceptor(final String tokenType, final String accessToken) {
        return chain -> {
            Request original = chain.request();

            // header() replaces any existing value, so these two headers override whatever the
            // service method set.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", tokenType + " " + accessToken)
                    .header("Content-Type", "application/json")
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
    }

    // get OkHttpClient with list Interceptor
    private static OkHttpClient getHttpClient(List<Interceptor> interceptors) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect and read timeouts are each 15 seconds; the other timeouts keep OkHttp's
        // defaults.
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS);

        // Interceptors run in list order for every call made through this client.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors)
                clientBuilder.addInterceptor(interceptor);
        }

        return clientBuilder.build();
    }
}
