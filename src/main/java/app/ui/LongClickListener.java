/*
 * Long-click handler whose position picks one of two actions on the item in data, reaching the
 * owner through the MultiTypeListAdapter's extra field. Position 1 works on a terminal session
 * row, position 6 opens an edit dialog for a command row. Both consume the long click by returning
 * true.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.db.statements.ListPopupHolder;
import app.hex.state.SavedStateByteOutput;
import app.session.SavedState;

import aterm.terminal.AbstractTerminal;

import com.dratenex.aterm.ATermActivity;
import com.dratenex.aterm.ActivityRecreator;
import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.protect.NativeUtil;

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
                // With no recreator in extra nothing happens, yet the click is still consumed.
                if (recreator != null) {
                    ATermActivity activity = recreator.activity;
                    // The row's owner string is looked up among the activity's tabs; with no match
                    // the dialog is skipped but the popup still closes.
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
            case 6: {
                // A row of the command list: edit a copy of the command; OK puts it in the row's place.
                ResourceTable table = (ResourceTable) ((MultiTypeListAdapter) source).extra;
                SavedState command = (SavedState) data;
                // The table's owner must be a BaseSettingsDialog, which supplies both the title
                // string and the fragment manager.
                app.settings.BaseSettingsDialog owner = (app.settings.BaseSettingsDialog) table.owner;
                Bundle bundle = new Bundle();
                bundle.putString("key_title", owner.getString(in.mfile.R.string.edit_cmd));
                // The dialog receives a new SavedState built from the command's seven fields, not
                // the listed object itself.
                bundle.putParcelable("key_command", new SavedState(command.name, command.value, command.tag, command.label,
                        command.enabled, command.startIndex, command.endIndex));
                app.settings.ValueDialogFragment dialog = new app.settings.ValueDialogFragment();
                dialog.setArguments(bundle);
                dialog.colorFormatter = new ActionHandler(28, table);
                dialog.show(owner.getParentFragmentManager(), null);
                return true;
            }
            default:
                // Any other position throws, so a listener built with an unhandled position fails
                // on its first long click.
                throw new UnsupportedOperationException("LongClickListener kind " + position);
        }
    }
}
