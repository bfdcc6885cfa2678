package com.talbedor.realboxingmanny;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
