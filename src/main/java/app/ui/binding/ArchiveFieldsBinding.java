/*
 * Abstract binding base for an archive information row. It stores a format layout, four text views
 * and a mutable archive item that ArchiveInfoBinding reads each time it rebinds.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.archive.ArchiveNameItem;

public abstract class ArchiveFieldsBinding extends ViewDataBinding {
    public ArchiveNameItem mInfo;
    public final LinearLayout mFormatLayout;
    public final TextView mNameView;
    public final TextView mSizeView;
    public final TextView mStatusView;
    public final TextView mDetailView;

    public ArchiveFieldsBinding(DataBindingComponent cmp, View view, LinearLayout formatLayout,
            TextView nameView, TextView sizeView, TextView statusView, TextView detailView) {
        // One observable slot is reserved, and ArchiveInfoBinding uses slot 0 to watch the archive
        // item.
        super(cmp, view, 1);
        mFormatLayout = formatLayout;
        mNameView = nameView;
        mSizeView = sizeView;
        mStatusView = statusView;
        mDetailView = detailView;
    }
}
