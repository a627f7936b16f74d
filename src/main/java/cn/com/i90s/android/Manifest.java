package cn.com.i90s.android;

/**
 * I90 customer permission declare in AndroidManifest.xml
 */
public final class Manifest
{
    public static final class permission
    {
        /**
         * Must match the declared permission name exactly, or checks against it will not match.
         */
        public static final String JPUSH_MESSAGE = "cn.com.i90s.android.permission.JPUSH_MESSAGE";
    }
}
