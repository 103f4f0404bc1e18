/*
 * Presents a HashBackingMap as a Collection of either its entries or its keys. It keeps only a
 * reference to backing, so every query and removal acts on the map at call time. Additions are
 * refused in both modes. Single removals find the slot with findKey and call removeEntryAt. Bulk
 * removal and retention call checkIsMutable before the superclass does the work.
 */
package app.mapviews;

import da.AbstractCollectionView;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MapCollectionView extends AbstractCollectionView {

	public final HashBackingMap backing;
	// 0: view of the map's entries, otherwise view of its keys
	public final int mode;

	/**
	 * Any mode other than 0 gives the key view, since every switch sends it to default.
	 */
	public MapCollectionView(HashBackingMap backing, int mode) {
		super(0);
		this.mode = mode;
		this.backing = backing;
	}

	/**
	 * In entry mode the element is cast and null-checked first, so a non-entry raises
	 * ClassCastException and null raises NullPointerException instead of
	 * UnsupportedOperationException.
	 */
	@Override public final boolean add(Object element) {
		switch (mode) {
			case 0: {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) element;
				Intrinsics.checkNotNullParameter(entry, "element");
				throw new UnsupportedOperationException();
			}
			default:
				throw new UnsupportedOperationException();
		}
	}

	@Override public final boolean addAll(Collection elements) {
		switch (mode) {
			case 0: {
				Collection<? extends Map.Entry<?, ?>> entries = (Collection<? extends Map.Entry<?, ?>>) elements;
				Intrinsics.checkNotNullParameter(entries, "elements");
				throw new UnsupportedOperationException();
			}
			default: {
				Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
				Intrinsics.checkNotNullParameter(elements2, "elements");
				throw new UnsupportedOperationException();
			}
		}
	}

	@Override public final void clear() {
		switch (mode) {
			case 0:
				backing.clear();
				return;
			default:
				backing.clear();
				return;
		}
	}

	/**
	 * In entry mode a non-entry answers false instead of raising ClassCastException.
	 */
	@Override public final boolean contains(Object element) {
		switch (mode) {
			case 0: {
				if (element instanceof Map.Entry<?, ?>) {
					return backing.containsEntry((Map.Entry<?, ?>) element);
				}
				return false;
			}
			default:
				return backing.containsKey(element);
		}
	}

	/**
	 * Entry mode hands the whole collection to backing.containsAllEntries, while key mode leaves
	 * the check to the superclass.
	 */
	@Override public boolean containsAll(Collection elements) {
		switch (mode) {
			case 0: {
				Collection<? extends Object> entries = (Collection<? extends Object>) elements;
				Intrinsics.checkNotNullParameter(entries, "elements");
				return backing.containsAllEntries(entries);
			}
			default:
				return super.containsAll(elements);
		}
	}

	@Override public final boolean isEmpty() {
		switch (mode) {
			case 0:
				return backing.isEmpty();
			default:
				return backing.isEmpty();
		}
	}

	@Override public final Iterator iterator() {
		switch (mode) {
			case 0: {
				return new MapIterator(backing, 0);
			}
			default: {
				return new MapIterator(backing, 1);
			}
		}
	}

	@Override public final int getSize() {
		switch (mode) {
			case 0:
				return backing.size;
			default:
				return backing.size;
		}
	}

	/**
	 * Entry mode removes only when key and value both match. With {a=1}, removing a=2 finds a's
	 * index, but the values differ, so it returns false and the map is unchanged.
	 * Intrinsics.areEqual treats two nulls as equal. A non-entry returns false without calling
	 * checkIsMutable.
	 */
	@Override public final boolean remove(Object element) {
		switch (mode) {
			case 0: {
				if (element instanceof Map.Entry<?, ?>) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) element;
					HashBackingMap backing = this.backing;
					backing.checkIsMutable();
					int index = backing.findKey(entry.getKey());
					if (index >= 0) {
						Object[] values = backing.valuesArray;
						Intrinsics.checkNotNull(values);
						if (Intrinsics.areEqual(values[index], entry.getValue())) {
							backing.removeEntryAt(index);
							return true;
						}
					}
				}
				return false;
			}
			default: {
				HashBackingMap backing2 = this.backing;
				// checkIsMutable runs before the lookup, whether or not the key is present.
				backing2.checkIsMutable();
				int h2 = backing2.findKey(element);
				if (h2 < 0) {
					return false;
				}
				backing2.removeEntryAt(h2);
				return true;
			}
		}
	}

	/**
	 * checkIsMutable runs once before the superclass starts, even when the argument is empty.
	 */
	@Override public final boolean removeAll(Collection elements) {
		switch (mode) {
			case 0:
				Collection<? extends Object> entries = (Collection<? extends Object>) elements;
				Intrinsics.checkNotNullParameter(entries, "elements");
				backing.checkIsMutable();
				return super.removeAll(entries);
			default:
				Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
				Intrinsics.checkNotNullParameter(elements2, "elements");
				backing.checkIsMutable();
				return super.removeAll(elements2);
		}
	}

	@Override public final boolean retainAll(Collection elements) {
		switch (mode) {
			case 0:
				Collection<? extends Object> entries = (Collection<? extends Object>) elements;
				Intrinsics.checkNotNullParameter(entries, "elements");
				backing.checkIsMutable();
				return super.retainAll(entries);
			
			default:
				Collection<? extends Object> elements2 = (Collection<? extends Object>) elements;
				Intrinsics.checkNotNullParameter(elements2, "elements");
				backing.checkIsMutable();
				return super.retainAll(elements2);
			
		}
	}
	
}
