/*
 * Dialog fragment that shows a data-bound preview panel for a file. onAttach reads the FilePath
 * argument, gets or creates an ApkInfoViewModel for it, and runs its task when the task's state is
 * 1. onCreateDialog then binds that model into the inflated layout, and its neutral button opens
 * the rules dialog through DialogButtonListener. onDestroy drops queued main-thread work.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ui.binding.DetailPanelBinding;
import app.apkinfo.ApkInfoViewModel;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    static {
        NativeUtil.classesInit0(156);
    }

    /**
     * Stays null when the host context does not implement ActivityTerminalListener, and is cleared
     * again in onDestroy.
     */
    public ActivityTerminalListener adapter;
    public FilePath presenter;
    public ApkInfoViewModel controller;
    public DetailPanelBinding viewModel;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivityTerminalListener) {
            this.adapter = (ActivityTerminalListener) context;
        }
        // Needs a FilePath stored under file_key; requireArguments throws if the fragment has no
        // arguments.
        this.presenter = (FilePath) requireArguments().getParcelable("file_key");
        // The view model outlives a configuration change; its task is started only once.
        this.controller = new androidx.lifecycle.ViewModelProvider(getViewModelStore(),
                new app.apkinfo.ViewModelFactory(this.presenter, 0)).get(ApkInfoViewModel.class);
        if (this.controller.task.state == 1) {
            com.dratenex.files.operations.OperationRunner.execute(this.controller.task);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted through
        // handler runs after the fragment is destroyed.
        this.handler.removeCallbacksAndMessages(null);
        this.adapter = null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        app.ui.binding.ApkPropertiesBinding binding = (app.ui.binding.ApkPropertiesBinding) androidx.databinding.DataBindingUtil.inflate(
                in.mfile.R.layout.dialog_apk_preview, android.view.LayoutInflater.from(requireContext()), null);
        this.viewModel = binding;
        binding.viewModel = this.controller;
        // Bit 0x80000 of the panel binding marks a new view model.
        synchronized (binding) {
            // Setting the flag before requestRebind and executePendingBindings makes the views
            // take the controller's values at once, before the dialog is built.
            binding.mDirtyFlags |= 0x80000L;
        }
        binding.requestRebind();
        binding.executePendingBindings();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        builder.setView(binding.root);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(in.mfile.R.string.close, null);
        builder.setNeutralButton(in.mfile.R.string.apk_rules, new DialogButtonListener(this, 0));
        return builder.create();
    }

    public final native void Z();

    public final native boolean a0(CharSequence filter);
}
