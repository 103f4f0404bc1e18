/*
 * Inverse-binding callback for an SMB form, chosen by a kind code. Kind 0 copies the checkBox
 * state into smb3 and notifies id 159. Any other kind copies the fifthInput text into password and
 * notifies id 127. A null model or an unchanged value skips both the write and the notification,
 * so a model update does not loop back.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SmbProfile;

public final class SettingsChangeListener2 implements InverseBindingListener {
    /**
     * Kind 0 handles the check box. Every other value takes the password branch.
     */
    public final int kind;
    public final Smb3SettingsBinding binding;

    public SettingsChangeListener2(Smb3SettingsBinding formBinding, int i) {
        this.kind = i;
        this.binding = formBinding;
    }

    @Override
    public final void onChange() {
        boolean isChecked;
        switch (this.kind) {
            case 0:
                FormBinding formBinding = this.binding;
                isChecked = formBinding.checkBox.isChecked();
                SmbProfile smbProfile = formBinding.viewModel;
                // Writes only when smb3 differs from the box state.
                if (smbProfile != null && smbProfile.smb3 != isChecked) {
                    smbProfile.smb3 = isChecked;
                    smbProfile.notifyPropertyChanged(159);
                    return;
                }
                return;
            default:
                FormBinding formBinding2 = this.binding;
                String text = TextViewBindingAdapter.getTextString(formBinding2.fifthInput);
                SmbProfile smbProfile2 = formBinding2.viewModel;
                // The password is compared and stored as its string form, and an equal value
                // leaves the model untouched.
                if (smbProfile2 != null && !text.toString().equals(smbProfile2.password)) {
                    smbProfile2.password = text.toString();
                    smbProfile2.notifyPropertyChanged(127);
                    return;
                }
                return;
        }
    }
}
