package co.fentenex.game.directiab;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
