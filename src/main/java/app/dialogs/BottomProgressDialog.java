/*
 * Shows the progress of a running operation in a bottom sheet. onCreate looks up the operation by
 * the operationId inherited from OperationFragment, and onCreateView binds it to the
 * bottom_text_progress layout so the view follows its changes. dismissShown is a static helper
 * that closes such a dialog by its fragment tag.
 */
package app.dialogs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.OperationItemBinding;
import app.ui.binding.OperationStatusBinding;
import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.files.operations.OperationRunner;
import in.mfile.R;

public class BottomProgressDialog extends OperationFragment {
    public AbstractOperation operation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up here because onCreateView, which runs later, binds this field.
        operation = OperationRunner.findById(operationId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OperationItemBinding binding = (OperationItemBinding) DataBindingUtil.inflate(R.layout.bottom_text_progress, inflater, container);
        AbstractOperation operation = this.operation;
        OperationStatusBinding statusBinding = (OperationStatusBinding) binding;
        // Registering the operation at slot 0 lets the binding observe its property changes.
        // Setting the dirty bit and calling requestRebind then forces the first full bind.
        statusBinding.updateRegistration(0, operation);
        statusBinding.mOperation = operation;
        // mark the bound operation as changed
        synchronized (statusBinding) {
            statusBinding.mDirtyFlags |= 1L;
        }
        statusBinding.notifyPropertyChanged(115);
        statusBinding.requestRebind();
        binding.button.setOnClickListener(new ActionClickListener(3, this));
        return binding.root;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view comes from onCreateView; this only supplies the dialog window with the
        // theme.
        return new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity(), getTheme());
    }


    /**
     * Closes the progress dialog (an OperationFragment) shown under tag; a quick task ends before
     * the dialog's transaction ran.
     */
    public static void dismissShown(AppCompatActivity activity, String tag) {
        // Without this flush, findFragmentByTag would miss a dialog whose show transaction is
        // still queued, and that dialog would stay open.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // dismissAllowingStateLoss lets this run even after the activity has saved its state. A
        // fragment under the tag that is not an OperationFragment is left alone.
        if (dialog instanceof OperationFragment) {
            ((OperationFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
