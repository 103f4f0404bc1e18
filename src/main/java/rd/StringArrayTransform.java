/*
 * Simple XML transform for string arrays.
 */
package rd;

import org.simpleframework.xml.transform.Transform;

/**
 * Converts a String[] to and from comma-separated text; items are trimmed when read.
 */
public final class StringArrayTransform implements Transform {
    @Override
    public Object read(String value) {
        // split drops trailing empty items, so "a,b," gives two items; empty text still gives one
        // empty string.
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    @Override
    public String write(Object value) {
        String[] items = (String[]) value;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // Null items are left out, and the rest are joined with a comma and a space, which
            // read trims away.
            if (items[i] != null) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(items[i]);
            }
        }
        return text.toString();
    }
}
