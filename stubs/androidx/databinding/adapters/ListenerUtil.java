// Stands in for androidx.databinding's adapters (databinding-adapters, not served): ListenerUtil.
package androidx.databinding.adapters;

import android.view.View;

public class ListenerUtil {

    /**
     * Stores listener in the view's tag listenerResourceId and returns the listener it replaces,
     * so that a binding adapter can remove the old one from the view.
     */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        final T oldListener = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return oldListener;
    }
}
