/*
 * Bottom-sheet dialog that lists the apps able to take a share intent and hands the intent to the
 * app the user picks. onCreate takes the intent from the arguments unless it is already set, then
 * runs the PickerViewModel query. onCreateView binds the sheet, fills the list through
 * PickerAdapter, and keeps the share button enabled only while an app is chosen. onCreateDialog
 * labels and wires both buttons once the dialog shows. onDestroyView unregisters the adapter's
 * list observer, so the view model's list stops feeding a discarded adapter.
 */
package app.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.ui.util.ArgConverter;
import app.ui.util2.FileDescriptors;
import app.ui3.DialogButtonForwarder;
import app.ui3.FileOpenDialog;

import app.ui.binding.TextListBinding;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import app.dialog4.BaseDialogFragment;

public class SimpleDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public TextListBinding presenter;
    public PickerViewModel viewModel;
    public Intent intent;

    static {
        NativeUtil.classesInit0(192);
    }

    /**
     * The intent to share comes as argument "key_intent"; the apps that take it are listed once.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent already set on the field takes precedence over the "key_intent" argument.
        if (this.intent == null) {
            this.intent = (Intent) requireArguments().getParcelable("key_intent");
        }
        this.viewModel = ArgConverter.getTerminalViewModel(this);
        if (this.intent != null) {
            this.viewModel.c(this.intent);
        }
    }

    /**
     * The sheet: the apps, one row each; a tap chooses one.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextListBinding binding = (TextListBinding) DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_shared_file_content, container, false);
        this.presenter = binding;
        binding.viewModel = this.viewModel;
        binding.invalidateAll();
        PickerAdapter.showIn(binding.recyclerView, inflater.getContext(), this.viewModel.events);
        // On an early change the dialog or its button may not exist yet; the show listener then
        // sets the enabled state itself.
        this.viewModel.navigation.observe(this, chosen -> {
            FileOpenDialog dialog = (FileOpenDialog) getDialog();
            if (dialog != null && dialog.positiveButton != null) {
                dialog.positiveButton.setEnabled(chosen != null);
            }
        });
        return binding.root;
    }

    /**
     * A bottom sheet whose buttons share with the chosen app or close it.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FileOpenDialog dialog = new FileOpenDialog((AppCompatActivity) requireActivity(), 0);
        dialog.setOnShowListener(shown -> {
            dialog.positiveButton.setText(R.string.label_share);
            // Reads the current choice here because the observer above skips any choice made
            // before the dialog had its buttons.
            dialog.positiveButton.setEnabled(this.viewModel.navigation.getValue() != null);
            dialog.positiveButton.setOnClickListener(new DialogButtonForwarder(dialog, this, 0));
            dialog.negativeButton.setText(R.string.cancel);
            dialog.negativeButton.setOnClickListener(new DialogButtonForwarder(dialog, this, 1));
        });
        return dialog;
    }

    /**
     * The positive button hands the intent to the chosen app; either button closes the sheet.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppInfo app = (AppInfo) this.viewModel.navigation.getValue();
        // The explicit component is set on a copy, so the stored intent stays unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE && app != null && this.intent != null) {
            ActivityInfo info = app.resolveInfo.activityInfo;
            FileDescriptors.startActivitySafely(requireActivity(), new Intent(this.intent).setClassName(info.packageName, info.name));
        }
        dismiss();
    }

    @Override
    public final void onDestroyView() {
        // Reads the adapter back from the RecyclerView to get its callback; this must happen
        // before the binding is cleared below.
        this.viewModel.events.removeOnListChangedCallback(((PickerAdapter) this.presenter.recyclerView.getAdapter()).callback);
        this.presenter = null;
        super.onDestroyView();
    }
}
