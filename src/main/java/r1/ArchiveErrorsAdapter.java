/*
 * Adapter that lists the archives which failed a test; each row binds one ArchiveRef into a
 * data-bound link row.
 */
package r1;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.archive.ArchiveRef;
import app.dialogs.ArchiveHolder;
import app.notify.Messages;
import app.ui.binding.ColoredLinkBinding;
import in.mfile.R;

/**
 * Rows of app.dialogs.ArchiveErrorsDialog: one test_archive_invalid_item link per ArchiveRef of
 * the list it was made with.
 */
public final class ArchiveErrorsAdapter extends RecyclerView.Adapter<ArchiveHolder> {
    public final List items;

    public ArchiveErrorsAdapter(List items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // A null list shows as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final ArchiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArchiveHolder((ColoredLinkBinding) Messages.inflate(parent, R.layout.test_archive_invalid_item, parent));
    }

    @Override
    public final void onBindViewHolder(ArchiveHolder holder, int position) {
        ColoredLinkBinding binding = holder.archive;
        // mInfo is assigned directly, so the binding is told by hand. The dirty bit makes the
        // rebind treat the item as changed, and executePendingBindings applies it at once, so a
        // recycled row does not show its previous item.
        binding.mInfo = (ArchiveRef) items.get(position);
        synchronized (binding) {
            binding.mDirtyFlags |= 1L;
        }
        binding.requestRebind();
        binding.executePendingBindings();
    }
}
