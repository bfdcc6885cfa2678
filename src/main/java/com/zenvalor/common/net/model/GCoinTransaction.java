/*
 * Carries one coin transaction record between Gson, which fills its fields from JSON keys, and
 * Android Parcels, which copy it across components. writeToParcel writes transaction id, game id,
 * value, description and status in that order, and the Parcel constructor reads them back in the
 * same order. Adding a field to only one side shifts every later read onto the wrong bytes.
 * CREATOR is the hook the framework uses to call that constructor.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GCoinTransaction implements Parcelable {

  @SerializedName("transaction_id")
  private String mTransactionId;

  @SerializedName("game_id")
  private String mGameID;

  /**
   * Primitive double, so an absent gcoin_value key yields 0.0 rather than null.
   */
  @SerializedName("gcoin_value")
  private double mGCoinValue;

  @SerializedName("description")
  private String mDescription;

  @SerializedName("status")
  private String mStatus;

  public GCoinTransaction() {
  }

  public GCoinTransaction(String transactionId,
                          String gameID,
                          double GCoinValue,
                          String description,
                          String status) {
    mTransactionId = transactionId;
    mGameID = gameID;
    mGCoinValue = GCoinValue;
    mDescription = description;
    mStatus = status;
  }

  /**
   * Strings written as null come back as null, because writeString and readString both carry null.
   */
  protected GCoinTransaction(Parcel in) {
    mTransactionId = in.readString();
    mGameID = in.readString();
    mGCoinValue = in.readDouble();
    mDescription = in.readString();
    mStatus = in.readString();
  }

  public String getTransactionId() {
    return mTransactionId;
  }

  public void setTransactionId(String transactionId) {
    mTransactionId = transactionId;
  }

  public String getGameID() {
    return mGameID;
  }

  public void setGameID(String gameID) {
    mGameID = gameID;
  }

  public double getGCoinValue() {
    return mGCoinValue;
  }

  public void setGCoinValue(double GCoinValue) {
    mGCoinValue = GCoinValue;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String description) {
    mDescription = description;
  }

  public String getStatus() {
    return mStatus;
  }

  public void setStatus(String status) {
    mStatus = status;
  }

  @Override
  public int describeContents() {
    // Zero: no file descriptors are flattened into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mTransactionId);
    dest.writeString(mGameID);
    dest.writeDouble(mGCoinValue);
    dest.writeString(mDescription);
    dest.writeString(mStatus);
  }

  public static final Parcelable.Creator<GCoinTransaction> CREATOR = new Parcelable.Creator<GCoinTransaction>() {
    @Override
    public GCoinTransaction createFromParcel(Parcel source) {
      return new GCoinTransaction(source);
    }

    @Override
    public GCoinTransaction[] newArray(int size) {
      return new GCoinTransaction[size];
    }
  };
}
