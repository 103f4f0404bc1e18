/*
 * onChangeModel turns ArchiveMessage notifications into bits in mDirtyFlags, and executeBindings
 * snapshots and clears those bits. It then writes the message's password into the input, its text
 * and busy visibility into the title, and the archive path into the subtitle, each only when its
 * own mask is hit. Two listeners are built once in the constructor and attached only on a full
 * rebind.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.ActionDispatcher;
import app.archive.ArchiveMessage;
import app.vfs.FilePath;
import in.mfile.R;
import app.adapter.CodeTextWatcher;

/**
 * Path picker row: the title shows the model text only while busy, the subtitle shows the archive
 * path, and the edit field holds the folder name.
 */
public final class PathSelectBinding extends ActionInputBinding {
    /**
     * Lists the views that have ids but no binding expression, placing them at roots indices 4 to
     * 6.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CodeTextWatcher addPathOnTextChanged;
    public final ActionDispatcher titleOnClickListener;
    // variables
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.ll_path, 4);
        sViewsWithIds.put(R.id.btn_select_path, 5);
        sViewsWithIds.put(R.id.til_name, 6);
    }

    public PathSelectBinding(View root) {
        // Seven roots: the tagged views at indices 0 to 3 plus the three id-only views.
        this(root, mapBindings(root, 7, null, sViewsWithIds));
    }

    private PathSelectBinding(View root, Object[] roots) {
        // The superclass receives the select button, the edit field and two text views; this.model
        // and the views used below are inherited from it.
        super(null, root
                , (Button) roots[5]
                , (DrawableClickTextInputEditText) roots[2]
                , (TextView) roots[3]
                , (TextView) roots[1]
        );
        // these views are only checked for their type
        LinearLayout pathLayout = (LinearLayout) roots[4];
        TextInputLayout nameLayout = (TextInputLayout) roots[6];
        // Both listeners are created once and kept in final fields, so every full rebind attaches
        // the same instances.
        this.addPathOnTextChanged = new CodeTextWatcher(13, this);
        this.titleOnClickListener = new ActionDispatcher(11, this);
        this.input.setTag(null);
        ((RelativeLayout) roots[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the full-rebind bit and is part of every mask, including the one that
            // attaches the listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                return onChangeModel((ArchiveMessage) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeModel(ArchiveMessage object, int fieldId) {
        // Bits: 0x1 whole model, 0x2 archive (id 124), 0x4 password (106), 0x8 text (14). Other
        // ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        if (fieldId == 124) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }

        if (fieldId == 106) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }

        if (fieldId == 14) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleVisibility = View.VISIBLE;
        String subTitleText = null;
        ArchiveMessage viewModel = this.model;
        CharSequence titleText = null;
        String password = null;
        boolean viewModelBusy = false;
        FilePath archive = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // The subtitle text stays null when either the model or its archive is null, and it is
            // set to null below.
            if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    archive = viewModel.archive;
                }

                if (archive != null) {
                    subTitleText = archive.getPath();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    titleText = viewModel.text;
                }
            }
            // Busy has no bit of its own: only a whole-model change (0x1) or a full rebind (0x10)
            // rereads it. For example, a text-only change (0x8) leaves the title's visibility as
            // it was.
            if ((dirtyFlags & 0x11L) != 0) {
                if (viewModel != null) {
                    viewModelBusy = viewModel.busy;
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (viewModelBusy) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // With no model, busy is false and the title is hidden.
                titleVisibility = viewModelBusy ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    password = viewModel.password;
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.input, password);
        }
        // Runs only under the full-rebind bit, so ordinary field changes never reattach the
        // watchers.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.input, addPathOnTextChanged);
            TextViewBindingAdapter.setTextWatcher(this.titleView, titleOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.titleView.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subTitleText);
        }
    }
}
