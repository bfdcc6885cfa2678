package com.talbedor.realboxing;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name built from the package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.talbedor.realboxing.permission.C2D_MESSAGE";
    }
}
