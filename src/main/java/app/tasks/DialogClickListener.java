/*
 * Dialog button handler whose mode selects the action. Modes 0 and 1 both call a Lua callback with
 * no arguments and then close the state. Any other mode reports a typed password to the dialog's
 * result holder.
 */
package app.tasks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dratenex.openapi.NmmApi;

import app.dialogs.PasswordInputDialog;
import app.files.AppUtils;
import app.storage.access.UmountSessionState;
import app.operation.LoadResult;

import mao.commons.jlua.LuaState;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object other;

    public DialogClickListener(int mode, Object owner, Object other) {
        this.mode = mode;
        this.owner = owner;
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface di, int p2) {
        LuaState lua;
        switch (mode) {
            case 0 : {
                NmmApi api = (NmmApi) owner;
                lua = (LuaState) other;
                // When isFunction() is false nothing is called and the state stays open; otherwise
                // close runs in finally whether or not the call throws.
                if (lua.isFunction()) {
                    try {
                        lua.call(0, 0);
                    } catch (Exception e) {
                        AppUtils.showExceptionDialog(api.getContext(), e);
                    } finally {
                        lua.close();
                    }
                }
                return;
            }
            case 1 : {
                NmmApi api = (NmmApi) owner;
                lua = (LuaState) other;
                if (lua.isFunction()) {
                    try {
                        lua.call(0, 0);
                    } catch (Exception e) {
                        AppUtils.showExceptionDialog(api.getContext(), e);
                    } finally {
                        lua.close();
                    }
                }
                return;
            }
            default: {
                PasswordInputDialog dialog = (PasswordInputDialog) owner;
                EditText editText = (EditText) other;
                // resultSent is set before delivery and stays set even when there is no holder to
                // receive the result.
                dialog.resultSent = true;
                UmountSessionState resultHolder = dialog.resultHolder;
                // LoadResult gets the entered text, the remember checkbox state and false as its
                // third argument.
                if(resultHolder != null) resultHolder.target.onResult(
                        new LoadResult(
                                editText.getText().toString(),
                                dialog.rememberCheckBox.isChecked(),
                                false
                        ));
            }
        }
    }
}
