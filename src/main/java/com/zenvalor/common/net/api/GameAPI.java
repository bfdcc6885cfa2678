/*
 * Declares the game-data calls: the game list, reading and fetching saved progress, uploading a
 * save as multipart, and pushing stats. Most are form-encoded POSTs that send session before game
 * id.
 */
package com.zenvalor.common.net.api;

import com.zenvalor.common.net.APIConstant;
import com.zenvalor.common.net.response.GameDataResponse;
import com.zenvalor.common.net.response.GameListResponse;
import com.zenvalor.common.net.response.GameSavedResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface GameAPI {

    @POST(APIConstant.GAME_GAME_LIST)
    @FormUrlEncoded
    Observable<GameListResponse> getGameList(@Field(APIConstant.PROP_SESSION) String session,
                                             @Field(APIConstant.PROP_GAME_ID) String gameId);

    @POST(APIConstant.GAME_READ_PROGRESS)
    @FormUrlEncoded
    Observable<ResponseBody> readGameProgress(@Field(APIConstant.PROP_SESSION) String session,
                                              @Field(APIConstant.PROP_GAME_ID) String gameId);

    @POST(APIConstant.GAME_GET_PROGRESS)
    @FormUrlEncoded
    Observable<GameDataResponse> getGameProgress(@Field(APIConstant.PROP_SESSION) String session,
                                                 @Field(APIConstant.PROP_GAME_ID) String gameId,
                                                 @Field(APIConstant.PROP_IS_SEND_DATA) boolean isSendData);

    @Multipart
    @POST(APIConstant.GAME_SAVE_PROGRESS)
    Observable<GameSavedResponse> saveGameProgress(@PartMap Map<String, RequestBody> map,
                                                   @Part(APIConstant.PROP_FILE) RequestBody requestBody,
                                                   @Part MultipartBody.Part file);

    @POST(APIConstant.GAME_UPDATE_GAME_STATS)
    @FormUrlEncoded
    Observable<GameSavedResponse> updateGameStats(@Field(APIConstant.PROP_SESSION) String session,
                                                  @Field(APIConstant.PROP_GAME_ID) String gameId,
                                                  @Field(APIConstant.PROP_GAME_STAT) String body);
}
