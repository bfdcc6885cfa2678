package com.zenvalor.common.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Wallet balance returned by the server, deserialized by Gson from the "balance" field.
 */
public class BalanceResponse extends BaseResponse {

    @SerializedName("balance")
    private double mBalance;

    public double getBalance() {
        return mBalance;
    }

    public void setBalance(double balance) {
        mBalance = balance;
    }
}
