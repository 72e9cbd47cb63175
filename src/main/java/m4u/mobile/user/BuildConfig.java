package m4u.mobile.user;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sampleco.m4uskin.tonighthero";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tonightherogoogle";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.7";
  public static final boolean LOG_ENABLED = true;
  public static final String PROJECT_NAME = "tonighthero";
  public static final String PLATFORM = "new_android10";
  public static final String STORE_TYPE = "mobile_tstore";
}
