/*
 * Holds two integer ranges as an immutable value, printed as half-open intervals, with equality
 * and hashing over all four bounds so that pairs can serve as hash keys.
 */
package ranges;

public final class RangePair
{
	public final int start;
	public final int end;
	public final int otherStart;
	public final int otherEnd;

	public RangePair(int start, int end, int otherStart, int otherEnd)
	{
		this.start = start;
		this.end = end;
		this.otherStart = otherStart;
		this.otherEnd = otherEnd;
	}

	public final boolean isEmpty()
	{
		// A pair is empty only when both ranges have equal bounds, so (2, 2, 3, 5) is not empty.
		return start == end && otherStart == otherEnd;
	}

	public final boolean equals(Object that)
	{
		if (this == that) return true;
		if (that == null || getClass() != that.getClass()) return false;

		RangePair that1 = (RangePair) that;

		if (start != that1.start) return false;
		if (end != that1.end) return false;
		if (otherStart != that1.otherStart) return false;
		return otherEnd == that1.otherEnd;

	}

	public final int hashCode()
	{
		// Folds the bounds in field order with multiplier 31, the same fields that equals
		// compares.
		int result = start;
		result = 31 * result + end;
		result = 31 * result + otherStart;
		result = 31 * result + otherEnd;
		return result;
	}

	public final String toString()
	{
		return "[" + start + ", " + end + ") - [" + otherStart + ", " + otherEnd + ")";
	}
}
