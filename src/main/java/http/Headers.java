/*
 * Collects header pairs for okhttp: set replaces entries by name, and build copies the flat list
 * into an immutable okhttp3.Headers. Because set always adds a name and a value together, the list
 * stays in pairs.
 */
package http;

import java.util.ArrayList;
import java.util.List;

/**
 * A changeable header set: names and values alternate in namesAndValues, in the order added.
 */
public final class Headers {
    public final int kind;
    public final List<String> namesAndValues = new ArrayList<>(20);

    public Headers(int kind) {
        this.kind = kind;
    }

    /**
     * Replaces every header of this name, compared ignoring case, with the one value.
     */
    public Headers set(String name, String value) {
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                // Stepping back two keeps i on the pair that slid into the removed slot. For
                // A,1,a,2,B,3, set("a", "x") removes both A and a and leaves B,3,a,x, with the new
                // pair moved to the end.
                i -= 2;
            }
        }
        namesAndValues.add(name);
        namesAndValues.add(value.trim());
        return this;
    }

    public okhttp3.Headers build() {
        return okhttp3.Headers.of(namesAndValues.toArray(new String[0]));
    }
}
