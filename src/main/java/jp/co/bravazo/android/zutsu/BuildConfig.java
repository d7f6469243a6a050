package jp.co.bravazo.android.zutsu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "jp.co.bravazo.android.zutsu";
  public static final String FLAVOR = "playstore";
  public static final int VERSION_CODE = 390;
  public static final String VERSION_NAME = "2.6.2";
  public static final boolean PASSCODE_SETTING_ENABLED = true;
  public static final boolean USE_TUTORIAL = true;
  public static final boolean DEBUG_MENU_ENABLED = false;

  public static final boolean TRACK_LOCATION_IN_BACKGROUND = true;
  public static final boolean REQUEST_REVIEW = true;
  public static final boolean USE_STRICT_MODE = false;

  public static final boolean IS_DEFAULT_USER_PREMIUM = false;
  public static final boolean USE_VALNERIO = true;
  public static final boolean USE_PPSDK = true;

  public static final boolean IS_SHOW_UPDATE_POPUP = true;

  public static final boolean SHOW_DRAWER_ITEM_MODEL_CHANGE = true;
  public static final boolean SHOW_DRAWER_ITEM_FAQ = true;
  public static final boolean SHOW_DRAWER_ITEM_CONTACT_US = true;
}
