/*
 * Holds one statistic, a title, a value and a public flag, which Gson reads from JSON and Android
 * carries across components as a Parcel; both Parcel directions use the order title, value, flag.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameStat implements Parcelable {

  @SerializedName("title")
  private String mTitle;

  @SerializedName("value")
  private String mValue;

  /**
   * The JSON key public is a Java keyword and cannot name a field, so the annotation maps it to
   * mPublic; a missing key leaves false.
   */
  @SerializedName("public")
  private boolean mPublic;

  public GameStat() {
  }

  protected GameStat(Parcel in) {
    mTitle = in.readString();
    mValue = in.readString();
    mPublic = in.readByte() != 0;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public String getValue() {
    return mValue;
  }

  public void setValue(String value) {
    mValue = value;
  }

  public boolean isPublic() {
    return mPublic;
  }

  public void setPublic(boolean aPublic) {
    mPublic = aPublic;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mTitle);
    dest.writeString(mValue);
    // Stored as one byte, 1 or 0, and read back as true for any nonzero byte.
    dest.writeByte(mPublic ? (byte) 1 : (byte) 0);
  }

  public static final Parcelable.Creator<GameStat> CREATOR = new Parcelable.Creator<GameStat>() {
    @Override
    public GameStat createFromParcel(Parcel source) {
      return new GameStat(source);
    }

    @Override
    public GameStat[] newArray(int size) {
      return new GameStat[size];
    }
  };
}
