package co.fentenex.game.ad;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "co.fentenex.game.ad";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "co.fentenex.game.ad";
}
