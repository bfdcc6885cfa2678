package com.zenvalor.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvalor.common";
  public static final String BUILD_TYPE = "eclipse";
  public static final String FLAVOR = "kochava";
  public static final int VERSION_CODE = 20170317;
  public static final String VERSION_NAME = "2.0.9.0-AN";
  public static final String PLATFORM_TYPE = "Native-Android";
}
