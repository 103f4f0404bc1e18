/*
 * Stores int keys and their values in two parallel arrays, using only the first size slots of
 * each, with DELETED as a shared sentinel object. clone copies both arrays so the copy changes
 * independently of the original. toString prints key=value pairs.
 */
package zip.util;

public final class ArrayMap2 implements Cloneable {
    public static final Object DELETED = new Object();
    public Object[] values;
    public int size;
    public int[] keys;

    @Override
    public final Object clone() {
        try {
            ArrayMap2 copy = (ArrayMap2) super.clone();
            copy.keys = (int[]) this.keys.clone();
            copy.values = (Object[]) this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public final String toString() {
        if (this.size <= 0) {
            return "{}";
        }
        // The builder reserves about 28 characters per pair.
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            int key = this.keys[i];
            sb.append(key);
            sb.append('=');
            Object obj = this.values[i];
            // A value that is this map itself prints as a placeholder, which avoids endless
            // recursion.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
