package app.filter.engine;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "org.obvivex.instafilter";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_NAME = "Obvivex";
}
