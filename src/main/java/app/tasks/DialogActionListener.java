/*
 * Dialog button handler whose mode picks one of two actions, with the three Object fields cast to
 * different types per mode. Mode 0 hands the text of an EditText to a Lua callback. Any other mode
 * starts a FilterOperation for a batch rename and dismisses the dialog.
 */
package app.tasks;

import app.archive.ArchiveMainViewModel;
import app.archive.FilterOperation;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dratenex.files.operations.OperationRunner;
import com.dratenex.openapi.NmmApi;

import app.files.AppUtils;

import app.dialogs.BatchRenameDialog;

import java.util.Map;

import mao.commons.jlua.LuaState;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object target;
    public final Object view;

    /**
     * Parameters map in order to owner, target and view; their real types depend on mode, as the
     * casts in onClick show.
     */
    public DialogActionListener(Object dialog, Object holder, Object editText, int mode) {
        this.mode = mode;
        this.owner = dialog;
        this.target = holder;
        this.view = editText;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        LuaState lua;
        switch (mode) {
            case 0 : {
                NmmApi api = (NmmApi) owner;
                lua = (LuaState) target;
                EditText editText = (EditText) view;
                // The Lua state is closed only on the path that makes the call; if isFunction() is
                // false or the text is null, it is left open.
                if (lua.isFunction()) {
                    Editable editable = editText.getText();
                    if (editable != null) {
                        try {
                            lua.pushString(editable.toString());
                            // Passes one argument, the text, and expects no results; an exception
                            // is shown in a dialog using the api's context.
                            lua.call(1, 0);
                        } catch (Exception e) {
                            AppUtils.showExceptionDialog(api.getContext(), e);
                        } finally {
                            lua.close();
                        }
                    }
                }
                return;
            }
            default : {
                BatchRenameDialog dialog = (BatchRenameDialog) owner;
                AppCompatActivity dialogHolder = (AppCompatActivity) target;
                Map m = (Map) view;
                ArchiveMainViewModel archiveMainViewModel = dialog.host;

                // The activity is passed twice, alongside the dialog host's view model and the
                // map; the dialog is dismissed right after the operation is handed to the runner.
                OperationRunner.execute(new FilterOperation(archiveMainViewModel, dialogHolder, m, dialogHolder));
                dialog.dismiss();
                return;
            }
        }
    }
}
