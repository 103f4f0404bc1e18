package app.files;

import app.observable.MapChangeDispatcher;
import app.observable.MapState;

import java.util.LinkedHashMap;

/**
 * Insertion-ordered map. Every put or remove notifies with the affected key, even when nothing
 * changed; clear notifies with a null key.
 */
public final class ObservableMap extends LinkedHashMap implements MapState {

  public transient MapChangeDispatcher observers;

  @Override
  public void clear() {
    // The early return means clearing an empty map sends no notification.
    if (this.isEmpty()) {
      return;
    }
    super.clear();
    if (this.observers != null) {
      this.observers.notifyCallbacks(0, this, null);
    }
  }

  @Override
  public Object put(Object key, Object value) {
    Object old = super.put(key, value);
    if (this.observers != null) {
      this.observers.notifyCallbacks(0, this, key);
    }
    return old;
  }

  @Override
  public Object remove(Object k) {
    Object old = super.remove(k);
    if (this.observers != null) {
      this.observers.notifyCallbacks(0, this, k);
    }
    return old;
  }
}
