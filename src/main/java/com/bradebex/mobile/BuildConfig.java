package com.bradebex.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.lannevio.smilesaude";
  public static final String BUILD_TYPE = "prodRelease";
  public static final String FLAVOR = "smile";
  public static final int VERSION_CODE = 402;
  public static final String VERSION_NAME = "3.74.0";
  public static final String CONFIGURATION_KEY_PROD = "";
  public static final String CONFIGURATION_KEY_OTA = "";
  public static final boolean OTA = false;
}
