/*
 * Static helpers over ViewCompat: two pass straight through to read or set a view's accessibility
 * delegate, and notifyAccessibilityChanged chooses how to announce a content change. The route
 * depends on whether the view is a live region or a visible pane, whether the change is a pane
 * disappearing, or neither.
 */
package viewcompat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

/**
 * The accessibility-delegate steps of a view-tag property set: read and install a view's delegate
 * and report the change the tag made.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** The view's delegate as a compat delegate, or null when it has none. */
    public static AccessibilityDelegateCompat getAccessibilityDelegate(View view) {
        return ViewCompat.getAccessibilityDelegate(view);
    }

    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        ViewCompat.setAccessibilityDelegate(view, delegate);
    }

    /**
     * Sends the content change of the given type when accessibility is on: as an event for live
     * regions and shown panes, as a pane-disappeared event, or to the parent otherwise.
     */
    public static void notifyAccessibilityChanged(View view, int changeType) {
        AccessibilityManager manager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Returns early when accessibility is off, so no event is built.
        if (!manager.isEnabled()) {
            return;
        }
        CharSequence paneTitle = ViewCompat.getAccessibilityPaneTitle(view);
        // A pane counts as visible only when it has a title, it and its ancestors are shown, and
        // its window is visible.
        boolean visiblePane = paneTitle != null && view.isShown() && view.getWindowVisibility() == View.VISIBLE;
        if (ViewCompat.getAccessibilityLiveRegion(view) != ViewCompat.ACCESSIBILITY_LIVE_REGION_NONE || visiblePane) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            // A visible pane reports a window state change that carries its title; a live region
            // reports a content change.
            event.setEventType(visiblePane ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED : AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            event.setContentChangeTypes(changeType);
            if (visiblePane) {
                event.getText().add(paneTitle);
                // A pane left at AUTO importance is raised to YES so accessibility services keep
                // it in the node tree.
                if (ViewCompat.getImportantForAccessibility(view) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                    ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
            view.sendAccessibilityEventUnchecked(event);
        } else if (changeType == AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_DISAPPEARED) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            view.onInitializeAccessibilityEvent(event);
            event.setEventType(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setContentChangeTypes(changeType);
            event.setSource(view);
            view.onPopulateAccessibilityEvent(event);
            event.getText().add(paneTitle);
            manager.sendAccessibilityEvent(event);
        } else if (view.getParent() != null) {
            // Otherwise the parent is told that its subtree changed, so it can report the change
            // for the view.
            ViewParent parent = view.getParent();
            try {
                parent.notifySubtreeAccessibilityStateChanged(view, view, changeType);
            } catch (AbstractMethodError e) {
                Log.e("ViewCompat", parent.getClass().getSimpleName() + " does not fully implement ViewParent", e);
            }
        }
    }
}
