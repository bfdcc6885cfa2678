package com.zenvalor.common.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenvalor.common.net.model.GameExchange;
import com.zenvalor.common.net.model.PaymentDetail;

import java.util.List;

public class PaymentDetailResponse extends BaseResponse implements Parcelable {

    @SerializedName("payment_response")
    private PaymentDetail mPaymentDetail;
    @SerializedName("gameitem_responses")
    private List<GameExchange> mGameItemResponse;

    public PaymentDetail getPaymentDetail() {
        return mPaymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        mPaymentDetail = paymentDetail;
    }

    public List<GameExchange> getGameItemResponse() {
        return mGameItemResponse;
    }

    public void setGameItemResponse(List<GameExchange> gameItemResponse) {
        mGameItemResponse = gameItemResponse;
    }

    /**
     * Reads in the same order writeToParcel writes, detail first and then the list. Changing one
     * order without the other breaks unparceling.
     */
    protected PaymentDetailResponse(Parcel in) {
        mPaymentDetail = in.readParcelable(PaymentDetail.class.getClassLoader());
        mGameItemResponse = in.readArrayList(GameExchange.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<PaymentDetailResponse> CREATOR = new Creator<PaymentDetailResponse>() {
        @Override
        public PaymentDetailResponse createFromParcel(Parcel source) {
            return new PaymentDetailResponse(source);
        }

        @Override
        public PaymentDetailResponse[] newArray(int size) {
            return new PaymentDetailResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList writes each element by its type, so every GameExchange in the list must itself be
     * writable to a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPaymentDetail, flags);
        dest.writeList(mGameItemResponse);
    }
}
