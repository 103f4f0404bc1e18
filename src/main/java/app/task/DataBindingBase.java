/*
 * One static map for the whole process; a second put under the same tag replaces the earlier
 * Position.
 */
package app.task;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's copy of Shizuku's user-service connection cache: one Position per user service,
 * keyed by the service's tag. ActionTask kind 1 drops the entries of a connection that died.
 */
public final class DataBindingBase {
    public static final Map<String, Position> registry = new HashMap<>();
}
