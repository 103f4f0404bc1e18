/*
 * Background scan that hands root, depth, filter and a DispatchCallback bound to this task to
 * AppUtils.traverseNodes. results is created empty, and nothing in this class adds to it.
 * cancelled is set by cleanup, and the operation reports type 12.
 */
package app.operation;

import app.callback.DispatchCallback;
import app.files.AndFilter;
import app.files.AppUtils;
import app.filemanager.bridge.BaseAppActivity;
import app.vfs.FilePath;

import com.dratenex.files.operations.AbstractOperation;

import java.util.ArrayList;

public abstract class ScanTask extends AbstractOperation {

    public final ArrayList results;

    public final FilePath root;

    public final int depth;

    public final AndFilter filter;

    /**
     * Volatile because cleanup sets it on a different thread from the one running the traversal.
     */
    public volatile boolean cancelled;

    public ScanTask(BaseAppActivity activity, FilePath root, int depth, AndFilter filter) {
        super(activity);
        this.results = new ArrayList();
        this.root = root;
        this.depth = depth;
        this.filter = filter;
    }

    @Override
    public final void doInBackground() {
        DispatchCallback callback = new DispatchCallback(10, this);
        AppUtils.traverseNodes(this.root, this.depth, this.filter, callback);
    }

    @Override
    public final int getOperationType() {
        return 12;
    }

    @Override
    public final void cleanup() {
        this.cancelled = true;
    }

}
