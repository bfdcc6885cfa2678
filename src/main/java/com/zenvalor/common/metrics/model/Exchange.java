/*
 * Holds the values describing one exchange as a mutable bean that can be filled all at once or
 * field by field. The full constructor sets everything in one call, while each setter returns this
 * so a partly known exchange can be built in a chain; getters only read fields.
 */
package com.zenvalor.common.metrics.model;

public class Exchange {

    private double mGoPlayTokenValue;
    private int mQuantity;
    private boolean mFree;
    private String mTransactionId;
    private String mExchangeOptionType;
    private String mExchangeOptionIdentifier;
    private String mSegregation;

    /**
     * Leaves every string null, the token value and quantity at 0 and free false until setters
     * fill them.
     */
    public Exchange() {}

    /**
     * Arguments come in the order transaction id, option type, option identifier, token value,
     * quantity, free, segregation; the first three and the last are all String, so misplacing them
     * compiles without error.
     */
    public Exchange(String transactionId, String exchangeOptionType,
                    String exchangeOptionIdentifier, double goPlayTokenValue,
                    int quantity, boolean free, String segregation) {
        this.mTransactionId = transactionId;
        this.mExchangeOptionType = exchangeOptionType;
        this.mExchangeOptionIdentifier = exchangeOptionIdentifier;
        this.mGoPlayTokenValue = goPlayTokenValue;
        this.mQuantity = quantity;
        this.mFree = free;
        this.mSegregation = segregation;
    }

    public String getExchangeOptionIdentifier() {
        return mExchangeOptionIdentifier;
    }

    public String getExchangeOptionType() {
        return mExchangeOptionType;
    }

    public double getGoPlayTokenValue() {
        return mGoPlayTokenValue;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getSegregation() {
        return mSegregation;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public boolean isFree() {
        return mFree;
    }

    /**
     * Returns this so setters chain, e.g. new
     * Exchange().setTransactionId(id).setQuantity(2).setFree(true).
     */
    public Exchange setExchangeOptionIdentifier(String exchangeOptionIdentifier) {
        this.mExchangeOptionIdentifier = exchangeOptionIdentifier;
        return this;
    }

    public Exchange setExchangeOptionType(String exchangeOptionType) {
        this.mExchangeOptionType = exchangeOptionType;
        return this;
    }

    public Exchange setFree(boolean free) {
        this.mFree = free;
        return this;
    }

    public Exchange setGoPlayTokenValue(double goPlayTokenValue) {
        this.mGoPlayTokenValue = goPlayTokenValue;
        return this;
    }

    public Exchange setQuantity(int quantity) {
        this.mQuantity = quantity;
        return this;
    }

    public Exchange setSegregation(String segregation) {
        this.mSegregation = segregation;
        return this;
    }

    public Exchange setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
        return this;
    }
}
