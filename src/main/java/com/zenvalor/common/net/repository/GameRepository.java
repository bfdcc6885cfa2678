package com.zenvalor.common.net.repository;

import com.zenvalor.common.net.model.GameStat;
import com.zenvalor.common.net.response.GameDataResponse;
import com.zenvalor.common.net.response.GameListResponse;
import com.zenvalor.common.net.response.GameReadResponse;
import com.zenvalor.common.net.response.GameSavedResponse;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * This interface contains all the actions related with the game, including
 * the data exchange between server and app.
 */
public interface GameRepository {

    /**
     * Saves the game progress in the servers.
     *
     * @param data A String.
     * @param file A File.
     * @param meta A String.
     * @return An Observable of GameSavedResponse.
     */
    Observable<GameSavedResponse> saveProgress(
            String data,
            File file,
            String meta);

    /**
     * Retrieves the user progress of the game.
     *
     * @param sendData A boolean.
     * @return An Observable of GameDataResponse.
     */
    Observable<GameDataResponse> getProgress(boolean sendData);

    /**
     * Retrieves the user progress file for the game.
     *
     * @return An Observable of GameReadResponse.
     */
    Observable<GameReadResponse> readProgress();

    /**
     * Updates the game statistics of the user.
     *
     * @param gameStats A List of GameStat.
     * @return An Observable of GameSavedResponse.
     */
    Observable<GameSavedResponse> updateGameStats(List<GameStat> gameStats);

    /**
     * It retrieves a list of available games.
     *
     * @return An Observable of GameListResponse.
     */
    Observable<GameListResponse> getGameList();

}
