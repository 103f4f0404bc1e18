/*
 * Builds the app's broadcast receiver permission name from its package and returns it only when
 * the app holds it; otherwise it throws.
 */
package app.notify;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permission that keeps a dynamically registered receiver to the app itself.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** The app's own receiver permission; fails when the manifest does not grant it. */
    public static String receiverPermission(Context context) {
        // For a package "x.y" this gives "x.y.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION".
        String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return permission;
        }
        throw new RuntimeException("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest");
    }
}
