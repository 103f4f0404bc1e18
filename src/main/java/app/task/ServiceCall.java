/*
 * Forwards its two integers to PermissionResultHandler.onPermissionResult when run; the held value
 * must cast to PermissionResultHandler, or run throws a ClassCastException.
 */
package app.task;

import com.dratenex.shizukucompat.PermissionResultHandler;

public final class ServiceCall implements Runnable {
    public final Holder holder;
    public final int low;
    public final int high;

    public ServiceCall(Holder holder, int low, int high) {
        this.holder = holder;
        this.low = low;
        this.high = high;
    }

    @Override
    public final void run() {
        PermissionResultHandler permissionResultHandler = (PermissionResultHandler) this.holder.value;
        PermissionResultHandler.onPermissionResult(this.low, this.high);
    }
}
