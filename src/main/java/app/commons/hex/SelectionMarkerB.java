/*
 * Declares no methods; implementing it adds nothing but the type.
 */
package app.commons.hex;

public interface SelectionMarkerB {
}
