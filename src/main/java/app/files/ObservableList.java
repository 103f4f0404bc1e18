/*
 * An ArrayList that reports changes made through its overridden methods to data binding listeners
 * through a ListChangeRegistry. Each of these overrides runs the ArrayList operation first and
 * then notifies with the affected index and count, so listeners see the updated contents. The
 * registry is transient and is recreated when a listener is added, so every notification first
 * checks it for null.
 */
package app.files;

import androidx.databinding.ListChangeRegistry;
import androidx.databinding.ObservableList.OnListChangedCallback;

import java.util.ArrayList;
import java.util.Collection;

public final class ObservableList extends ArrayList
    implements androidx.databinding.ObservableList {

  /**
   * Transient, so after deserialization it is null until addOnListChangedCallback recreates it.
   */
  public transient ListChangeRegistry observers = new ListChangeRegistry();

  @Override
  public void addOnListChangedCallback(OnListChangedCallback listener) {
    if (this.observers == null) {
      this.observers = new ListChangeRegistry();
    }

    this.observers.add(listener);
  }
  
  @Override
  public void removeOnListChangedCallback(OnListChangedCallback listener) {
    if (this.observers != null) {
      this.observers.remove(listener);
    }
  }

  @Override
  public Object remove(int index) {
    Object removed = super.remove(index);
    if (this.observers != null) {
      this.observers.notifyRemoved(this, index, 1);
    }

    return removed;
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    super.removeRange(fromIndex, toIndex);
    int count = toIndex - fromIndex;
    if (this.observers != null) {
      this.observers.notifyRemoved(this, fromIndex, count);
    }

  }

  @Override
  public boolean remove(Object item) {
    int index = indexOf(item);
    if (index >= 0) {
      // Delegates to remove(int), so that override reports the removal once.
      remove(index);
      return true;
    }
    return false;
  }

  public void swap(int first, int second) {
    // The inner set stores the first element at second and returns the old second element, which
    // the outer set puts at first; super.set is used so these writes fire no change events.
    super.set(first, super.set(second, get(first)));
    if (this.observers != null) {
      // The swap is reported as moves: first to second, then, when the positions are more than one
      // apart, the neighbour of second back to first. E.g. [A,B,C,D] with swap(0,3): moving 0 to 3
      // gives [B,C,D,A], then moving 2 to 0 gives [D,B,C,A].
      this.observers.notifyMoved(this, first, second, 1);
      if (Math.abs(second - first) > 1) {
        this.observers.notifyMoved(this, first < second ? second - 1 : second + 1, first, 1);
      }
    }

  }

  @Override
  public Object set(int index, Object item) {
    Object previous = super.set(index, item);
    if (this.observers != null) {
      this.observers.notifyChanged(this, index, 1);
    }

    return previous;
  }
  @Override
  public void add(int index, Object item) {
    super.add(index, item);
    if (this.observers != null) {
      this.observers.notifyInserted(this, index, 1);
    }

  }

  @Override
  public boolean add(Object item) {
    super.add(item);
    // The appended element is the last one, so its index is the size minus one.
    int index = this.size() - 1;
    if (this.observers != null) {
      this.observers.notifyInserted(this, index, 1);
    }

    return true;
  }

  @Override
  public boolean addAll(int index, Collection items) {
    boolean changed = super.addAll(index, items);
    if (changed) {
      // items.size() serves as the count because, when ArrayList.addAll returns true, it has
      // inserted every element of the collection.
      int count = items.size();
      if (this.observers != null) {
        this.observers.notifyInserted(this, index, count);
      }
    }

    return changed;
  }

  @Override
  public boolean addAll(Collection items) {
    int oldSize = this.size();
    boolean changed = super.addAll(items);
    if (changed) {
      // The count comes from the size difference, so it matches what was actually appended.
      int count = this.size() - oldSize;
      if (this.observers != null) {
        this.observers.notifyInserted(this, oldSize, count);
      }
    }

    return changed;
  }

  @Override
  public void clear() {
    int oldSize = this.size();
    super.clear();
    // Clearing an empty list sends no event.
    if (oldSize != 0 && this.observers != null) {
      this.observers.notifyRemoved(this, 0, oldSize);
    }

  }
}
