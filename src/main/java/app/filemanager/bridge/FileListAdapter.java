package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Adapter whose contents come from presenter.items; changes in that list reach the adapter through
 * dataObserver.
 */
public final class FileListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final app.archive.FileBrowserViewModel presenter;
    public databinding.ItemList listSource;
    public com.dratenex.nmm.WeakObserver dataObserver;

    static {
        // Registers the native overrides below; this must happen before the adapter is used.
        NativeUtil.classesInit0(145);
    }

    /**
     * presenter must not be null: its items field is read at once.
     */
    public FileListAdapter(app.archive.FileBrowserViewModel presenter) {
        this.presenter = presenter;
        databinding.ItemList newSource = presenter.items;
        // Move the change observer from the previous list to the presenter's list.
        if (this.listSource != newSource) {
            databinding.ItemState oldSource = this.listSource;
            if (oldSource != null) {
                // The old list must be detached first, or it would keep notifying this adapter
                // after the swap.
                oldSource.removeCallback(this.dataObserver);
            }
            this.listSource = newSource;
            if (this.listSource != null) {
                // The observer is created lazily and reused, so one adapter never registers two
                // observers. If items is null, no observer is created.
                if (this.dataObserver == null) {
                    this.dataObserver = new com.dratenex.nmm.WeakObserver(this);
                }
                this.listSource.addCallback(this.dataObserver);
            }
        }
    }

    @Override
    public final native int getItemCount();

    @Override
    public final native int getItemViewType(int arg0);

    @Override
    public final native void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView arg0);

    @Override
    public final native void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder arg0, int arg1);

    @Override
    public final native androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup arg0, int arg1);

    @Override
    public final native void onDetachedFromRecyclerView(androidx.recyclerview.widget.RecyclerView arg0);
}
