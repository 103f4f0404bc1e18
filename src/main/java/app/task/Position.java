/*
 * Groups every ServiceConnection bound to one user service with that service's component. The
 * HashSet keeps each connection once, however often it is added.
 */
package app.task;

import android.content.ComponentName;
import android.content.ServiceConnection;

import java.util.HashSet;

/**
 * The app's copy of Shizuku's user-service connection: the connections bound to one user service
 * and the component they are told about.
 */
public final class Position {
    public final HashSet<ServiceConnection> connections = new HashSet<>();
    /**
     * Fixed at construction, so a Position stays tied to one component.
     */
    public final ComponentName componentName;

    public Position(ComponentName componentName) {
        this.componentName = componentName;
    }
}
