/*
 * Holds a list of items with counters for completed and failed items and for processed bytes;
 * callers update the public fields directly.
 */
package com.dratenex.files.operations;

import java.util.ArrayList;
import java.util.List;

public final class OperationProgress {
    public final List items;
    public int completedCount;
    public long processedBytes;
    public int failedCount;

    public OperationProgress(ArrayList list) {
        this.items = list;
    }
}
