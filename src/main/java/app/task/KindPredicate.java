/*
 * Tests whether a Holder wraps one of the service manager's current shared objects: kind 0 checks
 * against permissionHandler, any other kind against lock.
 */
package app.task;

import com.dratenex.shizukucompat.FileSystemServiceManager;

import java.util.function.Predicate;

/** Matches holders that wrap one of the service manager's shared objects, selected by {@code kind}. */
public final class KindPredicate implements Predicate {
    public final int kind;

    public KindPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                Holder handlerHolder = (Holder) obj;
                Object handler = FileSystemServiceManager.permissionHandler;
                // Comparison is by reference, not Holder.equals, so only that exact instance
                // matches.
                return handlerHolder.value == handler;
            default:
                Holder lockHolder = (Holder) obj;
                Object lock = FileSystemServiceManager.lock;
                return lockHolder.value == lock;
        }
    }
}
