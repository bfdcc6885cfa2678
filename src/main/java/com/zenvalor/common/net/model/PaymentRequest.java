/*
 * Gathers a payment request's session, game id, method, item id, version, language, private info
 * and redirect URLs into one object, and its @SerializedName keys define its JSON form under Gson.
 * Unlike the neighbouring models it is not Parcelable. It nests a RedirectUrls object, which Gson
 * writes as a sub-object under redirect_urls.
 */
package com.zenvalor.common.net.model;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {
  @SerializedName("session")
  private String mSession;

  @SerializedName("game_id")
  private String mGameId;

  @SerializedName("payment_method")
  private String mMethod;

  @SerializedName("item_id")
  private String mItemId;

  @SerializedName("goplay_sdk_version")
  private String mVersion;

  @SerializedName("language")
  private String mLanguage;

  @SerializedName("private_info")
  private String mPrivateInfo;

  /**
   * If this field is null, Gson leaves the redirect_urls key out, because by default Gson skips
   * null fields when serializing.
   */
  @SerializedName("redirect_urls")
  private RedirectUrls mRedirectUrls;

  public PaymentRequest() {
  }

  /**
   * Arguments take language before version, while the fields and getters list version first;
   * swapping these two String arguments still compiles, so check the order at each call.
   */
  public PaymentRequest(String session, String gameId, String method, String itemId, String language, String version, String privateInfo, RedirectUrls redirectUrls) {
    mSession = session;
    mGameId = gameId;
    mMethod = method;
    mItemId = itemId;
    mVersion = version;
    mLanguage = language;
    mPrivateInfo = privateInfo;
    mRedirectUrls = redirectUrls;
  }

  public String getSession() {
    return mSession;
  }

  public void setSession(String session) {
    mSession = session;
  }

  public String getGameId() {
    return mGameId;
  }

  public void setGameId(String gameId) {
    mGameId = gameId;
  }

  public String getMethod() {
    return mMethod;
  }

  public void setMethod(String method) {
    mMethod = method;
  }

  public String getItemId() {
    return mItemId;
  }

  public void setItemId(String itemId) {
    mItemId = itemId;
  }

  public String getVersion() {
    return mVersion;
  }

  public void setVersion(String version) {
    mVersion = version;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String language) {
    mLanguage = language;
  }

  public String getPrivateInfo() {
    return mPrivateInfo;
  }

  public void setPrivateInfo(String privateInfo) {
    mPrivateInfo = privateInfo;
  }

  public RedirectUrls getRedirectUrls() {
    return mRedirectUrls;
  }

  public void setRedirectUrls(RedirectUrls redirectUrls) {
    mRedirectUrls = redirectUrls;
  }
}
