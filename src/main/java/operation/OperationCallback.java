package operation;

/**
 * Marks a listener that the file manager's operations report to.
 */
public interface OperationCallback {
}
