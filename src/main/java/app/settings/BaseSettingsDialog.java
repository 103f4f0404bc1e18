package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.FileTask;
import app.data.Command;
import app.dialog4.BaseDialogFragment;
import app.files.AppExecutors;
import app.session.SessionViewModel;
import app.tasks.ArchiveTaskRunner;
import app.ui.ResourceTable;

import com.dratenex.aterm.DialogShowListener;
import com.dratenex.aterm.MultiTypeListAdapter;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import java.util.ArrayList;

/**
 * The list of saved commands (a SessionViewModel); a tapped one runs in the SettingsListener that
 * opened the list, and the list is saved when the dialog goes.
 */
public class BaseSettingsDialog extends BaseDialogFragment
{
    public SettingsListener listener;
    public SessionViewModel settings;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The screen that opened the list runs the command tapped in it.
        if (context instanceof SettingsListener) {
            listener = (SettingsListener) context;
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The commands load from the editor's database into settings.items.
        settings = new ViewModelProvider(this).get(SessionViewModel.class);
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Before the saved commands have loaded the list is not theirs, and nothing is saved.
        if (!settings.loaded) {
            return;
        }
        // The list as it stands, in its order, replaces the saved commands.
        ArrayList commands = new ArrayList();
        for (int i = 0; i < settings.items.size(); i++) {
            app.session.SavedState item = settings.items.get(i);
            Command command = new Command(item.enabled ? 1 : 0, item.startIndex, i, item.name, item.value, item.tag);
            command.cwd = item.label;
            commands.add(command);
        }
        ArchiveTaskRunner repository = settings.repository;
        ((AppExecutors) repository.executors).ioExecutor.execute(new FileTask(repository, commands, new MutableLiveData(), 24));
    }

    static
    {
        // Runs once at class initialization, ahead of any native call on this class.
        NativeUtil.classesInit0(198);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Tap a command to run it, hold it to edit it; "Add command" keeps the list open.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new MultiTypeListAdapter(settings, new ResourceTable(this)));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.run_command);
        builder.setView(list);
        builder.setNeutralButton(R.string.add_cmd, null);
        builder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, 23));
        return dialog;
    }
}
