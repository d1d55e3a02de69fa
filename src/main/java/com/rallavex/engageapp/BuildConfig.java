package com.rallavex.engageapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallavex.alphamaths";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AlphaMaths";
  public static final int VERSION_CODE = 104;
  public static final String VERSION_NAME = "0.1.604";
}
