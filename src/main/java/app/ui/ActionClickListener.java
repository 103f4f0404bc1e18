package app.ui;

import android.view.View;

import app.dialog4.InputDialogFragment;
import app.dialog4.StringCallback;
import app.editor.ui.KeyShortcut;
import app.sidebar.ExpandableAdapter;

import com.dratenex.protect.NativeUtil;

/**
 * Click handler carrying a position and an object whose meaning depends on the constructor used.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object data;
    public final int position;

    static {
        NativeUtil.classesInit0(112);
    }

    public ActionClickListener(int i, Object obj) {
        this.position = i;
        this.data = obj;
    }

    /**
     * The adapter argument is not stored; position is always 0 here.
     */
    public ActionClickListener(RecyclerAdapter adapter, KeyShortcut keyShortcut) {
        this.position = 0;
        this.data = keyShortcut;
    }

    /**
     * 10: the hex data inspector's edit dialog writes the value at the cursor.
     * 21: the input dialog's positive button hands the text to its callback. 26: the batch rename
     * dialog's preview button works out the new names of the selected files
     * on the io executor; Buffer2 shows them for confirmation. 27: the charset dialog's convert
     * button starts the conversion of the selected files.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.data instanceof KeyShortcut) {
            // A recent file of the text editor's drawer opens in a tab and the drawer closes.
            com.dratenex.nmm.TextEditorActivity activity = (com.dratenex.nmm.TextEditorActivity) view.getContext();
            activity.openFile(app.vfs.FileSystemRegistry.fromPath(((KeyShortcut) this.data).key.subtitle), null, 0, false);
            activity.binding.drawerLayout.closeDrawers();
            return;
        }
        switch (this.position) {
            case 26: {
                app.dialogs.BatchRenameDialog dialog = (app.dialogs.BatchRenameDialog) this.data;
                app.format.ParcelableState state = dialog.viewModel.state;
                int startNumber;
                try {
                    startNumber = Integer.parseInt(String.valueOf(state.summary));
                } catch (NumberFormatException e) {
                    startNumber = 1;
                }
                app.dialogs.RenameOptions options = new app.dialogs.RenameOptions();
                options.search = state.hint == null ? null : state.hint.toString();
                options.replacement = state.key;
                options.skipReplace = android.text.TextUtils.isEmpty(options.search);
                options.useRegex = state.enabled;
                options.dialog = dialog;
                androidx.lifecycle.MutableLiveData result = new androidx.lifecycle.MutableLiveData();
                com.dratenex.base.BaseApp.instance.dbExecutor.ioExecutor.execute(new app.archive.RenameTask(dialog.host.l(), String.valueOf(state.label), startNumber, options, result));
                result.observe(dialog, new com.dratenex.aterm.Buffer2(15, dialog));
                return;
            }
            case 27: {
                // The charset dialog's convert button: the file name filter must compile as a
                // regular expression, or its message shows on the field and the dialog stays open.
                app.dialogs.CharsetConvertDialog dialog = (app.dialogs.CharsetConvertDialog) this.data;
                app.archive.ArchiveOption options = dialog.options;
                app.files.NameFilter filter = null;
                if (!android.text.TextUtils.isEmpty(options.key)) {
                    try {
                        mao.commons.regex.pcre2.CompiledRegex.compile(options.key);
                    } catch (Exception e) {
                        dialog.binding.inputLayout.setError(app.files.AppUtils.createMonospaceText(e.getMessage()));
                        dialog.binding.inputLayout.setErrorEnabled(true);
                        return;
                    }
                    filter = new app.files.NameFilter(options.key, true);
                }
                // A folder's own files, or with subfolders down to the maximum depth (no limit
                // when it is blank).
                int depth = 1;
                if (options.checked) {
                    try {
                        depth = Integer.parseInt(options.value);
                    } catch (NumberFormatException e) {
                        depth = Integer.MAX_VALUE;
                    }
                }
                androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) dialog.requireActivity();
                // label is the source charset (the auto-detect label detects it), summary the target.
                com.dratenex.files.operations.OperationRunner.execute(new app.archive.ShareOperation(activity, dialog.host.l(), String.valueOf(options.label), String.valueOf(options.summary), filter, depth, dialog.host));
                dialog.dismiss();
                return;
            }
            case 18: {
                // A drawer section's header shows or hides the section's rows.
                ExpandableAdapter adapter = (ExpandableAdapter) this.data;
                adapter.expanded = !adapter.expanded;
                int count = adapter.items.size();
                if (adapter.expanded) {
                    adapter.notifyItemRangeInserted(1, count);
                } else {
                    adapter.notifyItemRangeRemoved(1, count);
                }
                adapter.notifyItemChanged(0);
                return;
            }
            case 10: {
                // The hex data inspector's edit dialog: OK writes the value's bytes at the cursor;
                // a value that does not encode shows its message and the dialog stays open.
                app.dialog2.TextInputDialog dialog = (app.dialog2.TextInputDialog) this.data;
                try {
                    dialog.helper.applyValue(dialog.editText.getText());
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.showError(e.getLocalizedMessage());
                }
                return;
            }
            case 21: {
                // The input dialog's OK: its text goes to the callback and the dialog closes.
                InputDialogFragment dialog = (InputDialogFragment) this.data;
                StringCallback callback = dialog.callback;
                if (callback != null) {
                    callback.onResult(dialog.inputField.getText().toString());
                }
                dialog.dismiss();
                return;
            }
            case 4: {
                // The new-terminal dialog's neutral button: a new SSH server, which the server
                // dialog saves into this dialog's list (its controller's target).
                com.dratenex.aterm.DiffOverlayView overlay = (com.dratenex.aterm.DiffOverlayView) this.data;
                android.os.Bundle args = new android.os.Bundle();
                args.putInt("title_key", in.mfile.R.string.new_ssh_server);
                args.putParcelable("key_options", new state.EditorState());
                com.dratenex.aterm.CreateSshServerDialog dialog = new com.dratenex.aterm.CreateSshServerDialog();
                dialog.setArguments(args);
                dialog.controller = new ActionHandler(1, overlay);
                dialog.show(overlay.getParentFragmentManager(), null);
                return;
            }
            case 6: {
                // The SMB dialog's OK: an empty host shows on its field and the dialog stays open;
                // otherwise the connection travels as smb://host:port/path with the login, domain
                // and protocol switches as query parameters, the form SearchMountTask and SmbProfile
                // read back.
                app.dialog5.SmbDialog dialog = (app.dialog5.SmbDialog) this.data;
                app.connection.SmbProfile profile = dialog.viewModel;
                String host = profile.host.trim();
                if (android.text.TextUtils.isEmpty(host)) {
                    dialog.binding.inputLayout.setError(dialog.getString(in.mfile.R.string.empty_host));
                    return;
                }
                String port = profile.port.trim();
                android.net.Uri uri = new android.net.Uri.Builder().scheme("smb")
                        .encodedAuthority(android.text.TextUtils.isEmpty(port) ? host : host + ":" + port)
                        .path(profile.path.trim())
                        .appendQueryParameter("username", profile.username)
                        .appendQueryParameter("password", profile.password)
                        .appendQueryParameter("domain", profile.domain)
                        .appendQueryParameter("smb3", profile.smb3 ? "1" : "0")
                        .appendQueryParameter("encryption", profile.encryption ? "1" : "0")
                        .build();
                String name = android.text.TextUtils.isEmpty(profile.label) ? host : profile.label;
                if (dialog.listener != null) {
                    dialog.listener.onUriPicked(profile.name, name, uri);
                }
                dialog.dismiss();
                return;
            }
            case 7: {
                // The WebDAV dialog's OK: an http(s) address is required; the login goes with it
                // as query parameters, the form SearchMountTask and UrlProfile read back.
                app.dialog5.HttpDialog dialog = (app.dialog5.HttpDialog) this.data;
                app.connection.UrlProfile profile = dialog.model;
                android.net.Uri uri = android.net.Uri.parse(profile.uri.trim());
                String scheme = uri.getScheme();
                if (android.text.TextUtils.isEmpty(uri.getHost()) || !("http".equals(scheme) || "https".equals(scheme))) {
                    dialog.binding.lengthLayout.setError(dialog.getString(in.mfile.R.string.invalid_url));
                    return;
                }
                android.net.Uri address = uri.buildUpon().clearQuery()
                        .appendQueryParameter("username", profile.username)
                        .appendQueryParameter("password", profile.password)
                        .build();
                String name = android.text.TextUtils.isEmpty(profile.label) ? uri.getHost() : profile.label;
                if (dialog.listener != null) {
                    dialog.listener.onUriPicked(profile.name, name, address);
                }
                dialog.dismiss();
                return;
            }
            case 28:
            case 29: {
                // Browse beside the target folder of the create archive (28) and extract (29)
                // dialogs: a folder chooser from that folder, whose choice becomes the target
                // (ActionHandler 33 and 32).
                androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) this.data;
                boolean extract = this.position == 29;
                app.vfs.FilePath folder = extract ? ((app.dialogs.UnarchiveDialog) dialog).state.archive : ((app.dialogs.CreateArchiveDialog) dialog).viewModel.options.archive;
                app.filechooser.FileChooserFragment chooser = app.filechooser.FileChooserFragment.newInstance(2, extract ? in.mfile.R.string.extract_file : in.mfile.R.string.create_archive, folder, null);
                chooser.listener = new ActionHandler(extract ? 32 : 33, dialog);
                chooser.show(dialog.getParentFragmentManager(), "select_path");
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionClickListener kind " + this.position);
        }
    }
}
