package com.evdarix.foundation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.evdarix.foundation";
  public static final int VERSION_CODE = 20200716;
  public static final String VERSION_NAME = "1.3.1";
  // Fields from build type: release
  public static final boolean DEBUG_MLFOUNDATION = false;
}
