/*
 * Exposes a HashBackingMap's keys as a set view. contains, remove, size and iteration go straight
 * to the map, and unlike the key mode of MapCollectionView, add is supported through addKey.
 * INSTANCE wraps HashBackingMap.EMPTY, while the no-argument constructor wraps a new map.
 */
package app.mapviews;

import da.AbstractCollectionView;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class MapKeySetView extends AbstractCollectionView implements Serializable {

	public static final MapKeySetView INSTANCE = new MapKeySetView(HashBackingMap.EMPTY);

	public final HashBackingMap backing;

    public MapKeySetView(HashBackingMap backing) {
		super(0);
		Intrinsics.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

	public MapKeySetView() {
		this(new HashBackingMap());
	}

	/**
	 * Reports a change only when addKey returns a non-negative value; a negative result gives
	 * false.
	 */
	@Override public final boolean add(Object element) {
		return backing.addKey(element) >= 0;
	}

	/**
	 * checkIsMutable runs before the superclass takes over, even when elements is empty.
	 */
	@Override public final boolean addAll(Collection elements) {
		Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
		Intrinsics.checkNotNullParameter(elements2, "elements");
		backing.checkIsMutable();
		return super.addAll(elements2);
	}

	@Override public final void clear() {
		backing.clear();
	}

	@Override public final boolean contains(Object element) {
		return backing.containsKey(element);
	}

	@Override public final boolean isEmpty() {
		return backing.isEmpty();
	}


	@Override public final Iterator iterator() {
		return new MapIterator(backing, 1);
	}

	@Override public final int getSize() {
		return backing.size;
	}

	/**
	 * Returns false when findKey gives a negative index. Mutability is checked first, whether or
	 * not the key is present.
	 */
	@Override public final boolean remove(Object element) {
		HashBackingMap backing = this.backing;
		backing.checkIsMutable();
		int index = backing.findKey(element);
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

}
