package app.dialog2;

/**
 * Marks the owner of a hex view (HexEditActivity), which the view reports to.
 */
public interface HexViewListener {
}
