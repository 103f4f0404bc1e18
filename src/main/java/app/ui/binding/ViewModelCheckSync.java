/*
 * Inverse-binding callback for the SMB profile form. Mode 0 copies thirdInput's text into the
 * profile's domain, and any other mode copies smb3Switch's checked state into encryption. Both
 * read through mOwner's FormBinding fields and notify the profile's property id after a write.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SmbProfile;

public final class ViewModelCheckSync implements InverseBindingListener {
    public final int mMode;
    public final Smb3SettingsBinding mOwner;

    public ViewModelCheckSync(Smb3SettingsBinding owner, int mode) {
        mMode = mode;
        mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch (mMode) {
            case 0:
                FormBinding formBinding = mOwner;
                String text = TextViewBindingAdapter.getTextString(formBinding.thirdInput);
                SmbProfile smbProfile = formBinding.viewModel;
                // The callback writes and notifies only when a profile is bound and the text
                // differs from the stored domain.
                if (smbProfile != null && !text.toString().equals(smbProfile.domain)) {
                    smbProfile.domain = text.toString();
                    smbProfile.notifyPropertyChanged(42);
                    return;
                }
                return;
            default:
                FormBinding formBinding2 = mOwner;
                boolean isChecked = formBinding2.smb3Switch.isChecked();
                SmbProfile smbProfile2 = formBinding2.viewModel;
                // The same guard applies to the switch: an unchanged checked state produces no
                // notification.
                if (smbProfile2 != null && smbProfile2.encryption != isChecked) {
                    smbProfile2.encryption = isChecked;
                    smbProfile2.notifyPropertyChanged(160);
                    return;
                }
                return;
        }
    }
}
