/* Stand-in for Play services' Status: a status code, 0 for success and 16 for cancelled. */
package com.google.android.gms.common.api;

public class Status implements Result {
    public static final int CANCELED = 16;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only 0 counts as success here. Play services also treats negative codes as success.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    public boolean isCanceled() {
        return statusCode == CANCELED;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
