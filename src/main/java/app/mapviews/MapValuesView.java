/*
 * Presents a HashBackingMap's values as a collection. Queries, removals and iteration (MapIterator
 * with 2) all work on the map itself, while additions are refused. Removing a value deletes the
 * whole entry holding it.
 */
package app.mapviews;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMutableCollection;

public final class MapValuesView extends AbstractCollection<Object> implements Collection<Object>, KMutableCollection {

	public final HashBackingMap backing;

	public MapValuesView(HashBackingMap map) {
		backing = map;
	}

	@Override public final boolean add(Object element) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The null check runs before the refusal, so a null collection raises NullPointerException
	 * rather than UnsupportedOperationException.
	 */
	@Override public final boolean addAll(Collection elements) {
		Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
		Intrinsics.checkNotNullParameter(elements2, "elements");
		throw new UnsupportedOperationException();
	}

	@Override public final void clear() {
		backing.clear();
	}

	@Override public final boolean contains(Object element) {
		return backing.containsValue(element);
	}

	@Override public final boolean isEmpty() {
		return backing.isEmpty();
	}

	@Override public final Iterator<Object> iterator() {
		return new MapIterator(backing, 2);
	}

	/**
	 * Removes at most one entry per call, at the index findValue returns. With two keys mapped to
	 * the same value, the other entry stays. A negative index means no match.
	 */
	@Override public final boolean remove(Object element) {
		HashBackingMap backing = this.backing;
		backing.checkIsMutable();
		int index = backing.findValue(element);
		if (index < 0) {
			return false;
		}
		backing.removeEntryAt(index);
		return true;
	}

	@Override public final boolean removeAll(Collection elements) {
		Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
		Intrinsics.checkNotNullParameter(elements2, "elements");
		backing.checkIsMutable();
		return super.removeAll(elements2);
	}

	@Override public final boolean retainAll(Collection elements) {
		Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
		Intrinsics.checkNotNullParameter(elements2, "elements");
		backing.checkIsMutable();
		return super.retainAll(elements2);
	}

	/**
	 * Equals the map's entry count, read from backing.size.
	 */
	@Override public final int size() {
		return backing.size;
	}

}
