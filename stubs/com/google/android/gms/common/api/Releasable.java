/* Stand-in for Play services' Releasable: a result holding buffers that its receiver releases. */
package com.google.android.gms.common.api;

public interface Releasable {
    void release();
}
