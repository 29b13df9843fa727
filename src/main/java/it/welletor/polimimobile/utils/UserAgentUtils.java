package it.welletor.polimimobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The user agent sent to the web services: application, version and Android release.
 */
public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String get(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
