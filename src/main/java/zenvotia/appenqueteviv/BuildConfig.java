package zenvotia.appenqueteviv;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "zenvotia.appenqueteviv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 89;
    public static final String VERSION_NAME = "7.3.5";
}
