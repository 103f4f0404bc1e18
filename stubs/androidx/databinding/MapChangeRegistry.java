// Stands in for androidx.databinding's runtime (databinding-runtime, not served): MapChangeRegistry.
package androidx.databinding;

/**
 * Calls ObservableMap.OnMapChangedCallback.onMapChanged for each change of an ObservableMap.
 */
public class MapChangeRegistry extends
        CallbackRegistry<ObservableMap.OnMapChangedCallback, ObservableMap, Object> {

    private static final CallbackRegistry.NotifierCallback<ObservableMap.OnMapChangedCallback, ObservableMap, Object> NOTIFIER_CALLBACK =
            new CallbackRegistry.NotifierCallback<ObservableMap.OnMapChangedCallback, ObservableMap, Object>() {
        @Override
        public void onNotifyCallback(ObservableMap.OnMapChangedCallback callback, ObservableMap sender,
                int arg, Object key) {
            callback.onMapChanged(sender, key);
        }
    };

    public MapChangeRegistry() {
        super(NOTIFIER_CALLBACK);
    }

    public void notifyChange(ObservableMap sender, Object key) {
        notifyCallbacks(sender, 0, key);
    }
}
