/*
 * Submits operations to the shared executor's pool and finds a running operation by its id.
 */
package com.dratenex.files.operations;

public abstract class OperationRunner {
    public static final OperationExecutor executor = OperationExecutor.getInstance();

    public static void execute(AbstractOperation operation) {
        executor.executor.execute(operation);
    }

    public static AbstractOperation findById(int operationId) {
        if (executor != null) {
            // Find operation by task ID
            for (AbstractOperation operation : executor.runningOperations) {
                if (operation != null && operation.id == operationId) {
                    return operation;
                }
            }
        }
        return null;
    }
}
