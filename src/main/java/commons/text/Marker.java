/*
 * An empty interface that declares no methods or constants at all.
 */
package commons.text;

public interface Marker {
}
