package app.ui;

import android.view.View;

import app.editor.ui.KeyShortcut;

import app.dialog4.InputDialogFragment;
import app.dialog4.StringCallback;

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
     * 21: the input dialog's positive button hands the text to its callback. 26: the batch rename
     * dialog's preview button works out the new names of the selected files
     * on the io executor; Buffer2 shows them for confirmation.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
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
            case 21: {
                // The positive button of InputDialogFragment: the entered text goes to the callback.
                InputDialogFragment dialog = (InputDialogFragment) data;
                String text = dialog.inputField.getText().toString();
                StringCallback callback = dialog.callback;
                if (callback != null) {
                    callback.onResult(text);
                }
                dialog.dismiss();
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionClickListener kind " + this.position);
        }
    }
}
