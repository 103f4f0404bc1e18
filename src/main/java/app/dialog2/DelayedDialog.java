/*
 * Asks for a single number to go to, entered as decimal or hex, and passes it to the host
 * activity's onNumberEntered. The entered value lives in a NumberViewModel scoped to this
 * fragment, so it survives recreation, while the binding is rebuilt each time the dialog is
 * created. When the dialog shows, a delayed task on the main thread focuses the input field and
 * opens the soft keyboard. onDestroyView cancels that task and drops the binding.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dratenex.base.BaseApp;
import in.mfile.R;

import app.ui.binding.NumberInputBinding;

import com.dratenex.hexedit.viewmodel.NumberViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public class DelayedDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(172);
    }

    public final Handler mainHandler;
    public LongClickListener callbacks;
    public NumberViewModel viewModel;
    public NumberInputBinding manager;

    public DelayedDialog() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new ViewModelProvider(this).get(NumberViewModel.class);
        // The attaching activity must implement LongClickListener, or this cast throws
        // ClassCastException.
        callbacks = (LongClickListener) context;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // One number, decimal or hex through the toggle; OK hands it to the host.
        manager = (NumberInputBinding) DataBindingUtil.inflate(R.layout.hex_dec_input_text, LayoutInflater.from(requireContext()), null);
        // Only a fresh model has no text yet, so it starts at 0; a recreated dialog keeps what was
        // typed.
        if (viewModel.value.text == null) {
            viewModel.value.setValue(0);
        }
        manager.setViewModel(viewModel.value);
        manager.executePendingBindings();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.menu_goto)
                .setView(manager.root)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    long value;
                    try {
                        // getValue throws for text it cannot parse. The toast then reports it and
                        // the dialog closes without calling the host, because AlertDialog
                        // dismisses after this listener returns.
                        value = viewModel.value.getValue();
                    } catch (Exception e) {
                        BaseApp.showToastRes(R.string.invalid_value_format);
                        return;
                    }
                    callbacks.onNumberEntered(value);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> showDelayed());
        return dialog;
    }

    public final void showDelayed() {
        // The keyboard comes up once the dialog's window has focus.
        mainHandler.postDelayed(() -> {
            // The null check covers a binding that onDestroyView dropped before the 200 ms delay
            // ran out.
            if (manager != null) {
                manager.inputField.requestFocus();
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(manager.inputField, 0);
                }
            }
        }, 200);
    }

    @Override
    public void onDestroyView() {
        // Removing every pending task on this handler keeps the keyboard task from running after
        // the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
        manager = null;
        super.onDestroyView();
    }
}
