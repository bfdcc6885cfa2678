/*
 * Holds one exchange record that Gson fills from JSON keys and that Android can pass between
 * components as a Parcel. Each field is bound by @SerializedName to a JSON key, so a Java field
 * can be renamed but changing a key string breaks parsing. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them: three strings, a double, an int, a flag byte,
 * then a string. CREATOR is what the framework calls to run that constructor when it rebuilds an
 * Exchange.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Exchange implements Parcelable {

  @SerializedName("transaction_id")
  private String mTransactionId;

  @SerializedName("exchange_option_type")
  private String mExchangeOptionType;

  @SerializedName("exchange_option_identifier")
  private String mExchangeOptionIdentifier;

  /**
   * Primitive double, so a JSON response without this key leaves 0.0 rather than null, and a
   * missing value looks the same as a real zero.
   */
  @SerializedName("goplay_token_value")
  private double mGoPlayTokenValue;

  @SerializedName("quantity")
  private int mQuantity;

  @SerializedName("is_free")
  private boolean mFree;

  @SerializedName("segregation")
  private String mSegregation;

  /**
   * No-argument constructor, through which Gson or calling code can create an empty instance and
   * fill it field by field.
   */
  public Exchange() {
  }

  public Exchange(String transactionId,
                  String exchangeOptionType,
                  String exchangeOptionIdentifier,
                  double goPlayTokenValue,
                  int quantity,
                  boolean free,
                  String segregation) {
    mTransactionId = transactionId;
    mExchangeOptionType = exchangeOptionType;
    mExchangeOptionIdentifier = exchangeOptionIdentifier;
    mGoPlayTokenValue = goPlayTokenValue;
    mQuantity = quantity;
    mFree = free;
    mSegregation = segregation;
  }

  protected Exchange(Parcel in) {
    mTransactionId = in.readString();
    mExchangeOptionType = in.readString();
    mExchangeOptionIdentifier = in.readString();
    mGoPlayTokenValue = in.readDouble();
    mQuantity = in.readInt();
    // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads back as
    // true.
    mFree = in.readByte() != 0;
    mSegregation = in.readString();
  }

  public String getTransactionId() {
    return mTransactionId;
  }

  public void setTransactionId(String transactionId) {
    mTransactionId = transactionId;
  }

  public String getExchangeOptionType() {
    return mExchangeOptionType;
  }

  public void setExchangeOptionType(String exchangeOptionType) {
    mExchangeOptionType = exchangeOptionType;
  }

  public String getExchangeOptionIdentifier() {
    return mExchangeOptionIdentifier;
  }

  public void setExchangeOptionIdentifier(String exchangeOptionIdentifier) {
    mExchangeOptionIdentifier = exchangeOptionIdentifier;
  }

  public double getGoPlayTokenValue() {
    return mGoPlayTokenValue;
  }

  public void setGoPlayTokenValue(double goPlayTokenValue) {
    mGoPlayTokenValue = goPlayTokenValue;
  }

  public int getQuantity() {
    return mQuantity;
  }

  public void setQuantity(int quantity) {
    mQuantity = quantity;
  }

  public boolean isFree() {
    return mFree;
  }

  public void setFree(boolean free) {
    mFree = free;
  }

  public String getSegregation() {
    return mSegregation;
  }

  public void setSegregation(String segregation) {
    mSegregation = segregation;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mTransactionId);
    dest.writeString(mExchangeOptionType);
    dest.writeString(mExchangeOptionIdentifier);
    dest.writeDouble(mGoPlayTokenValue);
    dest.writeInt(mQuantity);
    dest.writeByte(mFree ? (byte) 1 : (byte) 0);
    dest.writeString(mSegregation);
  }

  /**
   * Android finds this public static field by the name CREATOR to unparcel the class, and newArray
   * only allocates an array of nulls of the requested size.
   */
  public static final Parcelable.Creator<Exchange> CREATOR = new Parcelable.Creator<Exchange>() {
    @Override
    public Exchange createFromParcel(Parcel source) {
      return new Exchange(source);
    }

    @Override
    public Exchange[] newArray(int size) {
      return new Exchange[size];
    }
  };
}
