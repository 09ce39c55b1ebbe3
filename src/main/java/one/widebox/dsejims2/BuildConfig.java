package one.widebox.dsejims2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "one.widebox.dsejims_widebox2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app1";
  public static final int VERSION_CODE = 2016;
  public static final String VERSION_NAME = "2.0.16";
  public static final int TYPE = 1;
}
