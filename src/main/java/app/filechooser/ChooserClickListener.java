/*
 * Handles clicks for the file chooser, with kind selecting the action. Kind 0 shows a popup of
 * mount points. Kind 1 asks for a new folder name. Kind 2 confirms the current choice to the
 * fragment's ChooserResultListener. Kind 3 lists the storage types that can be added. Any other
 * kind opens an encoding chooser. Answers from the dialogs come back through ChooserCallbacks
 * instances bound to the same fragment, so every branch works only through the fragment's public
 * fields and its StorageViewModel.
 */
package app.filechooser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.actions.ActionCallback;
import app.db.statements.ListPopupHolder;
import app.dialog4.InputDialogFragment;
import app.dialog4.ItemsDialogFragment;
import app.dialog4.SingleChoiceDialogFragment;
import app.files.AppUtils;
import app.files.TextEncoding;
import app.files.task.ChoiceCallback;
import app.storage.StorageViewModel;
import app.storagetype.StorageType;
import app.ui.RecyclerAdapter;

import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import androidx.fragment.app.FragmentManager;

import in.mfile.R;

import java.util.LinkedHashMap;

public final class ChooserClickListener implements View.OnClickListener {

    public final int kind;
    public final FileChooserFragment fragment;

    public ChooserClickListener(FileChooserFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FileChooserFragment chooser = fragment;
                // The popup is rebuilt on every click and kept in fragment.scanner so onDestroy
                // can dismiss it. Its adapter wraps the live mountPoints list, and row picks go to
                // an ActionCallback on the fragment.
                chooser.viewModel.observeMountPoints((androidx.appcompat.app.AppCompatActivity) chooser.getActivity());
                chooser.scanner = new ListPopupHolder(chooser.getActivity());
                RecyclerAdapter adapter = new RecyclerAdapter(chooser.viewModel.mountPoints, new ActionCallback(21, chooser));
                chooser.scanner.setAdapter2(adapter);
                chooser.scanner.showAnchoredTo(chooser.binding.dividerLayout);
                break;
            case 1:
                chooser = fragment;
                FragmentManager supportFragmentManager = chooser.getParentFragmentManager();
                // The input starts empty, and the answer arrives at ChooserCallbacks.onResult,
                // which creates the entry under the current directory.
                InputDialogFragment instance = InputDialogFragment.newInstance(chooser.getString(R.string.create_folder), chooser.getString(R.string.create_folder_input_hint), "", 1, "");
                instance.callback = new ChooserCallbacks(chooser);
                instance.show(supportFragmentManager, null);
                break;
            case 2:
                chooser = fragment;
                StorageViewModel viewModel = chooser.viewModel;
                // pathLabel holds the charset name set by ChooserCallbacks.onEncoding. It is read
                // before branching because only the save branch uses it.
                String encodingName = (String) viewModel.pathLabel.get();
                // When sortOrder is false, the current directory itself is confirmed with no
                // encoding. The dialog then closes even if there is no listener or no current
                // path.
                if (!viewModel.sortOrder.get()) {
                    FilePath filePath = (FilePath) viewModel.currentPath.get();
                    ChooserResultListener chooserResultListener = chooser.listener;
                    if ((chooserResultListener != null) && filePath != null) {
                        chooserResultListener.onPathConfirmed(filePath, null);
                    }
                    chooser.dismiss();
                } else {
                    String fileName = (String) viewModel.titleLabel.get();
                    // A null, empty or whitespace-only name shows a toast and keeps the dialog
                    // open.
                    if ((fileName == null) || ("".equals(fileName.trim()))) {
                        BaseApp.showToastRes(R.string.empty_text);
                    } else if (chooser.listener != null) {
                        FilePath filePath = (FilePath) chooser.viewModel.currentPath.get();
                        if (filePath != null) {
                            // The trimmed name is resolved against the current directory to form
                            // the target file.
                            filePath = filePath.resolve(fileName.trim());
                            // An unknown charset name falls back to TextEncoding.UTF8, so this
                            // branch always passes a looked-up or default encoding.
                            TextEncoding charset = (TextEncoding) TextEncoding.ENCODINGS.get(encodingName);
                            chooser.listener.onPathConfirmed(filePath, charset == null ? TextEncoding.UTF8 : charset);
                        }
                        // Dismissed even when the current path is null, in which case the listener
                        // is not called.
                        chooser.dismiss();
                    }
                }
                break;
            case 3:
                chooser = fragment;
                String string = chooser.getString(R.string.add_storage);
                // Items are the labels of all StorageType values in declaration order, and the
                // picked index is passed to ChooserCallbacks.onIndexSelected.
                StorageType[] values = StorageType.values();
                String[] items = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    items[i] = values[i].label;
                }
                // Title and labels travel in the dialog's arguments bundle rather than through
                // setters.
                Bundle bundle = new Bundle();
                ItemsDialogFragment itemsDialog = new ItemsDialogFragment();
                bundle.putString("title_key", string);
                bundle.putStringArray("items_key", items);
                itemsDialog.setArguments(bundle);
                itemsDialog.callback = new ChooserCallbacks(chooser);
                itemsDialog.show(chooser.getParentFragmentManager(), null);
                break;
            default:
                chooser = fragment;
                String charsetName = (String) chooser.viewModel.pathLabel.get();
                // With no charset name in pathLabel, the click does nothing.
                if (!TextUtils.isEmpty(charsetName)) {

                    String title = chooser.getString(R.string.select_encoding);
                    ChooserCallbacks callback = new ChooserCallbacks(chooser);

                    LinkedHashMap encodings = TextEncoding.ENCODINGS;
                    // Choices are the ENCODINGS keys in the map's iteration order, and checkedItem
                    // is the position of the current name among them.
                    String[] choices = (String[]) encodings.keySet().toArray(new String[0]);

                    int checkedItem = AppUtils.indexOfObject(choices, charsetName);

                    SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment.newInstance(title, choices,
                            checkedItem);
                    // ChoiceCallback gets the same choices array and map along with the
                    // ChooserCallbacks, which implements onEncoding.
                    dialog.callback = new ChoiceCallback(callback, choices, encodings, 4);
                    dialog.show(chooser.getParentFragmentManager(), null);
                }
                break;
        }
    }
}
