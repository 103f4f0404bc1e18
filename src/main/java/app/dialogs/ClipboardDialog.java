/*
 * Lists the clipboard entries held by the main view model in a dialog, with swipe handling
 * attached through an ItemTouchHelper. onAttach fetches the model and shows a toast about swiping
 * left to delete. onCreateDialog binds a TemplateAdapter to the observable list model.countValue,
 * so the rows follow changes to that list, and builds the title from model.sortMode.
 */
package app.dialogs;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import app.archive.ArchiveMainViewModel;
import app.torrenix.TemplateAdapter;
import app.ui.util.ArgConverter;
import com.dratenex.base.BaseApp;
import in.mfile.R;

public class ClipboardDialog extends androidx.fragment.app.DialogFragment {
    public ArchiveMainViewModel model;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        model = ArgConverter.getMainModel((androidx.appcompat.app.AppCompatActivity) context);
        BaseApp.showToastRes(R.string.swipe_left_deletion_prompt);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
        RecyclerView list = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recycler_view, null);
        new androidx.recyclerview.widget.ItemTouchHelper(new com.dratenex.aterm.ItemTouchCallback(3, this)).attachToRecyclerView(list);

        // bind the adapter to the clipboard entries and observe their changes
        ObservableArrayList clips = model.countValue;
        TemplateAdapter adapter = new TemplateAdapter(2);
        ObservableList source = adapter.entries;
        // Detaches from the old source before observing the new one, so an adapter never gets
        // updates from two lists. The rows are then refreshed.
        if (source != clips) {
            if (source != null) {
                source.removeOnListChangedCallback(adapter.listener);
            }
            adapter.entries = clips;
            if (clips != null) {
                if (adapter.listener == null) {
                    // The listener is created once per adapter and reused for any later source
                    // list.
                    adapter.listener = new com.dratenex.nmm.WeakObserver(adapter);
                }
                adapter.entries.addOnListChangedCallback(adapter.listener);
            }
            adapter.notifyDataSetChanged();
        }
        list.setAdapter(adapter);

        StringBuilder titleBuilder = new StringBuilder()
                .append(getString(R.string.clipboard))
                .append("(");

        // sortMode 1 appends the copy label and 2 the move label; any other value appends the
        // empty label. The result always sits in parentheses after the clipboard label.
        int mode = model.sortMode;
        String tail = mode == 1 ? getString(R.string.copy)
                : mode == 2 ? getString(R.string.move) : getString(R.string.empty);
        titleBuilder.append(tail).append(")");

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        androidx.appcompat.app.AlertDialog.Builder params = builder;
        params.setTitle(titleBuilder.toString());
        params.setView(list);
        // Close has a null listener, so it only dismisses the dialog.
        builder.setPositiveButton(R.string.close, null);
        return builder.create();
    }
}
