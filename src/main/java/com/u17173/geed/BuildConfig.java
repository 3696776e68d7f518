package com.u17173.geed;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.u17173.geed.lmzh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1001;
  public static final String VERSION_NAME = "1.0.1";
  public static final int env = Integer.parseInt("3");
}
