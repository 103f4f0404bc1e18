/*
 * Inverse-binding listener that copies a form control back into the owner's ArchiveOptions model.
 * Kind 0 copies the checkbox into showPassword, and any other kind hands the second spinner's
 * selected item to the model. The owner is read through its FormBinding2 type, and nothing happens
 * when no model is bound.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.ArchiveOptions;

public final class SettingsListener implements InverseBindingListener
{
    public final int kind;
    public final PathPasswordBinding owner;

    @Override
    public final void onChange() {
        switch (kind) {
            case 0: {
                final FormBinding2 form = this.owner;
                final boolean checked = form.checkBox.isChecked();
                final ArchiveOptions mViewModel = form.mViewModel;
                // The value is written and property 55 is fired only when it differs, so an
                // unchanged box sends no notification.
                if (mViewModel != null && checked != mViewModel.showPassword) {
                    mViewModel.showPassword = checked;
                    mViewModel.notifyPropertyChanged(55);
                }
                return;
            }
            default: {
                final FormBinding2 form = this.owner;
                // Gives null when the spinner has no selection; the level is set to it as it is.
                final CharSequence selectedItem = (CharSequence) form.secondSpinner.getSelectedItem();
                final ArchiveOptions mViewModel = form.mViewModel;
                if (mViewModel != null) {
                    // Unlike kind 0, no comparison is made here: h is called on every change, even
                    // when the selection is unchanged.
                    mViewModel.h(selectedItem);
                }
                return;
            }
        }
    }
    
    public SettingsListener(final PathPasswordBinding owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
