/*
 * Maps namespace references to prefixes for one element, falling back through source's namespaces,
 * so the resolvers form a chain up the element tree.
 */
package stream;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Namespace declarations of an output element, reference to prefix; a reference not declared here
 * resolves through the enclosing element unless its prefix is redeclared here.
 */
public final class PrefixResolver extends LinkedHashMap<String, String> implements Iterable<String> {
    public final OutputNode source;

    public PrefixResolver(OutputNode source) {
        this.source = source;
    }

    public String getPrefix(String reference) {
        // An empty map skips its own lookup and goes straight to the enclosing scope.
        if (size() > 0) {
            String prefix = get(reference);
            if (prefix != null) {
                return prefix;
            }
        }
        if (source != null) {
            Object parent = source.getNamespaces();
            if (parent instanceof PrefixResolver) {
                String prefix = ((PrefixResolver) parent).getPrefix(reference);
                // An inherited prefix is hidden when this element binds the same prefix to another
                // reference; for example, if the parent maps u1 to p and this map holds u2 to p,
                // u1 resolves to null here.
                if (!containsValue(prefix)) {
                    return prefix;
                }
            }
        }
        return null;
    }

    @Override
    public Iterator<String> iterator() {
        return keySet().iterator();
    }
}
