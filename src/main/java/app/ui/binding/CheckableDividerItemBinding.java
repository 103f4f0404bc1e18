/*
 * Binds one checkable divider row. The row's text comes from the session's state, and its checked
 * mark comes from comparing the session's owner with the id of the terminal held in the
 * controller's currentTerminal field. The constructor maps the layout's views and forces a full
 * rebind, and executeBindings then applies whatever dirty bits have built up. Because
 * currentTerminal is observed through updateRegistration, a change to it reaches onFieldChange.
 * For change id 0 that sets bit 0x1, so the next pass refreshes only the checked mark and leaves
 * the text alone.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import aterm.terminal.AbstractTerminal;

import com.dratenex.aterm.TerminalTabs;
import com.dratenex.common.view.CheckableDividerRelativeLayout;

import app.hex.state.SavedStateByteOutput;
import in.mfile.R;

public final class CheckableDividerItemBinding extends ImageButtonTextBinding {
    public long dirtyFlags;
    /**
     * Maps the delete button's view id to slot 2 of the bindings array, because that view has no
     * binding tag of its own. The constructor then reads slot 2 as the ImageButton.
     */
    public static final SparseIntArray callbacks = new SparseIntArray();
    public final CheckableDividerRelativeLayout checkable;

    static {
        callbacks.put(R.id.btn_delete, 2);
    }

    public CheckableDividerItemBinding(View root) {
        // Three slots: 0 is the checkable root layout, 1 the text view and 2 the delete button.
        this(root, ViewDataBinding.mapBindings(root, 3, null, callbacks));
    }

    private CheckableDividerItemBinding(View root, Object[] bindings) {
        super(null, root, (ImageButton) bindings[2], (TextView) bindings[1]);
        this.dirtyFlags = -1L;
        this.checkable = (CheckableDividerRelativeLayout) bindings[0];
        this.checkable.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the -1 with bit 0x8, which lies in both the 0xF and 0xA masks, so
        // the first pass sets both the checked mark and the text.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SavedStateByteOutput byteOutput = this.session;
        boolean sessionInstanceIsController = false;
        String byteOutputMData = null;
        TerminalTabs terminalTabs = this.controller;
        if ((0xF & dirty) != 0) {
            if (byteOutput != null) {
                byteOutputMData = (String) byteOutput.owner;
            }
            ObservableField terminalTabsM = null;
            if (terminalTabs != null) {
                terminalTabsM = (ObservableField) terminalTabs.currentTerminal;
            }
            // Registering field 0 on each pass keeps the observation on whichever currentTerminal
            // field the controller holds now. Passing null drops the observation.
            updateRegistration(0, terminalTabsM);
            AbstractTerminal abstractTerminal = null;
            if (terminalTabsM != null) {
                abstractTerminal = (AbstractTerminal) terminalTabsM.get();
            }
            String abstractTerminalH = null;
            if (abstractTerminal != null) {
                abstractTerminalH = abstractTerminal.getId();
            }
            // Checked when this item belongs to the terminal currently shown.
            sessionInstanceIsController = byteOutputMData == abstractTerminalH;
        }
        if ((0xA & dirty) != 0) {
            if (byteOutput != null) {
                // byteOutputMData is reused here: after the comparison above it is replaced by the
                // session's state, which is the value the text view shows.
                byteOutputMData = (String) byteOutput.state;
            }
        }

        if ((0xF & dirty) != 0) {
            this.checkable.setChecked(sessionInstanceIsController);
        }
        if ((0xA & dirty) != 0) {
            TextViewBindingAdapter.setText(this.text, byteOutputMData);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int fieldId, int changeId, Object object) {
        if (fieldId != 0) {
            return false;
        }
        ObservableField newVal = (ObservableField) object;
        if (changeId == 0) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 0x1L;
            }
            return true;
        }
        return false;
    }
}
