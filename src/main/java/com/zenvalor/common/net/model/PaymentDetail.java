/*
 * Describes one payment record, with description, token amount, id, creation time, status, status
 * message and private info, as parsed by Gson and passed on as an Android Parcel. Token amount and
 * creation time are boxed Double, so they stay null when the JSON lacks them. The Parcel code
 * keeps that null by writing and reading them as tagged values. setPaymentId and setStatusMessage
 * return this so they can be chained, while the other setters return nothing.
 */
package com.zenvalor.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentDetail implements Parcelable {
  @SerializedName("short_description")
  private String mShortDescription;

  /**
   * getPlaytoken may return null, so unbox it only after a null check.
   */
  @SerializedName("playtoken")
  private Double mPlaytoken;

  @SerializedName("payment_id")
  private String mPaymentId;

  @SerializedName("created_date")
  private Double mCreatedDate;

  @SerializedName("status")
  private String mStatus;

  /**
   * The field mMessage is exposed as getStatusMessage and setStatusMessage, following the JSON key
   * status_message rather than the field name.
   */
  @SerializedName("status_message")
  private String mMessage;

  @SerializedName("private_info")
  private String mPrivateInfo;

  public PaymentDetail() {
  }

  protected PaymentDetail(Parcel in) {
    mShortDescription = in.readString();
    mPlaytoken = (Double) in.readValue(Double.class.getClassLoader());
    mPaymentId = in.readString();
    // Tagged like playtoken, so a missing created date also stays null.
    mCreatedDate = (Double) in.readValue(Double.class.getClassLoader());
    mStatus = in.readString();
    mMessage = in.readString();
    mPrivateInfo = in.readString();
  }

  public String getShortDescription() {
    return mShortDescription;
  }

  public void setShortDescription(String shortDescription) {
    mShortDescription = shortDescription;
  }

  public Double getPlaytoken() {
    return mPlaytoken;
  }

  public void setPlaytoken(Double playtoken) {
    mPlaytoken = playtoken;
  }

  public String getPaymentId() {
    return mPaymentId;
  }

  /**
   * Returns this, so new PaymentDetail().setPaymentId(id).setStatusMessage(msg) builds and fills
   * an object in one expression.
   */
  public PaymentDetail setPaymentId(String paymentId) {
    mPaymentId = paymentId;
    return this;
  }

  public Double getCreatedDate() {
    return mCreatedDate;
  }

  public void setCreatedDate(Double createdDate) {
    mCreatedDate = createdDate;
  }

  public String getStatus() {
    return mStatus;
  }

  public void setStatus(String status) {
    mStatus = status;
  }

  public String getStatusMessage() {
    return mMessage;
  }

  public PaymentDetail setStatusMessage(String message) {
    mMessage = message;
    return this;
  }

  public String getPrivateInfo() {
    return mPrivateInfo;
  }

  public void setPrivateInfo(String privateInfo) {
    mPrivateInfo = privateInfo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The boxed doubles are written with writeValue, and each write must match its read in the
   * constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mShortDescription);
    dest.writeValue(mPlaytoken);
    dest.writeString(mPaymentId);
    dest.writeValue(mCreatedDate);
    dest.writeString(mStatus);
    dest.writeString(mMessage);
    dest.writeString(mPrivateInfo);
  }

  /**
   * The framework calls this CREATOR to rebuild a PaymentDetail from a Parcel through the
   * protected constructor.
   */
  public static final Parcelable.Creator<PaymentDetail> CREATOR = new Parcelable.Creator<PaymentDetail>() {
    @Override
    public PaymentDetail createFromParcel(Parcel source) {
      return new PaymentDetail(source);
    }

    @Override
    public PaymentDetail[] newArray(int size) {
      return new PaymentDetail[size];
    }
  };
}
