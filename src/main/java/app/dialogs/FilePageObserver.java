/*
 * One observer type whose kind, fixed at construction, picks how a LiveData value is applied to a
 * FilePageFragment: kind 0 takes the page's view model, kind 1 a view mode, kind 2 a scroll
 * position, and any other kind a loading update. Kind 0 creates the kind 1, 2 and 3 observers
 * itself, so those exist only after a view model has arrived.
 */
package app.dialogs;

import androidx.lifecycle.Observer;

import app.archive.FileBrowserViewModel;
import app.archive.ViewMode;

import app.filemanager.bridge.FileListAdapter;

import app.ui.binding.FilePageBinding;

import com.dratenex.common.widget.FixedGridLayoutManager;
import com.dratenex.common.widget.FixedLinearLayoutManager;

public final class FilePageObserver implements Observer {
    public final int kind;
    public final FilePageFragment owner;

    public FilePageObserver(FilePageFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                FilePageFragment fragment = this.owner;
                FileBrowserViewModel viewModel = (FileBrowserViewModel) value;
                // Throws on a null view model.
                viewModel.getClass();
                fragment.viewModel = viewModel;
                FilePageBinding binding = (FilePageBinding) fragment.binding;
                // Registers the model on binding slot 0 and marks it dirty, so the next rebind
                // refreshes the views from it.
                binding.updateRegistration(0, viewModel);
                binding.item = viewModel;
                synchronized (binding) {
                    binding.mDirtyFlags |= 1L;
                }
                // Notify the binding that the bound view model changed, then rebind
                binding.notifyPropertyChanged(123);
                binding.requestRebind();
                // A new adapter for each emission, so the list follows the newly emitted model.
                FileListAdapter adapter = new FileListAdapter(viewModel);
                fragment.binding.recyclerView.setAdapter(adapter);
                // For each stream, this view owner's existing observers are removed first, so a
                // repeated emission does not leave several observers attached to the same
                // LiveData.
                fragment.viewModel.viewState.removeObservers(fragment.getViewLifecycleOwner());
                fragment.viewModel.viewState.observe(fragment.getViewLifecycleOwner(), new FilePageObserver(fragment, 1));
                fragment.viewModel.positionLiveData.removeObservers(fragment.getViewLifecycleOwner());
                fragment.viewModel.positionLiveData.observe(fragment.getViewLifecycleOwner(), new FilePageObserver(fragment, 2));
                fragment.viewModel.loadingLiveData.removeObservers(fragment.getViewLifecycleOwner());
                fragment.viewModel.loadingLiveData.observe(fragment.getViewLifecycleOwner(), new FilePageObserver(fragment, 3));
                return;
            }
            case 1: 
                FilePageFragment fragment = this.owner;
                ViewMode mode = (ViewMode) value;
                if (mode == null) {
                    return;
                }
                // Grid mode uses the mode's span count, list mode a single-column linear manager;
                // a null mode leaves the layout as it is.
                if (mode.grid) {
                    fragment.binding.recyclerView.setLayoutManager(new FixedGridLayoutManager(mode.spanCount));
                    return;
                } else {
                    fragment.binding.recyclerView.setLayoutManager(new FixedLinearLayoutManager(1));
                    return;
                }
            case 2: 
                this.owner.scrollToPosition((Integer) value);
                return;
            default: 
                this.owner.handleViewModelState((FileBrowserViewModel) value);
                return;
        }
    }
}
