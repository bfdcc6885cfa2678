package com.zenvalor.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.zenvalor.common.metrics.EventMetrics;
import com.zenvalor.common.net.model.Language;
import com.zenvalor.common.net.repository.AccountRepository;
import com.zenvalor.common.net.repository.GameRepository;
import com.zenvalor.common.net.repository.TransactionRepository;
import com.zenvalor.common.net.response.ProfileResponse;
import com.zenvalor.common.view.login.Callback;

import java.util.List;

import rx.Observable;

/**
 * This class refers to Playground, it should be the first step to start playground during your
 * application lifecycle.
 */
public class Playground {

  /**
   * Clears the stored session data
   * {@link com.zenvalor.common.net.response.ProfileResponse} ,
   * {@link com.zenvalor.common.net.model.ProfileModel}.
   */
  public static void clearSession() {
    // Wipes the stored API and view preferences only; the cached repositories, configuration and
    // languages kept by the factory stay in place.
    PlaygroundFactory.getInstance().clearSession();
  }

  /**
   * @return {@link AccountRepository} if pass verification, otherwise null is returned.
   */
  public static AccountRepository getAccountRepository() {
    return PlaygroundFactory.getInstance().getAccountRepository();
  }

  /**
   * Before initialize has succeeded, the request is built with a null configuration; once a list
   * has loaded, the same list is returned on every later call.
   */
  public static Observable<List<Language>> getAvailableLanguages() {
    return PlaygroundFactory.getInstance().getAvailableLanguages();
  }

  /**
   * @return {@link EventMetrics}
   */
  public static EventMetrics getEventMetrics() {
    // Returns null until initialize has emitted, because event metrics are only created after the
    // metrics info request succeeds.
    return PlaygroundFactory.getInstance().getEventMetrics();
  }

  /**
   * @return string game guid, null is returned if sdk has not initialized yet.
   */
  public static String getGameGuid() {
    return PlaygroundFactory.getInstance().getGameGuid();
  }

  /**
   * @return GameRepository if pass verification, otherwise null is returned.
   */
  public static GameRepository getGameRepository() {
    return PlaygroundFactory.getInstance().getGameRepository();
  }

  /**
   * @return TransactionRepository if pass verification, otherwise null is returned.
   */
  public static TransactionRepository getTransactionRepository() {
    return PlaygroundFactory.getInstance().getTransactionRepository();
  }

  public static Observable<Void> initialize(Context context, String gameGuid,
                                            boolean isLiveServer) {
    // Defaults the exchange currency to "USD" and reports this build's version name.
    return PlaygroundFactory.getInstance().initialize(context, gameGuid, isLiveServer, "USD", BuildConfig.VERSION_NAME);
  }
  public static Observable<Void> initialize(Context context, String gameGuid,
                                            boolean isLiveServer, String mExchangeCurrencyCode) {
    // Same as the full overload, with the version taken from BuildConfig.VERSION_NAME.
    return PlaygroundFactory.getInstance().initialize(context, gameGuid, isLiveServer, mExchangeCurrencyCode, BuildConfig.VERSION_NAME);
  }
  /**
   * Initializes playground
   *
   * @param context for sdk initialize
   * @param gameGuid for sdk initialize
   * @param isLiveServer for sdk initialize
   * @param version for sdk initialize
   * @return Observable that emits once initialization succeeded, or an error if it failed.
   */
  public static Observable<Void> initialize(Context context, String gameGuid,
                                            boolean isLiveServer, String mExchangeCurrencyCode, String version) {
    // A second call after success fails with an error, and a blank guid fails before any request
    // is made.
    return PlaygroundFactory.getInstance().initialize(context, gameGuid, isLiveServer, mExchangeCurrencyCode, version);
  }

  /**
   * @return boolean true indicating the playground is on live-server otherwise developer-server,
   * null is returned if sdk has not initialized yet.
   */
  public static Boolean isLiverServer() {
    // Boxed so that callers can tell "not initialized" (null) apart from false; unboxing the
    // result before initialization throws.
    return PlaygroundFactory.getInstance().isLiveServer();
  }

  /**
   * Shows the login dialog of the given class once the available languages are loaded.
   */
  public static void showLoginDialog(Class<?> name, ProgressDialog dialog, Activity activity,
                                     Callback<ProfileResponse> callback) {
    // Returns early with a toast when the account repository is unavailable.
    PlaygroundFactory.getInstance().showLoginDialog(name, dialog, activity, callback);
  }
}
