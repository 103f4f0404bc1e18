package app.ui3;

/**
 * Listener of CheckableIndictorImageButton, told of each change of the checked state (the
 * button calls the InverseBindingListener held by the ActionHandler that implements this).
 */
public interface CheckedChangeListener {
}
