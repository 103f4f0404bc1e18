/*
 * Maps int keys to int values through two parallel arrays whose first size slots are in use. clone
 * copies both arrays so the copy is independent, and toString lists key=value pairs in array
 * order.
 */
package zip.util;

public final class IntIntMap implements Cloneable {
    public int[] keys;
    public int size;
    public int[] values;

    @Override
    public final Object clone() {
        IntIntMap map;
        try {
            map = (IntIntMap) super.clone();
            map.keys = this.keys.clone();
            map.values = this.values.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class is Cloneable; if it were, clone would
            // return null.
            map = null;
        }
        return map;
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
            int value = this.values[i];
            sb.append(value);
        }
        sb.append('}');
        return sb.toString();
    }
}
