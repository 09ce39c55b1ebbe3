package one.widebox.dsejims2.components.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check.
 */
public class PermissionsLogUtil {

    /**
     * True when the permission has been granted to the app.
     */
    public static boolean isAppliedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
