/*
 * Plain state holder whose fields start null. The views and the event are held weakly, so they can
 * be collected while this state lives on.
 */
package viewcompat;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Per-view state of the pre-API-28 unhandled-key dispatch (FileDescriptors
 * .dispatchUnhandledKeyEventPre28): the views with unhandled-key listeners, the view that captured
 * each key code, and the last event dispatched.
 */
public final class UnhandledKeyEventManager {
    public WeakHashMap<View, Boolean> viewsWithListeners;
    public SparseArray<WeakReference<View>> capturedKeys;
    public WeakReference lastDispatchedEvent;
}
