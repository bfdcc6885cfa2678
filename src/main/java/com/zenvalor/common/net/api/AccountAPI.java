/*
 * Declares the account calls as a Retrofit service: each method is a form-encoded POST to a path
 * under the account prefix, and all four parse their reply into ProfileResponse. Every call sends
 * the game id first, then a session or credentials. The returned RxJava 1 Observable issues the
 * request when subscribed.
 */
package com.zenvalor.common.net.api;

import com.zenvalor.common.net.APIConstant;
import com.zenvalor.common.net.response.ProfileResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface AccountAPI {

    @POST(APIConstant.ACCOUNT_PROFILE)
    @FormUrlEncoded
    Observable<ProfileResponse> getProfile(@Field(APIConstant.PROP_GAME_ID) String gameId,
                                           @Field(APIConstant.PROP_SESSION) String session);

    @POST(APIConstant.ACCOUNT_PROFILE_EDIT)
    @FormUrlEncoded
    Observable<ProfileResponse> editProfile(@Field(APIConstant.PROP_GAME_ID) String gameId,
                                            @Field(APIConstant.PROP_SESSION) String session,
                                            @Field(APIConstant.PROP_EMAIL) String email,
                                            @Field(APIConstant.PROP_NICKNAME) String nickname,
                                            @Field(APIConstant.PROP_GENDER) String gender);

    @POST(APIConstant.ACCOUNT_REGISTER)
    @FormUrlEncoded
    Observable<ProfileResponse> register(@Field(APIConstant.PROP_GAME_ID) String gameId,
                                         @Field(APIConstant.PROP_USERNAME) String username,
                                         @Field(APIConstant.PROP_PASSWORD) String password,
                                         @Field(APIConstant.PROP_LANGUAGE) String language);

    @POST(APIConstant.ACCOUNT_LOGIN_PASSWORD)
    @FormUrlEncoded
    Observable<ProfileResponse> loginPassword(@Field(APIConstant.PROP_GAME_ID) String gameId,
                                              @Field(APIConstant.PROP_USERNAME) String username,
                                              @Field(APIConstant.PROP_PASSWORD) String password,
                                              @Field(APIConstant.PROP_LANGUAGE) String language);

}
