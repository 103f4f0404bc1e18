/*
 * Computes a checksum over the hex editor's current selection and shows the result inside the
 * dialog. The editor's HexEditViewModel, shared through the host activity, supplies the document
 * and the selection bounds. A ChecksumViewModel scoped to this fragment holds the chosen settings,
 * runs the computation and carries its result to the bound layout. Its cancelled flag links the
 * two ends: it is cleared before each run and set when the dialog is dismissed.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;
import com.dratenex.hexedit.viewmodel.HexDocument;
import in.mfile.R;

import app.ui.binding.CheckBoxSpinnerBinding;

import com.dratenex.hexedit.viewmodel.ChecksumViewModel;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public class ProfileEditDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(168);
    }

    public HexEditViewModel viewModel;
    public CheckBoxSpinnerBinding settings;
    public ChecksumViewModel holder;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The editor's model gives the document and its selection; the checksum state is the
        // dialog's own.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(HexEditViewModel.class);
        holder = new ViewModelProvider(this).get(ChecksumViewModel.class);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        settings = (CheckBoxSpinnerBinding) DataBindingUtil.inflate(R.layout.hex_checksum_in_selection, LayoutInflater.from(requireContext()), null);
        settings.mViewModel = holder;
        settings.invalidateAll();
        settings.executePendingBindings();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_checksum)
                .setView(settings.root)
                .setPositiveButton(R.string.label_calculate, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Calculate keeps the dialog open: the result shows in it, over the selected bytes.
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            HexDocument document = (HexDocument) viewModel.current.get();
            SpannedBuffer data = document == null ? null : document.getData();
            // With no open document, or a document without data, Calculate does nothing.
            if (data == null) {
                return;
            }
            long start = data.getStart(Selections.SELECTION_START_KEY);
            long end = data.getStart(Selections.SELECTION_END_KEY);
            // Clearing the flag first keeps a value left true from stopping this run.
            holder.cancelled = false;
            // The selection can run backwards: with start 500 and end 200, the checksum is
            // computed from 200 to 500.
            holder.computeChecksum(Math.min(start, end), Math.max(start, end), data);
        }));
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A digest still running stops.
        if (holder != null) {
            holder.cancelled = true;
        }
    }
}
