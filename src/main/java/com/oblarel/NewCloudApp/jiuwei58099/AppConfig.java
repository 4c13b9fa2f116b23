/*
 * Build-time constants read across the app: debug flag, package name, build type, distribution
 * channel, version code and name, object-storage buckets and endpoint, and the API base URL.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

public final class AppConfig {
  /**
   * As compile-time constants, these values are inlined into every class that reads them.
   */
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.oblarel.NewCloudApp.jiuwei58099";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "yingyongbao";
  public static final int VERSION_CODE = 3014;
  public static final String VERSION_NAME = "3.1.4";
  public static final String QQ_APP_ID = "YOUR_APP_ID";
  public static final String OSS_AUDIO_BUCKET = "example-answer-audio";
  public static final String OSS_BUCKET = "example-bucket";
  public static final String OSS_ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
  public static final String API_BASE_URL = "https://app.community.example";
}
