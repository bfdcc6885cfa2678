/*
 * Pairs a return URL and a cancel URL, which Gson writes as return_url and cancel_url.
 * Implementing Serializable lets the pair travel by Java serialization, for example inside a
 * Bundle. The only constructor requires both values.
 */
package com.zenvalor.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedirectUrls implements Serializable {

  @SerializedName("return_url")
  private String mReturnUrl;

  @SerializedName("cancel_url")
  private String mCancelUrl;

  public RedirectUrls(String returnUrl, String cancelUrl) {
    mReturnUrl = returnUrl;
    mCancelUrl = cancelUrl;
  }

  public String getReturnUrl() {
    return mReturnUrl;
  }

  public void setReturnUrl(String returnUrl) {
    mReturnUrl = returnUrl;
  }

  public String getCancelUrl() {
    return mCancelUrl;
  }

  public void setCancelUrl(String cancelUrl) {
    mCancelUrl = cancelUrl;
  }
}
