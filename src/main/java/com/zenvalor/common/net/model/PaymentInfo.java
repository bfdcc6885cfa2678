package com.zenvalor.common.net.model;

/**
 * What a payment screen needs: the account's balance and the game item to buy.
 */
public class PaymentInfo {

    /**
     * Set only in the constructor; the item is stored as passed, with no null check.
     */
    private final double mBalance;
    private final GameItem mGameItem;

    public PaymentInfo(double balance, GameItem gameItem) {
        mBalance = balance;
        mGameItem = gameItem;
    }

    public double getBalance() {
        return mBalance;
    }

    public GameItem getGameItem() {
        return mGameItem;
    }
}
