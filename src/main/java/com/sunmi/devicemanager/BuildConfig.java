package com.sunmi.devicemanager;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean M_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sunmi.devicemanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 19122301;
  public static final String VERSION_NAME = "1.1.0";
  public static final String API_HOST = "http://api.vendor.example/";
  public static final String isEncrypted = "1";
}
