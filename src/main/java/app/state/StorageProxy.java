package app.state;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import app.archive2.ExtractCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Saved-state provider of a state holder (ExtractCallback type 4): asks each registered provider
 * (secondary) for its bundle, stores it under its key in the values (primary), then saves all
 * values as parallel "keys" and "values" lists.
 */
public final class StorageProxy implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object owner;

    public StorageProxy(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Bundle saveState() {
        ExtractCallback handle = (ExtractCallback) owner;
        Map<String, Object> values = (Map<String, Object>) handle.primary;
        Map<String, SavedStateRegistry.SavedStateProvider> providers =
                (Map<String, SavedStateRegistry.SavedStateProvider>) handle.secondary;
        for (Map.Entry<String, SavedStateRegistry.SavedStateProvider> entry : providers.entrySet()) {
            handle.putValue(entry.getValue().saveState(), entry.getKey());
        }
        ArrayList<String> keys = new ArrayList<>(values.size());
        ArrayList<Object> list = new ArrayList<>(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            list.add(entry.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("keys", keys);
        bundle.putSerializable("values", list);
        return bundle;
    }
}
