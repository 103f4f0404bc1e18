/*
 * A checked exception with an optional message, so callers must declare or catch it.
 */
package mao.filebrowser.operations;

public class OperationInterruptException extends Exception {
    public OperationInterruptException() {
    }

    public OperationInterruptException(String message) {
        super(message);
    }
}
