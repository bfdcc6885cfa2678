package com.zenvalor.common.net.repository.impl;

import com.google.gson.Gson;
import com.zenvalor.common.net.api.GameAPI;
import com.zenvalor.common.net.model.GameStat;
import com.zenvalor.common.net.prefs.APIPreferences;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.repository.GameRepository;
import com.zenvalor.common.net.response.GameDataResponse;
import com.zenvalor.common.net.response.GameListResponse;
import com.zenvalor.common.net.response.GameReadResponse;
import com.zenvalor.common.net.response.GameSavedResponse;
import com.zenvalor.common.net.utils.APIUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * This class is the one that manages all the interaction with the game cloud
 * and user progress retrieval.
 */
public class RetrofitGameRepository implements GameRepository {

    private final GameAPI mAPI;
    private final GameAPI mFileAPI;
    private final APIPreferences mPreferences = APIPreferences.getInstance();
    private final String mGameId;

    public RetrofitGameRepository(Configuration configuration) {
        mAPI = APIUtils.getAPI(GameAPI.class, configuration);
        // The second client is built without Gson so readProgress receives the raw body, which may
        // be a file and not JSON. It uses a copy, so the caller's configuration keeps its Gson factory.
        Configuration fileConfiguration = new Configuration(configuration);
        fileConfiguration.setUseGSonFactory(false);
        mFileAPI = APIUtils.getAPI(GameAPI.class, fileConfiguration);
        mGameId = configuration.getGameId();
    }

    @Override
    public Observable<GameSavedResponse> saveProgress(final String data, File file,
                                                      String meta) {
        // create description RequestBody instance
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "file-description");

        // create RequestBody instance from file
        MultipartBody.Part fileToUpload = null;
        // The file part is optional; a null file sends the form without an attachment.
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // MultipartBody.Part is used to send also the actual file name
            fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        }

        // add another part within the multipart request
        Map<String, RequestBody> mp = new LinkedHashMap<String, RequestBody>();

        // Ordered map so the text parts are sent in a fixed order; a null session, game id, data
        // or meta makes RequestBody.create throw.
        mp.put("session", RequestBody.create(MediaType.parse("text/plain"), mPreferences.getSession()));
        mp.put("game_id", RequestBody.create(MediaType.parse("text/plain"), mGameId));
        mp.put("data", RequestBody.create(MediaType.parse("text/plain"), data));
        mp.put("meta", RequestBody.create(MediaType.parse("text/plain"), meta));

        return mAPI.saveGameProgress(mp, description, fileToUpload);
    }

    @Override
    public Observable<GameDataResponse> getProgress(boolean sendData) {
        return mAPI.getGameProgress(mPreferences.getSession(), mGameId, sendData);
    }

    @Override
    public Observable<GameReadResponse> readProgress() {
        // The response is either a JSON status object or the raw saved file, chosen by the content
        // type.
        return mFileAPI.readGameProgress(mPreferences.getSession(), mGameId)
                .flatMap(new Func1<ResponseBody, Observable<GameReadResponse>>() {
                    @Override
                    public Observable<GameReadResponse> call(ResponseBody responseBody) {
                        Observable<GameReadResponse> gameReadResponseObservable;

                        try {
                            // Check to see if the response is json or not.
                            // The check is based on the subtype of the response to be JSON.
                            if (responseBody.contentType().subtype().equalsIgnoreCase("JSON")) {
                                Gson gson = new Gson();
                                GameReadResponse response = gson
                                        .fromJson(responseBody.string(), GameReadResponse.class);
                                gameReadResponseObservable = Observable.just(response);
                            } else {
                                gameReadResponseObservable = Observable.just(
                                        new GameReadResponse(responseBody));
                            }
                        } catch (IOException ex) {
                            // The IOException is wrapped as a plain Throwable holding only its
                            // text, so its original type and stack trace are lost.
                            gameReadResponseObservable = Observable.error(
                                    new Throwable(ex.toString()));
                        }
                        return gameReadResponseObservable;
                    }
                });
    }

    @Override
    public Observable<GameSavedResponse> updateGameStats(List<GameStat> body) {
        // The stats list is sent as one JSON string, not as separate fields.
        return mAPI.updateGameStats(mPreferences.getSession(), mGameId, new Gson().toJson(body));
    }

    @Override
    public Observable<GameListResponse> getGameList() {
        return mAPI.getGameList(mPreferences.getSession(), mGameId);
    }

}
