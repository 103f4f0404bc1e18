/*
 * Copies user edits from a settings form back into its SftpProfile. Mode 0 copies the switch state
 * into usePrivateKey, and any other mode copies userInput's text into passphrase. Each write
 * happens only when the value differs, and then notifies that property so bound views refresh.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SftpProfile;



public final class SettingsChangeListener implements InverseBindingListener {
    public final int mode;
    public final ServerEditorBinding owner;

    /**
     * owner is a ServerEditorBinding, used below through its SettingsFormBinding fields.
     */
    public SettingsChangeListener(ServerEditorBinding serverEditorBinding, int mode) {
        this.mode = mode;
        this.owner = serverEditorBinding;
    }

    @Override // databinding.ChangeListener
    public final void onChange() {
        int mode = this.mode;
        if (mode == 0) {
            SettingsFormBinding settingsFormBinding = this.owner;
            boolean isChecked = settingsFormBinding.enableSwitch.isChecked();
            SftpProfile sftpProfile = settingsFormBinding.viewModel;
            // A null profile drops the edit; comparing first avoids re-notifying when the binding
            // writes back the same value.
            if (sftpProfile != null) {
                boolean usePrivateKey = sftpProfile.usePrivateKey;
                if (isChecked != usePrivateKey) {
                    sftpProfile.usePrivateKey = isChecked;
                    sftpProfile.notifyPropertyChanged(47);
                }
            }
        } else {
            SettingsFormBinding settingsFormBinding = this.owner;
            String text = TextViewBindingAdapter.getTextString(settingsFormBinding.userInput);
            SftpProfile sftpProfile = settingsFormBinding.viewModel;
            if (sftpProfile != null && !text.equals(sftpProfile.passphrase)) {
                sftpProfile.passphrase = text.toString();
                sftpProfile.notifyPropertyChanged(126);
            }
        }
    }
}
