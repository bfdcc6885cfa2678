/*
 * Holds the SDK's shared state in one instance and gives the Playground facade its behaviour.
 * initialize checks the game guid, asks the server for metrics info and, only on a successful
 * reply, stores a Configuration and builds the EventMetrics on the main thread. Until that
 * Configuration exists, the repository getters log an error and return null. Once it exists, they
 * build each Retrofit-backed repository on first use and reuse it afterwards. showLoginDialog
 * needs that account repository, loads the language list (cached after its first load), and builds
 * the requested dialog class by reflection.
 */
package com.zenvalor.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zenvalor.common.metrics.EventMetrics;
import com.zenvalor.common.metrics.EventMetricsFactory;
import com.zenvalor.common.net.model.Language;
import com.zenvalor.common.net.prefs.APIPreferences;
import com.zenvalor.common.net.repository.AccountRepository;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.repository.GameRepository;
import com.zenvalor.common.net.repository.TransactionRepository;
import com.zenvalor.common.net.repository.impl.RetrofitAccountRepository;
import com.zenvalor.common.net.repository.impl.RetrofitAppRepository;
import com.zenvalor.common.net.repository.impl.RetrofitGameRepository;
import com.zenvalor.common.net.repository.impl.RetrofitTransactionRepository;
import com.zenvalor.common.net.response.ProfileResponse;
import com.zenvalor.common.net.utils.APIUtils;
import com.zenvalor.common.utils.LogUtils;
import com.zenvalor.common.view.login.Callback;
import com.zenvalor.common.view.login.ILoginDialog;
import com.zenvalor.common.view.prefs.ViewPreferences;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PlaygroundFactory {

  private static final String TAG = PlaygroundFactory.class.getSimpleName();
  private static final String MSG_SDK_NOT_INIT = "Playground was not initialized";
  /**
   * Created on the first getInstance call and kept for the life of the process, so every field
   * below is shared by all callers of Playground.
   */
  private static PlaygroundFactory mINSTANCE;
  private AccountRepository mAccountRepository;
  private EventMetrics mEventMetrics;
  private GameRepository mGameRepository;
  private TransactionRepository mTransactionRepository;
  /**
   * Acts as the "initialized" flag for the whole class. It is assigned only inside initialize's
   * success branch, and every getter checks it.
   */
  private Configuration mConfiguration;
  /**
   * Stays null until the first language request succeeds. After that, getAvailableLanguages
   * answers from it without a network call.
   */
  private List<Language> mLanguages;

  private PlaygroundFactory() {
  }

  static PlaygroundFactory getInstance() {
    if (mINSTANCE == null) {
      mINSTANCE = new PlaygroundFactory();
    }
    return mINSTANCE;
  }

  /**
   * Clears the stored session data
   * {@link com.zenvalor.common.net.response.ProfileResponse} ,
   * {@link com.zenvalor.common.net.model.ProfileModel}.
   */
  void clearSession() {
    APIPreferences.getInstance().clear();
    ViewPreferences.getInstance().clear();
  }

  /**
   * @return {@link AccountRepository} if pass verification, otherwise null is returned.
   */
  AccountRepository getAccountRepository() {
    // The repository is built once and reused. If a call comes before initialization, it logs and
    // returns null and leaves the field null, so a later call after initialization still builds
    // it.
    if (mAccountRepository == null) {
      if (mConfiguration == null) {
        LogUtils.e(TAG, MSG_SDK_NOT_INIT);
      } else {
        mAccountRepository = new RetrofitAccountRepository(mConfiguration);
      }
    }
    return mAccountRepository;
  }

  /**
   * Returns the cached language list, or loads and caches it.
   */
  Observable<List<Language>> getAvailableLanguages() {
    if (mLanguages != null) {
      return Observable.just(mLanguages);
    }
    // The request runs on a new thread and its result arrives on the main thread. The map step
    // stores the list, so later calls take the Observable.just path. Calls made before the first
    // request finishes each start their own request.
    return new RetrofitAppRepository(mConfiguration)
        .getAvailableLanguages()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map(response -> {
          mLanguages = response.getLanguages();
          return mLanguages;
        });
  }

  /**
   * @return {@link EventMetrics}
   */
  EventMetrics getEventMetrics() {
    // This only logs, it does not return early. The returned value is null until initialize's
    // inner observable has run the EventMetricsFactory.
    if (mConfiguration == null) {
      LogUtils.e(TAG, MSG_SDK_NOT_INIT);
    }
    return mEventMetrics;
  }

  /**
   * @return string game guid, null is returned if sdk has not initialized yet.
   */
  String getGameGuid() {
    return (mConfiguration != null) ? mConfiguration.getGameId() : null;
  }

  /**
   * @return GameRepository if pass verification, otherwise null is returned.
   */
  GameRepository getGameRepository() {
    if (mGameRepository == null) {
      if (mConfiguration == null) {
        LogUtils.e(TAG, MSG_SDK_NOT_INIT);
      } else {
        mGameRepository = new RetrofitGameRepository(mConfiguration);
      }
    }
    return mGameRepository;
  }

  /**
   * @return TransactionRepository if pass verification, otherwise null is returned.
   */
  TransactionRepository getTransactionRepository() {
    if (mTransactionRepository == null) {
      if (mConfiguration == null) {
        LogUtils.e(TAG, MSG_SDK_NOT_INIT);
      } else {
        mTransactionRepository = new RetrofitTransactionRepository(mConfiguration);
      }
    }
    return mTransactionRepository;
  }

  /**
   * Fetches the metrics info and, on success, stores the configuration and sets up event metrics.
   */
  Observable<Void> initialize(Context context, String gameGuid, boolean isLiveServer, String mExchangeCurrencyCode,
                              String version) {
    // Initialization is allowed once. Because mConfiguration is set only after a successful
    // metrics reply, a failed or errored attempt leaves it null and can be retried.
    if (mConfiguration != null) {
      return Observable.error(new Throwable("SDK has been initialized already."));
    }
    // trim() rejects a guid made only of whitespace, so "   " gives the "Invalid game guid."
    // error.
    if (gameGuid.trim().isEmpty()) {
      return Observable.error(new Throwable("Invalid game guid."));
    }

    // Both preference stores are set up before the network call, so they are initialized even when
    // the metrics request later fails.
    APIPreferences.getInstance().initialize(context);
    ViewPreferences.getInstance().initialize(context);
    // This Configuration is used only for the metrics request. The stored one is built separately
    // with the same four values once the reply succeeds.
    Configuration config = new Configuration();
    config.setLiveServer(isLiveServer);
    config.setGameId(gameGuid);
    config.setVersion(version);
    config.setLogging(false);

    return APIUtils.getMetricsInfo(config, BuildConfig.PLATFORM_TYPE, BuildConfig.FLAVOR)
        .flatMap(response -> {
          Observable<Void> mTransit;
          // Only a reply that reports success moves the SDK into the initialized state. Any other
          // reply is turned into an error below.
          if (response.isSuccess()) {
            mConfiguration = new Configuration();
            mConfiguration.setGameId(gameGuid);
            mConfiguration.setVersion(version);
            mConfiguration.setLiveServer(isLiveServer);
            mConfiguration.setLogging(false);

            // EventMetrics is built on the main thread with the appId, appName and metrics
            // parameter from the reply. The single null item signals success to the caller of
            // initialize.
            mTransit = Observable.<Void>create(subscriber -> {
                  EventMetricsFactory eventFactory =
                      new EventMetricsFactory(context, gameGuid, mExchangeCurrencyCode, version);
                  mEventMetrics = eventFactory.getEventMetrics(BuildConfig.FLAVOR,
                      response.getAppId(), response.getAppName(), response.getMetricsParam());
                  subscriber.onNext(null);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
          } else {
            // The stored configuration stays null here, so the repository getters keep returning
            // null.
            mTransit = Observable.error(new Throwable("Initialization failed."));
          }
          return mTransit;
        });
  }

  /**
   * @return boolean true indicating the playground is on live-server otherwise developer-server,
   * null is returned if sdk has not initialized yet.
   */
  Boolean isLiveServer() {
    return (mConfiguration != null) ? mConfiguration.isLiveServer() : null;
  }

  void showLoginDialog(Class<?> name, ProgressDialog dialog, Activity activity,
                       Callback<ProfileResponse> callback) {
    // This goes through the Playground facade, which builds the account repository if the SDK is
    // configured. A null result means initialize has not succeeded.
    if (Playground.getAccountRepository() == null) {
      if (dialog != null) {
        dialog.dismiss();
      }
      Toast.makeText(activity, "Playground was not initialized", Toast.LENGTH_LONG).show();
      return;
    }

    // The progress dialog is shown on subscribe, on the main thread, and dismissed on every
    // outcome: success, reflection failure, or stream error. The languages load on their own
    // thread.
    Playground.getAvailableLanguages()
        .doOnSubscribe(() -> {
          if (dialog != null) {
            dialog.show();
          }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(languageList -> {
          if (dialog != null) {
            dialog.dismiss();
          }
          try {
            // The dialog class must provide a constructor taking an Activity.
            ILoginDialog dialogFragment = (ILoginDialog) Class.forName(name.getName())
                .getConstructor(Activity.class)
                .newInstance(activity);
            // The dialog receives the same cached repository instance that the facade hands out
            // elsewhere.
            dialogFragment.setAccountRepository(Playground.getAccountRepository());
            dialogFragment.setLanguageList(languageList);
            dialogFragment.setCallback(callback);
            dialogFragment.showDialog();
          } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException |
              IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // A reflection failure, such as a class without a public Activity constructor, closes
            // the progress dialog. The exception message is then passed to the callback instead of
            // a profile.
            e.printStackTrace();
            if (dialog != null) {
              dialog.dismiss();
            }
            if (callback != null) {
              callback.onError(e.getMessage());
            }
          }
        }, throwable -> {
          // This path runs when loading the languages fails. The callback gets the error message,
          // and no login dialog is created.
          throwable.printStackTrace();
          if (dialog != null) {
            dialog.dismiss();
          }
          if (callback != null) {
            callback.onError(throwable.getMessage());
          }
        });
  }
}
