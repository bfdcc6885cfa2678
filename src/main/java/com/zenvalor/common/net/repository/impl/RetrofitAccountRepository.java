/*
 * Forwards account calls to the REST API built from the configuration, sending the game id with
 * each. Register and login record the returned session and account name in the shared preferences
 * singleton, which the profile calls then read, so profile calls made before any login send an
 * empty session.
 */
package com.zenvalor.common.net.repository.impl;

import com.zenvalor.common.net.api.AccountAPI;
import com.zenvalor.common.net.prefs.APIPreferences;
import com.zenvalor.common.net.repository.AccountRepository;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.response.ProfileResponse;
import com.zenvalor.common.net.utils.APIUtils;

import rx.Observable;

/**
 * This class is the one that manages all the account operations.
 */
public class RetrofitAccountRepository implements AccountRepository {

    private final AccountAPI mAPI;
    /**
     * APIPreferences.initialize must have run before any method here is used, since each one reads
     * or writes its shared preferences.
     */
    private final APIPreferences mPreferences = APIPreferences.getInstance();
    private final String mGameId;

    public RetrofitAccountRepository(Configuration configuration) {
        mAPI = APIUtils.getAPI(AccountAPI.class, configuration);
        // Captured once, so later changes to the configuration's game id do not reach this
        // repository.
        mGameId = configuration.getGameId();
    }

    @Override
    public Observable<ProfileResponse> register(
            String username,
            String password,
            String language) {

        return mAPI.register(mGameId, username, password, language)
                .map(profileResponse -> {
                    // Stored only when the server returned a session; the write happens when the
                    // response is emitted to a subscriber, not when register is called.
                    if (profileResponse.getSession() != null) {
                        mPreferences.setSession(profileResponse.getSession());
                        mPreferences.setUsername(profileResponse.getProfile().getAccount());
                    }
                    return profileResponse;
                });
    }

    @Override
    public Observable<ProfileResponse> loginPassword(
            String username,
            String password,
            String language) {

        return mAPI.loginPassword(mGameId, username, password, language)
                .map(profileResponse -> {
                    // Same bookkeeping as register, so a successful login replaces the stored
                    // session and username.
                    if (profileResponse.getSession() != null) {
                        mPreferences.setSession(profileResponse.getSession());
                        mPreferences.setUsername(profileResponse.getProfile().getAccount());
                    }
                    return profileResponse;
                });
    }

    @Override
    public Observable<ProfileResponse> getProfile() {
        // The session is read when getProfile is called, not when the Observable is subscribed.
        return mAPI.getProfile(mGameId, mPreferences.getSession());
    }

    @Override
    public Observable<ProfileResponse> editProfile(
            String email,
            String nickname,
            String gender) {

        return mAPI.editProfile(mGameId, mPreferences.getSession(), email, nickname, gender);
    }

}
