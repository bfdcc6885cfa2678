/*
 * Holds the settings a client of the SDK is built from: game id, keys, language, server choice,
 * logging, parser choice and API type, plus free-form extras. The repositories read it when they
 * are constructed, and the copy constructor lets one setting be changed without touching the
 * original.
 */
package com.zenvalor.common.net.repository;

import com.zenvalor.common.net.model.RedirectUrls;
import com.zenvalor.common.utils.LocaleUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class will set the specific configurations and define the behavior of the SDK.
 * Several parameters will define the appropriate environment to set up the repository.
 */
public class Configuration implements Serializable {

    /**
     * Selects which API a client targets; a new configuration starts at API.
     */
    public enum APIType {
        API,
        PAYMENT,
        TOKEN,
    }

    private String mGameId;
    private String mLanguageCode;
    private String mPrivateInfo;
    private String mClientKey;
    private String mSecretKey;

    private boolean mIsLogging = false;
    private boolean mIsLiveServer;
    /**
     * Defaults to true, and a copy made with the copy constructor also starts at true whatever the
     * source holds.
     */
    private boolean mUseGSonFactory = true;

    private RedirectUrls mRedirectUrls;
    private APIType mAPIType = APIType.API;

    private String mSdkVersion;
    /**
     * Starts as an empty map; setExtras can replace it with any map, including null.
     */
    private Map<String, String> extras = new HashMap<>();

    public Configuration() {
    }

    /**
     * Copies nine settings one by one; the Gson flag, API type and extras are not copied and keep
     * their defaults (true, API, an empty map). The language is read through getLanguageCode, so a
     * null code in the source gets resolved to the device language in both objects. The copy
     * refers to the same RedirectUrls object.
     */
    public Configuration(Configuration configuration) {
        mSdkVersion = configuration.getVersion();
        mGameId = configuration.getGameId();
        mIsLiveServer = configuration.isLiveServer();
        mIsLogging = configuration.isLogging();
        mLanguageCode = configuration.getLanguageCode();
        mRedirectUrls = configuration.getRedirectUrls();
        mPrivateInfo = configuration.getPrivateInfo();
        mClientKey = configuration.getClientKey();
        mSecretKey = configuration.getSecretKey();
    }

    public String getGameId() {
        return mGameId;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public boolean isLiveServer() {
        return mIsLiveServer;
    }

    public void setLiveServer(boolean liveServer) {
        mIsLiveServer = liveServer;
    }

    public String getVersion() {
        return mSdkVersion;
    }

    public void setVersion(String version) {
        mSdkVersion = version;
    }

    public boolean isUseGSonFactory() {
        return mUseGSonFactory;
    }

    public void setUseGSonFactory(boolean useGSonFactory) {
        mUseGSonFactory = useGSonFactory;
    }

    /**
     * Returns the map itself, so changes made through it alter this configuration.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public boolean isLogging() {
        return mIsLogging;
    }

    public void setLogging(boolean logging) {
        mIsLogging = logging;
    }

    public APIType getAPIType() {
        return mAPIType;
    }

    public void setAPIType(APIType APIType) {
        mAPIType = APIType;
    }

    /**
     * Resolves lazily: the first call with no code set stores the device language, and later calls
     * keep returning it even if the device language changes; setting null makes the next call
     * resolve again.
     */
    public String getLanguageCode() {
        if (mLanguageCode == null) {
            mLanguageCode = LocaleUtils.getDeviceLanguageCode();
        }
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    /**
     * Set the object with the urls considered in this app.
     * @param redirectUrls A RedirectUrls object.
     */
    public void setRedirectUrls(RedirectUrls redirectUrls) {
        mRedirectUrls = redirectUrls;
    }

    public RedirectUrls getRedirectUrls() {
        return mRedirectUrls;
    }

    /**
     * Sets the private info of the game.
     * @param privateInfo A String.
     */
    public void setPrivateInfo(String privateInfo) {
        mPrivateInfo = privateInfo;
    }

    public String getPrivateInfo() {
        return mPrivateInfo;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

}
