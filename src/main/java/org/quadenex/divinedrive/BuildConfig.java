package org.quadenex.divinedrive;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "org.quadenex.divinedrive";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.5";
}
