/*
 * Binds TerminalTabs to a terminal screen, keeping the header title in step with the title of the
 * currently selected terminal. Only tabs.currentTerminal is observed: a new value there sets bit
 * 0x1 through onFieldChange, and the next executeBindings rereads the terminal and rewrites the
 * title.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalView;

import com.dratenex.aterm.TerminalTabs;
import com.dratenex.common.view.DividerRecyclerView;

import in.mfile.R;

public final class TerminalBinding extends TerminalActivityBinding {

    /**
     * Positions in the mapBindings array for id-only views, from the header at 2 to the extra-keys
     * row at 8; the constructor reads them by these indices.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.term_header, 2);
        sViewsWithIds.put(R.id.term_header_title, 3);
        sViewsWithIds.put(R.id.arrow_down, 4);
        sViewsWithIds.put(R.id.btn_nav_add_term, 5);
        sViewsWithIds.put(R.id.btn__nav_overflow, 6);
        sViewsWithIds.put(R.id.emulator_view, 7);
        sViewsWithIds.put(R.id.extra_keys, 8);
    }
    // dirty flag bits:
    // 0x1 - tabs.currentTerminal
    // 0x4 - rebind everything
    public final TextView titleView;

    public long mDirtyFlags = -1L;

    public TerminalBinding(View root) {
        // Nine slots: the LinearLayout root at 0, the title text view at 1, and id-only views at 2
        // to 8.
        this(root, ViewDataBinding.mapBindings(root, 9, null, sViewsWithIds));
    }

    private TerminalBinding(View root, Object[] bindings) {
        super(null, root, (ImageButton) bindings[5], (ImageButton) bindings[6], (TerminalView) bindings[7],
                (DividerRecyclerView) bindings[8], (LinearLayout) bindings[0], (LinearLayout) bindings[2],
                (RelativeLayout) bindings[3]);
        // titleView is the one view this subclass binds itself; the others go to
        // TerminalActivityBinding.
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.keysLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces every bit with 0x4 so the title is rewritten on the next bind.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentTerminal((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentTerminal(ObservableField currentTerminal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TerminalTabs tabs = mViewModel;
        // 0x7 covers the terminal-field bit and the full-rebind bit. The title is the only bound
        // value, so this one mask decides the whole bind.
        long titleDirty = dirtyFlags & 0x7L;
        // tabs.currentTerminal.g.getTitle()
        String dGTitle = null;

        if (titleDirty != 0) {
            ObservableField currentTerminal = (tabs != null) ? (ObservableField) tabs.currentTerminal : null;
            // Only the field holding the current terminal is registered, not the terminal object.
            // Switching terminals refreshes the title, but a title change inside the same terminal
            // does not reach this binding by itself. A null model or an empty field leaves the
            // title null.
            updateRegistration(0, currentTerminal);
            AbstractTerminal dG = (currentTerminal != null) ? (AbstractTerminal) currentTerminal.get() : null;
            if (dG != null) {
                dGTitle = dG.getTitle();
            }
        }
        if (titleDirty != 0) {
            TextViewBindingAdapter.setText(this.titleView, dGTitle);
        }
    }
}
