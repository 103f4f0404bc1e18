/*
 * Thin helpers over Context for registering broadcast receivers with flags and for starting
 * foreground services.
 */
package receiver.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import app.notify.PermissionHelper;

public abstract class ReceiverCompat {

    public static Intent registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String permission, Handler handler, int flags) {
        // Flag bit 4 without an explicit permission: protect the receiver with the app's own permission
        if ((flags & 4) != 0 && permission == null) {
            return context.registerReceiver(broadcastReceiver, intentFilter, PermissionHelper.receiverPermission(context), handler);
        } else {
            // Only the lowest flag bit is passed on; e.g. flags 5 with a permission registers with
            // 1, and flags 6 with a permission gives 0.
            return context.registerReceiver(broadcastReceiver, intentFilter, permission, handler, flags & 1);
        }
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
