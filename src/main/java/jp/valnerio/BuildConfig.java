package jp.valnerio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "jp.valnerio";
  public static final String BUILD_TYPE = "release";
  @Deprecated
  public static final String APPLICATION_ID = "jp.valnerio";
  public static final String FLAVOR = "bb_product";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String ATBMS_SERVER_HOST = "https://api-sdk.valnerio.jp";
  public static final boolean IS_DEBUG = false;
}
