package com.valvatec.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvatec.ui";
  public static final String BUILD_TYPE = "release";
}
