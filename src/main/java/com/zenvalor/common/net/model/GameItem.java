/*
 * Represents a game package entry, with game name, package id and name, token price, icon and
 * exchange identifier, that Gson fills from JSON and Android passes between components as a
 * Parcel. The full constructor routes every argument through the public setters. The Parcel
 * constructor assigns fields directly, in the order writeToParcel writes them. The JSON key icon
 * maps to mPackageIcon and exchange_option_identifier maps to mIdentifier, so field names do not
 * mirror every key.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameItem implements Parcelable {

  @SerializedName("game_name")
  private String mGameName;

  @SerializedName("package_id")
  private int mPackageId;

  @SerializedName("package_name")
  private String mPackageName;

  /**
   * Primitive double, so a missing play_token_value key parses as 0.0.
   */
  @SerializedName("play_token_value")
  private double mPlayTokenValue;

  @SerializedName("icon")
  private String mPackageIcon;

  @SerializedName("exchange_option_identifier")
  private String mIdentifier;

  public GameItem() {
  }

  public GameItem(String gameName,
             int packageId,
             String packageName,
             double playtokenValue,
             String packageIcon,
             String identifier) {
    // These setters only assign, so the result matches direct assignment, but a subclass that
    // overrides a setter would have its version run here.
    setGameName(gameName);
    setPackageId(packageId);
    setPackageName(packageName);
    setPlayTokenValue(playtokenValue);
    setPackageIcon(packageIcon);
    setIdentifier(identifier);
  }

  /**
   * Read order is string, int, string, double, string, string, matching writeToParcel exactly; any
   * mismatch feeds later reads the wrong bytes.
   */
  protected GameItem(Parcel in) {
    mGameName = in.readString();
    mPackageId = in.readInt();
    mPackageName = in.readString();
    mPlayTokenValue = in.readDouble();
    mPackageIcon = in.readString();
    mIdentifier = in.readString();
  }

  public String getGameName() {
    return mGameName;
  }

  public void setGameName(String gameName) {
    mGameName = gameName;
  }

  public int getPackageId() {
    return mPackageId;
  }

  public void setPackageId(int packageId) {
    mPackageId = packageId;
  }

  public String getPackageName() {
    return mPackageName;
  }

  public void setPackageName(String packageName) {
    mPackageName = packageName;
  }

  public double getPlayTokenValue() {
    return mPlayTokenValue;
  }

  public void setPlayTokenValue(double playTokenValue) {
    mPlayTokenValue = playTokenValue;
  }

  public String getPackageIcon() {
    return mPackageIcon;
  }

  public void setPackageIcon(String icon) {
    mPackageIcon = icon;
  }

  public String getIdentifier() {
    return mIdentifier;
  }

  public void setIdentifier(String identifier) {
    mIdentifier = identifier;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mGameName);
    dest.writeInt(mPackageId);
    dest.writeString(mPackageName);
    dest.writeDouble(mPlayTokenValue);
    dest.writeString(mPackageIcon);
    dest.writeString(mIdentifier);
  }

  public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {
    @Override
    public GameItem createFromParcel(Parcel source) {
      return new GameItem(source);
    }

    @Override
    public GameItem[] newArray(int size) {
      return new GameItem[size];
    }
  };
}
