/*
 * A node of the project folder tree, holding its file, depth, parent link and the list it shares
 * with the tree. Two nodes are equal when their depth and path match, and both the adapter's item
 * ids and the pruning rely on this. Selecting a node queues an IO task for it on the app's
 * database executor. Deselecting it removes every entry in children that descends from it.
 */
package app.projects;

import app.archive.TaskRunnable;
import app.files.AppExecutors;

import com.dratenex.base.BaseApp;

import app.vfs.FilePath;

import java.util.Iterator;
import java.util.List;

import app.adapter.CodeTextWatcher;

import androidx.databinding.BaseObservable;

public final class ProjectNode extends BaseObservable {
    public final List children;
    public final ProjectNode parent;
    public final int depth;
    public final long createdTime;
    public final long modifiedTime;
    public final boolean useProjectRoot;
    public final FilePath file;
    public final CodeTextWatcher tree;
    public boolean selected;

    public ProjectNode(List children, ProjectNode parent, int depth, long time_lookup_entry,
                long lastEditTime, boolean useProjectRoot, FilePath file, CodeTextWatcher tree) {
        this.children = children;
        this.parent = parent;
        this.depth = depth;
        this.createdTime = time_lookup_entry;
        this.modifiedTime = lastEditTime;
        this.useProjectRoot = useProjectRoot;
        this.file = file;
        this.tree = tree;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || ProjectNode.class != object.getClass()) {
            return false;
        }

        ProjectNode other = (ProjectNode) object;
        return this.depth == other.depth && this.file.isSamePath(other.file);
    }

    @Override
    public int hashCode() {
        int result = depth;
        // Uses the same two fields as equals, so equal nodes hash alike; for example, depth 2 and
        // file.hash 100 give 31*2+100 = 162.
        result = 31 * result + file.hash;
        return result;
    }

    // removes every other entry whose chain of parents reaches this node
    public void removeDuplicates() {
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            ProjectNode parent = (ProjectNode) iter.next();
            // The node itself stays in the list; only entries below it are removed.
            if (equals(parent)) {
                continue;
            }

            ProjectNode node = parent;
            // Walks from the entry up through its parents; the first match with this node removes
            // the entry, so nodes at any depth below it are pruned.
            while (node != null) {
                if (equals(node)) {
                    iter.remove();
                    break;
                }
                node = node.parent;
            }
        }
    }

    public void setSelected(boolean selected) {
        // Repeating the current value does nothing, so the IO task is not queued twice and pruning
        // does not rerun.
        if (this.selected != selected) {
            this.selected = selected;
            // Notifies bound views through data binding before the IO task is queued or the
            // pruning runs.
            notifyPropertyChanged(57);

            if (selected) {
                AppExecutors executor = BaseApp.instance.dbExecutor;
                executor.ioExecutor.execute(new TaskRunnable(4, this, executor));
            } else {
                removeDuplicates();
            }
        }
    }
}
