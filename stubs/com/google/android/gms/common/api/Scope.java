/* Stand-in for Play services' Scope: names an OAuth scope a client asks for. */
package com.google.android.gms.common.api;

public final class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
