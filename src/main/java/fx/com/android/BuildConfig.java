package fx.com.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fxmj01.fx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fx";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "1.2.0";
  public static final int COMPANY_ID = 1;
  public static final String ENV = "release";
  public static final boolean LOG_DEBUG = false;
}
