/*
 * Stand-in for Play services' PendingResult: the result of a request to the game server,
 * delivered on the main looper to the callback once it is set; a cancelled one is never
 * delivered.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    private final R result;
    private boolean canceled = false;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Each call here schedules its own delivery. Play services throws on a callback set once the
     * result has been consumed.
     */
    public void setResultCallback(final ResultCallback<R> callback) {
        mainThread.post(() -> {
            if (!canceled) {
                callback.onResult(result);
            }
        });
    }

    public void cancel() {
        canceled = true;
    }
}
