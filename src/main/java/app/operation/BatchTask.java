/*
 * Closes the mount at file together with every mount nested beneath it, working through the nodes
 * that MountManager.collectPostOrder gathers from the matching node. A node whose filesystem
 * reports modifications is processed only after a FileTask on the IO executor completes a
 * ResultFuture with an accepting OpResult. Each processed node is recorded, unmounted, and has its
 * ArchiveItem executed with a ProgressListener. That listener reports percentages through
 * setProgress and stops once cleanup has set cancelled.
 */
package app.operation;

import app.archive.FileTask;
import app.fileaccess.StorageHandle;
import app.mount.MountManager;
import app.mount.MountNode;
import app.util.ResultFuture;
import app.vfs.ArchiveItem;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.base.BaseApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BatchTask extends FileOperation {
    /**
     * Volatile because cleanup writes it on another thread while ProgressListener.onProgress reads
     * it during item execution.
     */
    public volatile boolean cancelled;

    // File list
    public final ArrayList files;

    // Mount points
    public final ArrayList mountPoints;

    public final FilePath file;

    /**
     * Passed to every StorageHandle reached in doInBackground through setCreateBackup.
     */
    public final boolean createBackup;

    public BatchTask(androidx.appcompat.app.AppCompatActivity activity, FilePath file, boolean createBackup) {
        super(activity);
        this.files = new ArrayList();
        this.mountPoints = new ArrayList();
        this.file = file;
        this.createBackup = createBackup;
    }

    /**
     * Hook that ProgressListener.setTotal posts through CallbackRunnable with action 0; it does
     * nothing by default.
     */
    public void onStart2(){
    }

    @Override
    public final void doInBackground() throws IOException {
        ProgressListener listener = new ProgressListener(this);
        MountManager mountManager = MountManager.getInstance();
        FilePath path = this.file;
        MountNode mountNode = mountManager.rootNode;
        MountNode node = MountManager.findNodeDeep(mountNode, path);
        List list;
        // If no node matches the path, the list is empty and the loop below does nothing.
        if (node == null) {
            list = Collections.EMPTY_LIST;
        } else {
            list = new ArrayList();
            MountManager.collectPostOrder(node, (ArrayList) list);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MountNode mountNode2 = (MountNode) it.next();
            FilePath filePath = mountNode2.path;
            FilePath mountPoint = mountNode2.mountPoint;
            if (FileSystemRegistry.resolve(filePath).fileSystem.isModified()) {
                // Ask on the executor whether to continue and whether to reset
                ResultFuture eventHandler = new ResultFuture();
                BaseApp.instance.dbExecutor.ioExecutor.execute(new FileTask(listener, filePath, eventHandler, 23));
                boolean accepted = false;
                try {
                    // Waits at most one minute. A null result leaves accepted false, so the node
                    // is skipped and stays mounted. forced is overwritten only when a result
                    // arrives, so a true value carries over to later nodes in the loop.
                    OpResult result = (OpResult) eventHandler.get(1, TimeUnit.MINUTES);
                    if (result != null) {
                        listener.forced = result.forced;
                        accepted = result.accepted;
                    }
                } catch (InterruptedException ignore) {
                }
                if (!accepted) {
                    continue;
                }
            }
            this.files.add(filePath);

            this.mountPoints.add(mountPoint);

            setTitle(mountPoint.name);
            if (mountManager.mountedNodes.containsKey(mountPoint)) {
                mountManager.unmount(filePath);
            }
            Object handle = filePath.getFileKey();
            if (handle instanceof StorageHandle) {
                if (listener.forced) {
                    ((StorageHandle) handle).discardChanges();
                }
                ((StorageHandle) handle).setCreateBackup(this.createBackup);
            }
            try {
                // The closed flag stops a node's item from being executed twice. The finally block
                // still removes the node from the tree if execute throws.
                if (!mountNode2.closed) {
                    mountNode2.closed = true;
                    ArchiveItem item = mountNode2.handle;
                    if (item != null) {
                        item.execute(listener);
                    }
                }
            } finally {
                MountManager.removeNode(mountNode, mountPoint);
            }
        }
    }

    @Override
    public final int getOperationType() {
        return 8;
    }

    @Override
    public final void cleanup() {
        this.cancelled = true;
    }

    @Override
    public final FilePath getFile() {
        return this.file;
    }

    // End of proccessing
    public void onEnd() {
    }
}
