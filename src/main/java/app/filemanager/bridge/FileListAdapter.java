/*
 * Shows a FileBrowserViewModel's items in a RecyclerView, with one row layout per view mode.
 * getItemViewType turns the folder's current view mode into a number, and onCreateViewHolder
 * inflates the matching layout into a TypedHolder of the same kind. onBindViewHolder then hands
 * the item at that position to the holder. A WeakObserver is registered as the change callback of
 * the presenter's observable list: it is added on construction and on attach, and removed on
 * detach.
 */
package app.filemanager.bridge;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.ViewMode;
import app.filelist.FileEntry;
import app.ui.binding.AppInfoBinding;
import app.ui.binding.CheckableItemBinding4;
import app.ui.binding.CheckableItemBinding6;
import app.ui.binding.CheckableItemBinding7;
import app.ui.binding.CheckableItemBinding8;
import app.ui.binding.ListItemBinding2;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public final class FileListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final app.archive.FileBrowserViewModel presenter;
    public ObservableArrayList listSource;
    public com.dratenex.nmm.WeakObserver dataObserver;

    static {
        NativeUtil.classesInit0(145);
    }

    public FileListAdapter(app.archive.FileBrowserViewModel presenter) {
        this.presenter = presenter;
        ObservableArrayList newSource = presenter.items;
        // Move the change observer from the previous list to the presenter's list.
        if (this.listSource != newSource) {
            ObservableArrayList oldSource = this.listSource;
            if (oldSource != null) {
                oldSource.removeOnListChangedCallback(this.dataObserver);
            }
            this.listSource = newSource;
            if (this.listSource != null) {
                // One WeakObserver per adapter, made lazily, so the same object can later be
                // removed by identity.
                if (this.dataObserver == null) {
                    this.dataObserver = new com.dratenex.nmm.WeakObserver(this);
                }
                this.listSource.addOnListChangedCallback(this.dataObserver);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The count reads presenter.items directly, the same list listSource was set to at
        // construction.
        return this.presenter.items.size();
    }

    /**
     * The view type is the row layout of the folder's view mode, numbered as TypedHolder's kind.
     */
    @Override
    public final int getItemViewType(int position) {
        // Every row uses the mode of the whole folder, so position is not used and all rows share
        // one type; for example GRID gives 2, which onCreateViewHolder inflates as file_item_grid.
        ViewMode mode = this.presenter.currentState().getViewMode();
        switch (mode) {
            case INSTALLED_APPS:
                return 0;
            case GRID:
                return 2;
            case GRID_SMALL:
                return 3;
            case DETAILS_PATH:
                return 4;
            case SIMPLE:
                return 5;
            default:
                // Any mode not listed falls to 1, the file_item_details layout, which TypedHolder
                // also numbers 1.
                return 1;
        }
    }

    /**
     * Attached again after a detach: list changes reach this adapter again.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (this.listSource != null && this.dataObserver != null) {
            this.listSource.addOnListChangedCallback(this.dataObserver);
        }
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to TypedHolder holds; the list must
     * contain FileEntry objects for the item cast.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TypedHolder) holder).s((FileEntry) this.presenter.items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case passes its binding to the TypedHolder constructor for that binding type, which
        // sets the holder's kind to the same number as viewType.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new TypedHolder((AppInfoBinding) DataBindingUtil.inflate(inflater, R.layout.file_item_app, parent, false));
            case 2:
                return new TypedHolder((CheckableItemBinding6) DataBindingUtil.inflate(inflater, R.layout.file_item_grid, parent, false));
            case 3:
                return new TypedHolder((CheckableItemBinding7) DataBindingUtil.inflate(inflater, R.layout.file_item_grid_small, parent, false));
            case 4:
                return new TypedHolder((ListItemBinding2) DataBindingUtil.inflate(inflater, R.layout.file_item_details_path, parent, false));
            case 5:
                return new TypedHolder((CheckableItemBinding8) DataBindingUtil.inflate(inflater, R.layout.file_item_simple, parent, false));
            default:
                return new TypedHolder((CheckableItemBinding4) DataBindingUtil.inflate(inflater, R.layout.file_item_details, parent, false));
        }
    }

    /**
     * A detached adapter is no longer told of list changes, so the list does not keep it alive.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.listSource != null && this.dataObserver != null) {
            this.listSource.removeOnListChangedCallback(this.dataObserver);
        }
    }
}
