/*
 * Holds two values with value equality: two pairs match when both components are equal by
 * Objects.equals, with nulls included.
 */
package app.util3;

import java.util.Objects;

public final class Pair {
	public final Object first;
	public final Object second;

	public Pair(Object obj0, Object obj1) {
		this.first = obj0;
		this.second = obj1;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof Pair) {
			Pair pair = (Pair)obj;
			if (Objects.equals(first, pair.first) && Objects.equals(second, pair.second)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Computes 31 * hash(first) + hash(second), counting nulls as 0. For example, hashes 1 and
		// 2 give 33.
		int hash = 0;
		hash *= 31;
		Object obj = first;
		hash += (obj != null ? obj.hashCode(): 0);
		hash *= 31;
		obj = second;
		hash += (obj != null ? obj.hashCode(): 0);
		return hash;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Renders as <first,second>.
		sb.append("<");
		sb.append(first);
		sb.append(",");
		sb.append(second);
		sb.append(">");
		return sb.toString();
	}
}
