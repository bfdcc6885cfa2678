/*
 * Describes a game exchange entry that Gson parses from JSON and that Android can transfer as a
 * Parcel. Unlike Exchange, it keeps amount and created date as boxed Double, so either may be null
 * when the JSON omits it, and its transaction id is an int. The Parcel constructor and
 * writeToParcel must list the seven fields in the same order, and CREATOR connects the framework
 * to that constructor. Code can build instances only through the no-argument constructor and the
 * setters.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameExchange implements Parcelable {

  @SerializedName("game_id")
  private String mGameId;

  /**
   * Declared int, unlike the String transaction id of Exchange and GCoinTransaction, so Gson needs
   * a numeric JSON value here, and a missing key leaves 0.
   */
  @SerializedName("transaction_id")
  private int mTransactionId;

  @SerializedName("exchange_option_identifier")
  private String mExchangeOptionIdentifier;

  /**
   * getAmount may return null, and unboxing a null into a double throws NullPointerException.
   */
  @SerializedName("amount")
  private Double mAmount;

  @SerializedName("item_id")
  private int mItemId;

  @SerializedName("item_name")
  private String mItemName;

  /**
   * Held as a plain Double, so any conversion to a calendar time is left to the caller.
   */
  @SerializedName("created_date")
  private Double mCreatedDate;

  public GameExchange() {
  }

  protected GameExchange(Parcel in) {
    mGameId = in.readString();
    mTransactionId = in.readInt();
    mExchangeOptionIdentifier = in.readString();
    // Passing Double's class loader lets readValue rebuild the boxed value, and the cast matches
    // what writeValue stored for mAmount.
    mAmount = (Double) in.readValue(Double.class.getClassLoader());
    mItemId = in.readInt();
    mItemName = in.readString();
    mCreatedDate = (Double) in.readValue(Double.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Amount and created date are written with a type tag, so a missing (null) value stays null;
   * their order relative to the reads in the constructor must hold.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mGameId);
    dest.writeInt(mTransactionId);
    dest.writeString(mExchangeOptionIdentifier);
    dest.writeValue(mAmount);
    dest.writeInt(mItemId);
    dest.writeString(mItemName);
    dest.writeValue(mCreatedDate);
  }

  public static final Parcelable.Creator<GameExchange> CREATOR = new Parcelable.Creator<GameExchange>() {
    @Override
    public GameExchange createFromParcel(Parcel source) {
      return new GameExchange(source);
    }

    @Override
    public GameExchange[] newArray(int size) {
      return new GameExchange[size];
    }
  };

  public String getExchangeOptionIdentifier() {
    return mExchangeOptionIdentifier;
  }

  public void setExchangeOptionIdentifier(String exchangeOptionIdentifier) {
    mExchangeOptionIdentifier = exchangeOptionIdentifier;
  }

  public int getTransactionId() {
    return mTransactionId;
  }

  public void setTransactionId(int transactionId) {
    mTransactionId = transactionId;
  }

  public String getGameId() {
    return mGameId;
  }

  public void setGameId(String gameId) {
    mGameId = gameId;
  }

  public Double getAmount() {
    return mAmount;
  }

  public void setAmount(Double amount) {
    mAmount = amount;
  }

  public int getItemId() {
    return mItemId;
  }

  public void setItemId(int itemId) {
    mItemId = itemId;
  }

  public String getItemName() {
    return mItemName;
  }

  public void setItemName(String itemName) {
    mItemName = itemName;
  }

  public Double getCreatedDate() {
    return mCreatedDate;
  }

  public void setCreatedDate(Double createdDate) {
    mCreatedDate = createdDate;
  }
}
