package com.elrilix.whitelabel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elrilix.healthcarerisk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shipSdk";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "1.6.4";
  public static final String REMOTE_LOG_URL = "https://app-logs.example";
}
