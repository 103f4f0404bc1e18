/*
 * Binds a terminal list row to a ServerItem. The title shows the SSH server as user and host
 * joined by "@", or a fixed local label when the item has no server, and the delete button is
 * hidden in that local case. No observable is registered, so the row updates only when a pass is
 * requested. invalidateAll sets bit 2 for the first one.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.common.view.DividerRelativeLayout;


import app.ssh.SshServer;


import servers.ServerItem;

public final class TerminalItemBinding extends ViewDataBinding {
    public final ImageButton deleteButton;
    public final TextView titleText;
    public long mDirtyFlags;
    /**
     * The item the row shows. A null item leaves the title null and the delete button visible.
     */
    public ServerItem terminal;
    
    public TerminalItemBinding(final View view) {
        this(view, ViewDataBinding.mapBindings(view, 3, null, null));
    }
    
    private TerminalItemBinding(final View view, final Object[] array) {
        super(null, view, 0);
        final ImageButton deleteButton = (ImageButton)array[2];
        final TextView titleText = (TextView)array[1];
        this.deleteButton = deleteButton;
        this.titleText = titleText;
        this.mDirtyFlags = -1L;
        this.deleteButton.setTag((Object)null);
        ((DividerRelativeLayout)array[0]).setTag((Object)null);
        this.titleText.setTag((Object)null);
        setRootTag(view);
        invalidateAll();
    }
    
    @Override
    public final void executeBindings() {
        long value;
        synchronized (this) {
            value = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ServerItem terminal = this.terminal;
        // Either bit 1 or bit 2 causes the refresh. invalidateAll sets bit 2.
        final long terminalFlags = value & 0x3L;
        int n = 0;
        String formattedString2 = null;
        if (terminalFlags != 0x0L) {
            boolean local;
            if (terminal != null) {
                final SshServer a = terminal.server;
                // local comes from the same null check on server as the title, so the label and
                // the button state match.
                formattedString2 = a == null ? "Local Terminal" : a.user + "@" + a.host;
                local = terminal.server == null;
            }
            else {
                local = false;
            }
            if (terminalFlags != 0x0L) {
                value |= local ? 0x8L : 0x4L;
            }
            // The delete button is hidden for the local terminal.
            if (local) {
                n = 8;
            }
        }
        if ((value & 0x3L) != 0x0L) {
            // n is 0 (VISIBLE) unless the item is local, in which case it is 8 (GONE).
            this.deleteButton.setVisibility(n);
            TextViewBindingAdapter.setText(this.titleText, formattedString2);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits with 2, which lies inside mask 0x3, so the first pass
            // fills both views.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // The constructor registers no observables, so there are no field notifications to act on.
        return false;
    }
}
