/*
 * Inverse-binding listener that data binding calls after an edit; onChange reads the current text
 * of the binding's searchEdit view and pushes it into the bound view model's replaceText,
 * completing the two-way link.
 */
package actions;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.binding.DiffViewBinding;

import diff.ui.DiffViewModel;

/**
 * Writes an edited text of a binding back into its view model. Kind 13 copies the diff screen's
 * replace field into the search state's replaceText.
 */
public final class KindedListener implements InverseBindingListener {
    public final int kind;
    public final Object binding;

    public KindedListener(int kind, Object binding) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        // Any kind other than 13 leaves the view model untouched.
        switch (this.kind) {
            case 13: {
                DiffViewBinding diffBinding = (DiffViewBinding) this.binding;
                String text = TextViewBindingAdapter.getTextString(diffBinding.searchEdit);
                DiffViewModel viewModel = diffBinding.mViewModel;
                // With no view model bound yet, or no search state, the edited text is dropped
                // instead of raising a NullPointerException.
                if (viewModel != null && viewModel.searchState != null) {
                    ((ObservableField) viewModel.searchState.replaceText).set(text);
                }
                return;
            }
        }
    }
}
