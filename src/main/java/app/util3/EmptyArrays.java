package app.util3;

/**
 * Zero-length arrays hold nothing, so one instance of each can be shared.
 */
public abstract class EmptyArrays {

	public static final int[] emptyInts = new int[0];
	public static final Object[] emptyObjects = new Object[0];
}
