/*
 * A shared String set that stays empty. Its clear, remove and retainAll do nothing instead of
 * throwing, so listChildren can call remove on it without error.
 */
package app.vfs;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class EmptySet extends AbstractSet<String> {
	@Override
	public final Iterator<String> iterator() {
		return Collections.<String>emptySet().iterator();
	}

	@Override
	public final int size() {
		return 0;
	}

	@Override
	public final void clear() {
	}

	@Override
	public final boolean remove(final Object o) {
		return false;
	}

	@Override
	public final boolean retainAll(final Collection<?> c) {
		return false;
	}
}
