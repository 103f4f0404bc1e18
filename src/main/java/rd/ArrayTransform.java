/*
 * Simple XML transform for arrays: the delegate converts each element, while this class splits,
 * joins and builds an array of the entry type.
 */
package rd;

import org.simpleframework.xml.transform.Transform;

import java.lang.reflect.Array;

/**
 * Converts an array to and from comma-separated text, each item with the element's transform.
 */
public final class ArrayTransform implements Transform {
    public final Transform delegate;
    public final Class entry;

    public ArrayTransform(Transform delegate, Class entry) {
        this.delegate = delegate;
        this.entry = entry;
    }

    @Override
    public Object read(String value) throws Exception {
        // Text is split on commas and each piece trimmed, so "1, 2,3" gives three items; empty
        // text still yields one empty item for the delegate.
        String[] items = value.split(",");
        Object array = Array.newInstance(entry, items.length);
        for (int i = 0; i < items.length; i++) {
            Object item = delegate.read(items[i].trim());
            // A null from the delegate leaves the slot at its default value.
            if (item != null) {
                Array.set(array, i, item);
            }
        }
        return array;
    }

    @Override
    public String write(Object value) throws Exception {
        int length = Array.getLength(value);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            Object item = Array.get(value, i);
            // Null elements are left out of the written text.
            if (item != null) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(delegate.write(item));
            }
        }
        return text.toString();
    }
}
