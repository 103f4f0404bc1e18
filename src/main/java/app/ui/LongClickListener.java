package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.db.statements.ListPopupHolder;
import app.hex.state.SavedStateByteOutput;

import aterm.terminal.AbstractTerminal;

import com.dratenex.aterm.ATermActivity;
import com.dratenex.aterm.ActivityRecreator;
import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.protect.NativeUtil;

/**
 * Long-click handler that keeps its adapter, item and position for the native callback.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final Object data;
    public final Adapter source;
    public final int position;

    static {
        NativeUtil.classesInit0(111);
    }

    public LongClickListener(Adapter baseRecycleAdapter, Object obj, int i) {
        this.position = i;
        this.source = baseRecycleAdapter;
        this.data = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (position) {
            case 1: {
                // A row of the terminal session popup: rename the session it names.
                ActivityRecreator recreator = (ActivityRecreator) ((MultiTypeListAdapter) source).extra;
                if (recreator != null) {
                    ATermActivity activity = recreator.activity;
                    AbstractTerminal terminal = activity.sessionData.findTab((String) ((SavedStateByteOutput) data).owner);
                    if (terminal != null) {
                        activity.showEditSessionDialog(terminal);
                    }
                    ListPopupHolder popup = activity.disposable;
                    if (popup != null) {
                        popup.dismissPopup();
                    }
                }
                return true;
            }
            default:
                throw new UnsupportedOperationException("LongClickListener kind " + position);
        }
    }
}
