package app.attrs;

/**
 * Marker type that ColorPickerDialog implements; it declares no methods.
 */
public interface AttrsHolder {
}
