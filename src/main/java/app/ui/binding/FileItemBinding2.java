/*
 * Binds a list row for a ProviderItem. The summary view shows the item's record path, and the
 * title shows a location built from the record. The observed item sets one dirty bit per reported
 * field id, and executeBindings recomputes and resets only the text whose mask includes a set bit.
 * The title is a URI under the remote or SAF mount roots and a plain path elsewhere. When the
 * checksum string is empty, the title is the record description.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import in.mfile.R;
import app.mount.MountManager;
import storage.ProviderItem;
import app.model.Record;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

public final class FileItemBinding2 extends ItemHeaderBinding2 {
    public FileItemBinding2(DataBindingComponent bindingComponent, View root, ImageButton icon, TextView summary, TextView title) {
        super(bindingComponent, root, icon, summary, title);
    }

    public FileItemBinding2(View root) {
        // There are five slots: 0 to 2 hold the root layout and the two text views, and 3 and 4
        // hold the views found by id.
        this(root, ViewDataBinding.mapBindings(root, 5, null, sIdsToViews));
    }

    private FileItemBinding2(View root, Object[] bindings) {
        this(null, root, (ImageButton) bindings[4], (TextView) bindings[2], (TextView) bindings[1]);
        this.dirtyFlags = -1L;
        ((RelativeLayout) bindings[0]).setTag(null);
        this.titleView.setTag(null);
        this.summaryView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static final SparseIntArray sIdsToViews;

    static {
        sIdsToViews = new SparseIntArray();
        sIdsToViews.put(R.id.icon, 3);
        sIdsToViews.put(R.id.action_overflow, 4);
    }

    public long dirtyFlags;

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        java.lang.String nameRemoteUriToStringRemoteUri = null;
        ProviderItem viewHolder = viewModel;
        java.lang.String pathRO = null;


        // Bits are 0x1 for field id 0 (whole item), 0x2 for field id 170, 0x4 for field id 25 and
        // 0x8 for a full rebind. The summary mask 0xb takes 0x2 and the title mask 0xd takes 0x4,
        // so a change to id 170 re-reads only the path.
        if ((dirtyFlags & 0xfL) != 0) {

            if (((dirtyFlags & 0xbL) != 0)) {

                if (viewHolder != null) {
                    pathRO = viewHolder.provider.path;
                }
            }

            if (((dirtyFlags & 0xdL) != 0) && viewHolder != null) {
                Record record = viewHolder.provider;
                // The checksum string is resolved as a file path; the description is used when
                // that string is null or empty, since TextUtils.isEmpty treats both the same.
                if (!TextUtils.isEmpty(record.checksum)) {
                    FilePath file = FileSystemRegistry.resolve(record.checksum);
                    // remote and SAF locations are shown as URIs, everything else as a plain path
                    if (file.startsWith(MountManager.remoteRoot)) {
                        FilePath remoteBase = MountManager.trimToRemote(file);
                        nameRemoteUriToStringRemoteUri = new Uri.Builder().scheme(remoteBase.parent.name)
                                .encodedAuthority(remoteBase.name).appendEncodedPath(file.relativePath(remoteBase))
                                .build().toString();
                    } else if (file.startsWith(MountManager.safRoot)) {
                        FilePath safBase = MountManager.trimToSaf(file);
                        // The URI has the same shape, using the fixed scheme "saf", the SAF base's
                        // name as authority and the path relative to that base.
                        nameRemoteUriToStringRemoteUri = new Uri.Builder().scheme("saf")
                                .encodedAuthority(safBase.name).appendEncodedPath(file.relativePath(safBase))
                                .build().toString();
                    } else {
                        nameRemoteUriToStringRemoteUri = file.getPath();
                    }
                } else {
                    nameRemoteUriToStringRemoteUri = record.description;
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, nameRemoteUriToStringRemoteUri);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.summaryView, pathRO);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks, so a full rebind refreshes title and summary.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                return onChangeViewHolder((ProviderItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewHolder(ProviderItem ViewHolder, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

}
