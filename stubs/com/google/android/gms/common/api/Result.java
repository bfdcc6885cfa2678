/* Stand-in for Play services' Result: anything a PendingResult delivers carries a status. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
