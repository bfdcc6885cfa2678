package com.zenvalor.common.net.repository;

import com.zenvalor.common.net.response.ProfileResponse;

import rx.Observable;

/**
 * This interface will declare all the account operations done by the sdk.
 */
public interface AccountRepository {

    /**
     * Register a new user. If registered successfully,
     * the session id will be updated with the last used.
     *
     * @param username A String.
     * @param password A String.
     * @param language A String.
     * @return An Observable of ProfileResponse.
     */
    Observable<ProfileResponse> register(String username, String password, String language);

    /**
     * Login with password. If logged successfully, the session id will be
     * updated with the last used.
     *
     * @param username A String.
     * @param password A String.
     * @param language A String.
     * @return An Observable of ProfileResponse.
     */
    Observable<ProfileResponse> loginPassword(String username, String password, String language);

    /**
     * Retrieve the profile of the account logged.
     *
     * @return An Observable of ProfileResponse.
     */
    Observable<ProfileResponse> getProfile();

    /**
     * Allows modifying the players profile.
     *
     * @param email    A String.
     * @param nickname A String.
     * @param gender   A String.
     * @return An Observable of ProfileResponse.
     */
    Observable<ProfileResponse> editProfile(
            String email,
            String nickname,
            String gender);

}
