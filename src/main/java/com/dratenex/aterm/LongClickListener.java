/*
 * Handles long clicks on five screens, with kind picking the branch and target cast to that
 * screen's type. Kind 0 opens the edit dialog for the current terminal, kind 1 a text dialog for a
 * hex data-type value, kind 2 a char dialog for a writable template node, and kind 3 and every
 * other kind show the dialog that FileManagerActivity.N returns for the current directory. Each
 * branch returns true only when it opened a dialog; false lets the view treat the long click as
 * unhandled.
 */
package com.dratenex.aterm;

import app.archive.FileBrowserViewModel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;

import aterm.terminal.AbstractTerminal;

import app.dialog4.BaseDialogFragment;

import com.dratenex.files.openable.FilePickerActivity;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.hexedit.viewmodel.DataTypeViewModel;
import com.dratenex.hexedit.viewmodel.DataTypeItem;
import com.dratenex.openapi.hex.template.Node;

import app.hex.codec.ScalarCodec;
import app.actions.ActionDispatcher;
import in.mfile.R;
import app.dialog2.TextInputDialog;
import app.dialog2.CharInputDialog;
import app.hexedit.template.TemplateNodeItem;
import app.ui.ActionHandler;
import app.vfs.FilePath;

// Long clicks on several screens; kind selects the target type.
public final class LongClickListener implements View.OnLongClickListener {

    /**
     * 0 to 3 have their own cases; any other value is treated as a file manager.
     */
    public final int kind;
    public final Object target;

    public LongClickListener(int event, Object ret) {
        this.kind = event;
        this.target = ret;
    }

    @Override
    public final boolean onLongClick(View v) {

        switch (kind) {

            case 0: {
                final ATermActivity activity = (ATermActivity) target;
                final TerminalTabs data = activity.sessionData;

                // sessionData is dereferenced without a check, so it must be set whenever this
                // listener can fire.
                final ObservableField sttermSessionList = (ObservableField) data.currentTerminal;
                final AbstractTerminal termSession = (AbstractTerminal) sttermSessionList.get();
                boolean retValue;

                // With no current terminal the click is not consumed.
                if (termSession != null) {
                    activity.showEditSessionDialog(termSession);
                    retValue = true;
                } else {
                    retValue = false;
                }
                return retValue;
            }

            case 1: {
                final DataTypeItem link = (DataTypeItem) target;
                final Context context = v.getContext();

                // Dialogs need a fragment manager, so a context that isn't an AppCompatActivity
                // leaves the click unhandled.
                if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                    final ScalarCodec dataType = link.format;
                    final String title = context.getString(R.string.edit_data_type);
                    final String hint = dataType.typeName();

                    String text;
                    try {
                        final DataTypeViewModel span = link.owner;
                        // A decoding failure becomes the dialog text, so the dialog still opens
                        // and shows the error message.
                        text = dataType.decode(span.buffer, span.bytesRead);
                    } catch (Exception e) {
                        text = e.getLocalizedMessage();
                    }

                    final Bundle args = new Bundle();
                    final TextInputDialog dialog = new TextInputDialog();
                    // Title, hint and text are passed under these argument keys.
                    args.putString("title_key", title);
                    args.putString("hint_key", hint);
                    args.putString("text_key", text);
                    dialog.setArguments(args);

                    // The result goes to ActionDispatcher code 25 for this item, set directly on
                    // the dialog field.
                    final ActionDispatcher actionsListener = new ActionDispatcher(25, link);
                    dialog.helper = actionsListener;

                    dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), null);

                    return true;
                } else {
                    return false;
                }
            }

            case 2: {
                final TemplateNodeItem nodeViewItem = (TemplateNodeItem) target;
                // notifyChange runs before any check, so it fires even when no dialog opens.
                nodeViewItem.notifyChange();
                final Node node = nodeViewItem.node;
                final Context context = v.getContext();

                if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                    // A node that can't be written leaves the click unhandled.
                    if (node.canWrite()) {
                        final String title = context.getString(R.string.template_node_edit_value);
                        final String hint = node.name();
                        // The value currently shown for the node becomes the starting text.
                        final CharSequence text = nodeViewItem.value();

                        final Bundle args = new Bundle();
                        final CharInputDialog dialog = new CharInputDialog();
                        args.putString("title_key", title);
                        args.putCharSequence("hint_key", hint);
                        args.putCharSequence("text_key", text);
                        dialog.setArguments(args);

                        // ActionHandler code 8 receives the result for this node.
                        final ActionHandler actionsListener = new ActionHandler(8, nodeViewItem);
                        dialog.helper = actionsListener;

                        dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), null);

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            case 3: {
                final FilePickerActivity activity = (FilePickerActivity) target;
                final int DEFAULT_FLAG = FilePickerActivity.initialMode;

                final Context ctx = activity.getApplicationContext();

                final FileBrowserViewModel browserModel = activity.fileBrowser.browser;

                FilePath targetFile = browserModel.currentDirectory();

                // The dialog is built from the application context and the browser's current
                // directory; a null result leaves the click unhandled.
                final BaseDialogFragment dialog = FileManagerActivity.N(
                    ctx,
                    browserModel,
                    targetFile
                );

                if (dialog != null) {
                    // Shown with the activity's fragment manager, and the click is consumed.
                    dialog.show(activity.getSupportFragmentManager(), null);
                    return true;
                } else {
                    return false;
                }

            }

            default : {
                final FileManagerActivity activity = (FileManagerActivity) target;
                // The navigator's title field holds the active browser model; without one, nothing
                // opens.
                FileBrowserViewModel browserModel = (FileBrowserViewModel) activity.navigator.title.get();

                if (browserModel != null) {

                    FilePath targetFile = browserModel.currentDirectory();

                    final BaseDialogFragment dialog = FileManagerActivity.N(
                        activity.getApplicationContext(),
                        browserModel,
                        targetFile
                    );

                    if (dialog != null) {
                        dialog.show(activity.getSupportFragmentManager(), null);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }


        }
    }

    /**
     * Fixes kind 1 for a data-type item; the inspector argument is not stored.
     */
    public LongClickListener(DataTypeViewModel inspector, DataTypeItem entry) {
        kind = 1;
        target = entry;
    }

}
