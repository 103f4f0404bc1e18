/*
 * Holds four public fields that each method reads its own way. As an iterator over a
 * HashBackingMap, index is the next slot, lastReturned is the slot remove deletes (or -1), and
 * expectedModCount is the map's modCount when last synced. readShort instead treats collection as
 * a ByteBuffer, lastReturned as a base offset and expectedModCount as a bound. setTagAndDelegate
 * uses index as a view tag key, collection as a Class, lastReturned as a platform level and
 * expectedModCount as a notification argument, while subclasses supply tag access and comparison.
 */
package accessibility.tags;

import android.os.Build;
import android.view.View;

import app.mapviews.HashBackingMap;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import viewcompat.ViewHelper;

import app.rootfs.AppCallbacks;

public abstract class AccessibilityTagIterator {
    public int index;
    public int lastReturned;
    public int expectedModCount;
    public Object collection;

    /**
     * Leaves every field at its default of 0 or null and skips the AppCallbacks setup done by the
     * other constructor.
     */
    public AccessibilityTagIterator(int unused) {
    }

    public AccessibilityTagIterator() {
        // Make sure the shared fallback instance exists
        if (AppCallbacks.cached == null) {
            AppCallbacks.cached = new AppCallbacks();
        }
    }

    public int readShort(int offset) {
        // Offsets at or past expectedModCount read as 0; e.g. with lastReturned 8 and a bound of
        // 4, offset 2 reads the short at byte 10 and offset 4 gives 0.
        if (offset < this.expectedModCount) {
            return ((ByteBuffer) this.collection).getShort(this.lastReturned + offset);
        }
        return 0;
    }

    public void checkForComodification() {
        if (((HashBackingMap) this.collection).modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public void moveToNextValid() {
        // Stops at the first slot from index whose presence value is not negative, or at length
        // when none is left.
        while (this.index < ((HashBackingMap) this.collection).length && ((HashBackingMap) this.collection).presence[this.index] < 0) {
            this.index++;
        }
    }

    public void setTagAndDelegate(View view, Object value) {
        Object current;
        androidx.core.view.AccessibilityDelegateCompat wrapper;
        // At or above the level held in lastReturned the subclass stores the value itself, and no
        // delegate or tag work happens.
        if (Build.VERSION.SDK_INT >= lastReturned) {
            setTagValue(view, value);
            return;
        }
        if (Build.VERSION.SDK_INT >= lastReturned) {
            current = getTagValue(view);
        } else {
            // Otherwise the raw tag under key index counts only if it is an instance of the Class
            // held in collection, else it is treated as null.
            Object tag = view.getTag(index);
            Class type = (Class) collection;
            if (!type.isInstance(tag)) {
                tag = null;
            }
            current = tag;
        }
        // Returns early when isSameValue is true; the delegate and tag are updated only when it
        // is false.
        boolean isSameValue = isSameValue(current, value);
        if (isSameValue) {
            return;
        }
        androidx.core.view.AccessibilityDelegateCompat delegate = ViewHelper.getAccessibilityDelegate(view);
        if (delegate == null) {
            wrapper = null;
        } else if (delegate != null) {
            wrapper = delegate;
        } else {
            wrapper = null;
        }
        // An existing delegate is kept; a new default AccessibilityDelegateCompat is installed
        // only when the view has none, and this happens before the tag is written.
        if (wrapper == null) {
            wrapper = new androidx.core.view.AccessibilityDelegateCompat();
        }
        ViewHelper.setAccessibilityDelegate(view, wrapper);
        view.setTag(index, value);
        ViewHelper.notifyAccessibilityChanged(view, expectedModCount);
    }

    public abstract Object getTagValue(View view);

    public abstract void setTagValue(View view, Object value);

    public abstract boolean isSameValue(Object current, Object value);

    public boolean hasNext() {
        // True for any index below length, whether or not that slot is live.
        return this.index < ((HashBackingMap) this.collection).length;
    }

    public void remove() {
        HashBackingMap map = (HashBackingMap) this.collection;
        checkForComodification();
        if (this.lastReturned != -1) {
            map.checkIsMutable();
            map.removeEntryAt(this.lastReturned);
            this.lastReturned = -1;
            // Resyncs so the modCount change caused by this removal is not reported by the next
            // checkForComodification.
            this.expectedModCount = map.modCount;
            return;
        }
        // A lastReturned of -1 means there is nothing to remove, including right after a previous
        // remove.
        throw new IllegalStateException("Call next() before removing element from the iterator.");
    }
}
