/*
 * Collects extraction options for the archive given by the "file_key" argument and then starts the
 * extraction. onAttach fills an ArchiveMessage with defaults taken from the file name, and
 * onCreateDialog binds it to the dialog_unarchive layout and wires its pickers. onClick turns the
 * edited values into an ArchiveFilterBrowser run by OperationRunner, then refreshes the main model
 * and closes. The ArchiveMessage is the state shared across these steps.
 */
package app.dialogs;

import app.archive.ArchiveFilterBrowser;
import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveMessage;
import app.files.AppUtils;
import app.names.NameUtils;
import app.notify.Messages;
import app.ui.ActionClickListener;
import app.ui.binding.ActionInputBinding;
import app.ui.binding.PathSelectBinding;
import app.ui.util.ArgConverter;
import app.vfs.FilePath;
import com.dratenex.files.operations.OperationRunner;
import in.mfile.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import java.nio.charset.Charset;

public class UnarchiveDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public ArchiveMainViewModel model;
    public ArchiveMessage state;
    public FilePath path;
    /**
     * The charset names the user may choose from. In onClick, any text not in this array becomes a
     * null charset.
     */
    public final String[] charsetNames = AppUtils.getEncodingNames();

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        model = ArgConverter.getMainModel((androidx.appcompat.app.AppCompatActivity) context);
        FilePath filePath = (FilePath) getArguments().getParcelable("file_key");
        path = filePath;

        if (path == null) {
            dismiss();
            return;
        }

        ArchiveMessage state = new ArchiveMessage();
        // archive starts as the archive's parent directory and password as the archive name
        // without its extension. onClick joins the two into the target path it passes on.
        state.archive = filePath.parent;
        state.text = "";
        String fileName = filePath.name;
        // busy is true for names ending in .zip or .zip.001, in any letter case.
        state.busy = fileName.toLowerCase().endsWith(".zip")
                || fileName.toLowerCase().endsWith(".zip.001");
        // For a .7z.001 part, the seven-character suffix is cut, so "data.7z.001" (11 chars) gives
        // "data". This check is case-sensitive, and any other name goes through
        // NameUtils.removeExtension.
        state.password = fileName.endsWith(".7z.001")
                ? fileName.substring(0, fileName.length() - 7)
                : NameUtils.removeExtension(fileName);
        this.state = state;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
        ActionInputBinding binding = (ActionInputBinding) Messages.inflateBinding(context, context, R.layout.dialog_unarchive, null);
        ArchiveMessage state = this.state;
        PathSelectBinding selectBinding = (PathSelectBinding) binding;
        selectBinding.updateRegistration(0, state);
        selectBinding.model = state;
        // mark the bound model as changed
        synchronized (selectBinding) {
            selectBinding.mDirtyFlags |= 1L;
        }
        selectBinding.notifyPropertyChanged(117);
        selectBinding.requestRebind();
        // Lets long subtitle text scroll inside its view.
        binding.subtitleView.setMovementMethod(new ScrollingMovementMethod());
        binding.button.setOnClickListener(new ActionClickListener(29, this));
        String charset = getString(R.string.charset_auto_detect);
        this.state.g(charset);
        binding.titleView.setOnClickListener(new com.dratenex.aterm.ActionClickListener(13, this, charset));

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.extract_file);
        builder.setView(binding.root);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new com.dratenex.aterm.DialogShowListener(this, dialog, 3));
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        ArchiveMessage archiveMessage = state;
        // An empty password field means the parent directory is used as is; otherwise the field's
        // text is resolved against it.
        FilePath archive = TextUtils.isEmpty(archiveMessage.password) ?
                archiveMessage.archive : archiveMessage.archive.resolve(archiveMessage.password);
        String charsetName = state.text.toString();

        // only accept charsets from the known list
        if (AppUtils.indexOfObject(charsetNames, charsetName) == -1) {
            charsetName = null;
        }

        ArchiveMainViewModel model = this.model;
        androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
        FilePath path = this.path;
        // A null charset is passed on when no known name was chosen.
        Charset charset = charsetName == null ? null : Charset.forName(charsetName);

        ArchiveFilterBrowser filterBrowser = new ArchiveFilterBrowser(context, path, archive, charset, model);
        // The task is handed to OperationRunner, and the dialog closes right after without waiting
        // for it to finish.
        OperationRunner.execute(filterBrowser);

        model.refresh();
        dismiss();
    }
}
