/*
 * Inverse-binding callback that copies text from the SMB profile form back into its bound
 * SmbProfile. Mode 0 takes secondInput into label, and any other mode takes seventhInput into
 * username. mOwner is read as a FormBinding to reach the inputs and the viewModel.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SmbProfile;

public final class ViewModelTextSync implements InverseBindingListener {
    public final int mMode;
    public final Smb3SettingsBinding mOwner;

    public ViewModelTextSync(Smb3SettingsBinding owner, int mode) {
        mMode = mode;
        mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch (mMode) {
            case 0:
                FormBinding formBinding = mOwner;
                String text = TextViewBindingAdapter.getTextString(formBinding.secondInput);
                SmbProfile smbProfile = formBinding.viewModel;
                // With no profile, or with text equal to the current label, there is no write and
                // no notification, so rebinding the same text stays silent.
                if (smbProfile != null && !text.toString().equals(smbProfile.label)) {
                    smbProfile.label = text.toString();
                    smbProfile.notifyPropertyChanged(40);
                    return;
                }
                return;
            default:
                FormBinding formBinding2 = mOwner;
                String text2 = TextViewBindingAdapter.getTextString(formBinding2.seventhInput);
                SmbProfile smbProfile2 = formBinding2.viewModel;
                // The same rule for the username field: it is written and notified only when a
                // profile is bound and the text differs.
                if (smbProfile2 != null && !text2.toString().equals(smbProfile2.username)) {
                    smbProfile2.username = text2.toString();
                    smbProfile2.notifyPropertyChanged(182);
                    return;
                }
                return;
        }
    }
}
