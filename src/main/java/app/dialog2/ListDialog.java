/*
 * Asks for a byte range, as a start plus either an end or a length, and hands it to the host
 * activity's onRangeEntered when OK is pressed. The fields start from the selection passed in the
 * arguments. They live in a SelectionViewModel scoped to this fragment, so typed values survive
 * recreation.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.SelectionViewModelFactory;
import in.mfile.R;
import android.os.Handler;
import android.os.Looper;

import app.ui.binding.CheckBoxPairBinding;

import com.dratenex.hexedit.viewmodel.SelectionViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public class ListDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(173);
    }

    public final Handler mainHandler;
    public CheckBoxPairBinding picker;
    public SelectionViewModel viewModel;
    public ActivityRecreator listener;

    public ListDialog() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The range starts as the selection the dialog was opened with.
        Bundle args = requireArguments();
        // requireArguments throws when the dialog was shown without arguments, and a missing key
        // reads as 0.
        viewModel = new ViewModelProvider(this, new SelectionViewModelFactory(args.getLong("start_pos_key"), args.getLong("end_pos_key"))).get(SelectionViewModel.class);
        // The host activity must implement ActivityRecreator, or this cast throws.
        listener = (ActivityRecreator) context;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        picker = (CheckBoxPairBinding) DataBindingUtil.inflate(R.layout.dialog_selection_input, LayoutInflater.from(requireContext()), null);
        picker.viewModel = viewModel;
        picker.invalidateAll();
        picker.executePendingBindings();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.select)
                .setView(picker.root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> updateList())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Hands the entered range to the host; with "use length" the second field is the length.
     */
    public final void updateList() {
        long start;
        long end;
        try {
            start = viewModel.start.getValue();
            end = viewModel.end.getValue();
        } catch (Exception e) {
            // If either field fails to parse, a toast is shown and nothing is sent; the dialog
            // still closes.
            BaseApp.showToastRes(R.string.invalid_value_format);
            return;
        }
        // With start 256 and 16 in the second field, "use length" on gives end 272 and off gives
        // end 16.
        listener.onRangeEntered(start, viewModel.updates.get() ? start + end : end);
    }
}
