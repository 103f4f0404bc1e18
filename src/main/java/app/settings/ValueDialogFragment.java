package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.session.SavedState;
import app.ui.ActionHandler;
import app.ui.binding.CommandBinding;
import app.ui.binding.SessionChoiceBinding;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import in.mfile.R;

import com.dratenex.protect.NativeUtil;

/**
 * Edits one command (valueFormatter) under the title in value; OK hands it to the list through
 * colorFormatter.
 */
public class ValueDialogFragment extends BaseDialogFragment
{
    public app.session.SavedState valueFormatter;
    public ActionHandler colorFormatter;
    public String value;
    public SessionChoiceBinding preference;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The command to edit (a new one has a fresh id) and the dialog's title.
        if (valueFormatter == null) {
            valueFormatter = (app.session.SavedState) requireArguments().getParcelable("key_command");
        }
        value = requireArguments().getString("key_title");
    }

    static
    {
        // Runs once at class initialization, before any native method here is called.
        NativeUtil.classesInit0(189);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields follow the command through the binding; OK checks it in DialogShowListener 24.
        CommandBinding binding = (CommandBinding) DataBindingUtil.inflate(LayoutInflater.from(requireContext()),
                R.layout.dialog_edit_command, null, false);
        preference = binding;
        binding.updateRegistration(0, valueFormatter);
        binding.viewModel = valueFormatter;
        binding.invalidateAll();
        binding.executePendingBindings();
        return createFormDialog(requireContext(), value, binding.getRoot(), 24);
    }
}
