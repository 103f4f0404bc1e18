/*
 * An empty interface: implementing it adds only the type.
 */
package app.commons.hex;

public interface SelectionMarkerC {
}
