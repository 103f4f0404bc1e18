/*
 * A LinkedHashMap that tells data binding map callbacks about put, remove and clear, passing the
 * key involved, or null for clear. The callback registry is created when the first callback is
 * added and is transient, so until then these methods behave like a plain LinkedHashMap.
 */
package app.files;

import androidx.databinding.MapChangeRegistry;

import java.util.LinkedHashMap;

public final class ObservableMap extends LinkedHashMap implements androidx.databinding.ObservableMap {

  public transient MapChangeRegistry observers;

  @Override
  public void addOnMapChangedCallback(androidx.databinding.ObservableMap.OnMapChangedCallback callback) {
    if (this.observers == null) {
      this.observers = new MapChangeRegistry();
    }
    this.observers.add(callback);
  }

  @Override
  public void removeOnMapChangedCallback(androidx.databinding.ObservableMap.OnMapChangedCallback callback) {
    if (this.observers != null) {
      this.observers.remove(callback);
    }
  }

  @Override
  public void clear() {
    // An empty map returns early, so clearing it sends no event.
    if (this.isEmpty()) {
      return;
    }
    super.clear();
    if (this.observers != null) {
      this.observers.notifyCallbacks(this, 0, null);
    }
  }

  @Override
  public Object put(Object key, Object value) {
    Object old = super.put(key, value);
    if (this.observers != null) {
      // put notifies on every call, including when it replaces a value with an equal one.
      this.observers.notifyCallbacks(this, 0, key);
    }
    return old;
  }

  @Override
  public Object remove(Object k) {
    Object old = super.remove(k);
    if (this.observers != null) {
      // remove notifies even when the key was absent and nothing changed.
      this.observers.notifyCallbacks(this, 0, k);
    }
    return old;
  }
}
