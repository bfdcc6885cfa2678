/*
 * Holds a user profile: a numeric uid, account, nickname, email, gender, VIP status, country code
 * and two token balances. Gson fills it from JSON keys, and Android sends it between components as
 * a Parcel. The Parcel layout starts with the int uid, then six strings, then the two balances as
 * doubles. The Parcel constructor must read in that order, and CREATOR exposes it to the
 * framework. The full constructor and the per-field setters let code build or edit a profile
 * outside parsing.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Profile implements Parcelable {

  /**
   * Primitive int, so a missing uid key leaves 0, which cannot be told apart from a real uid of 0.
   */
  @SerializedName("uid")
  private int mUID;

  @SerializedName("account")
  private String mAccount;

  @SerializedName("nickname")
  private String mNickname;

  @SerializedName("email")
  private String mEmail;

  @SerializedName("gender")
  private String mGender;

  /**
   * Kept as a String rather than a boolean, so it holds whatever text the JSON gives for vip.
   */
  @SerializedName("vip")
  private String mVIPStatus;

  @SerializedName("country_code")
  private String mCountryCode;

  /**
   * Two separate balances, goplay_token and free_goplay_token; this class never derives one from
   * the other, and each defaults to 0.0 when its key is absent.
   */
  @SerializedName("goplay_token")
  private double mGoPlayToken;

  @SerializedName("free_goplay_token")
  private double mFreeGoPlayToken;

  public Profile() {
  }

  public Profile(int UID,
                 String account,
                 String nickname,
                 String email,
                 String gender,
                 String VIPStatus,
                 String countryCode,
                 double goPlayToken,
                 double freeGoPlayToken) {
    mUID = UID;
    mAccount = account;
    mNickname = nickname;
    mEmail = email;
    mGender = gender;
    mVIPStatus = VIPStatus;
    mCountryCode = countryCode;
    mGoPlayToken = goPlayToken;
    mFreeGoPlayToken = freeGoPlayToken;
  }

  protected Profile(Parcel in) {
    mUID = in.readInt();
    mAccount = in.readString();
    mNickname = in.readString();
    mEmail = in.readString();
    mGender = in.readString();
    mVIPStatus = in.readString();
    mCountryCode = in.readString();
    // The two doubles are read in the order writeToParcel writes them; swapping them would
    // silently exchange the two balances.
    mGoPlayToken = in.readDouble();
    mFreeGoPlayToken = in.readDouble();
  }

  public int getUID() {
    return mUID;
  }

  public void setUID(int UID) {
    mUID = UID;
  }

  public String getAccount() {
    return mAccount;
  }

  public void setAccount(String account) {
    mAccount = account;
  }

  public String getNickname() {
    return mNickname;
  }

  public void setNickname(String nickname) {
    mNickname = nickname;
  }

  public String getEmail() {
    return mEmail;
  }

  public void setEmail(String email) {
    mEmail = email;
  }

  public String getGender() {
    return mGender;
  }

  public void setGender(String gender) {
    mGender = gender;
  }

  public String getVIPStatus() {
    return mVIPStatus;
  }

  public void setVIPStatus(String VIPStatus) {
    mVIPStatus = VIPStatus;
  }

  public String getCountryCode() {
    return mCountryCode;
  }

  public void setCountryCode(String countryCode) {
    mCountryCode = countryCode;
  }

  public double getGoPlayToken() {
    return mGoPlayToken;
  }

  public void setGoPlayToken(double goPlayToken) {
    mGoPlayToken = goPlayToken;
  }

  public double getFreeGoPlayToken() {
    return mFreeGoPlayToken;
  }

  public void setFreeGoPlayToken(double freeGoPlayToken) {
    mFreeGoPlayToken = freeGoPlayToken;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mUID);
    dest.writeString(mAccount);
    dest.writeString(mNickname);
    dest.writeString(mEmail);
    dest.writeString(mGender);
    dest.writeString(mVIPStatus);
    dest.writeString(mCountryCode);
    dest.writeDouble(mGoPlayToken);
    dest.writeDouble(mFreeGoPlayToken);
  }

  public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
    @Override
    public Profile createFromParcel(Parcel source) {
      return new Profile(source);
    }

    @Override
    public Profile[] newArray(int size) {
      return new Profile[size];
    }
  };
}
