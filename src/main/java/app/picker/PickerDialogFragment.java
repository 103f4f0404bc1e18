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

import app.files.MimeTypes;
import app.model.Association;
import app.ui.util.ArgConverter;
import app.ui.util2.FileDescriptors;
import app.ui3.FileOpenDialog;

import app.model.Presenter;
import app.ui.binding.AbstractListBinding;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import app.dialog4.BaseDialogFragment;

/**
 * Dialog listing apps that can handle an intent; it also acts as the button click listener for its
 * own dialog.
 */
public class PickerDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public PickerViewModel viewModel;
    public Intent intent;
    public FilePath fragment;
    public Presenter presenter;
    public AbstractListBinding binding;
    /**
     * Starts false on each new instance.
     */
    public boolean dismissed = false;

    static {
        NativeUtil.classesInit0(185);
    }

    /**
     * Factory; instances are expected to come from here rather than the bare constructor. The
     * dialog is retained, so the file, intent and presenter stay with it.
     */
    public static PickerDialogFragment Z(FilePath fragment, Intent intent, Presenter p, boolean b) {
        PickerDialogFragment dialog = new PickerDialogFragment();
        dialog.fragment = fragment;
        dialog.intent = intent;
        dialog.presenter = p;
        return dialog;
    }

    /**
     * The apps that take the intent are listed once, when the dialog is made.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        AbstractListBinding binding = (AbstractListBinding) DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_open_file_content, container, false);
        this.binding = binding;
        binding.item = this.viewModel;
        binding.invalidateAll();
        PickerAdapter.showIn(binding.listView, inflater.getContext(), this.viewModel.events);
        // "Open as" asks for a type; the apps for that type are then listed (DispatchListener kind 20).
        binding.actionButton.setOnClickListener(v -> {
            String[] modes = getResources().getStringArray(R.array.open_as_types);
            app.dialog4.ListDialogFragment types = app.dialog4.ListDialogFragment.Z(getString(R.string.label_open_as), modes);
            types.callback = new app.archive.DispatchListener(20, this, modes);
            types.show(getParentFragmentManager(), "open_as");
        });
        this.viewModel.navigation.observe(this, chosen -> a0());
        return binding.root;
    }

    /**
     * The open buttons follow whether an app is chosen; before the dialog shows, that waits for
     * its show listener.
     */
    public final void a0() {
        FileOpenDialog dialog = (FileOpenDialog) getDialog();
        if (dialog == null || dialog.positiveButton == null || !dialog.isShowing()) {
            this.dismissed = true;
            return;
        }
        this.dismissed = false;
        boolean enabled = this.viewModel.navigation.getValue() != null;
        dialog.positiveButton.setEnabled(enabled);
        dialog.negativeButton.setEnabled(enabled);
    }

    /**
     * "Always" (positive) keeps the chosen app for the file's extension, "Just once" does not;
     * both open the file with it.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppInfo app = (AppInfo) this.viewModel.navigation.getValue();
        if (app == null || this.intent == null) {
            return;
        }
        ActivityInfo info = app.resolveInfo.activityInfo;
        Intent launch = new Intent(this.intent).setClassName(info.packageName, info.name);
        if (which == DialogInterface.BUTTON_POSITIVE && this.fragment != null) {
            this.viewModel.d(new Association(MimeTypes.getExtension(this.fragment.name), info.packageName, info.name, true));
        }
        FileDescriptors.startActivityWithFile(requireActivity(), launch, this.fragment);
        dismiss();
    }


    @Override
    public final void onDestroyView() {
        this.viewModel.events.removeOnListChangedCallback(((PickerAdapter) this.binding.listView.getAdapter()).callback);
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * A bottom sheet with "Always" and "Just once" buttons, which aterm's DialogShowListener kind
     * 14 wires when it shows.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FileOpenDialog dialog = new FileOpenDialog((AppCompatActivity) requireActivity(), 0);
        dialog.setOnShowListener(new com.dratenex.aterm.DialogShowListener(this, 14));
        return dialog;
    }
}
