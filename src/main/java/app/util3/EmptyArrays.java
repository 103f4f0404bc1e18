/*
 * Shares zero-length arrays. emptyArray reuses the Object[] instance and builds other component
 * types by reflection on each call.
 */
package app.util3;

public abstract class EmptyArrays {

	public static final int[] emptyInts = new int[0];
	public static final Object[] emptyObjects = new Object[0];

	@SuppressWarnings("unchecked")
	public static <T> T[] emptyArray(Class<T> kind) {
		if (kind == Object.class) {
			return (T[]) emptyObjects;
		}
		return (T[]) java.lang.reflect.Array.newInstance(kind, 0);
	}
}
