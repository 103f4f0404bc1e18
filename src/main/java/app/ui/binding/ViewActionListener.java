/*
 * Copies user edits from a ConnectionFormBinding's views back into its FtpProfile: mode 0 copies
 * the check box into passive, and any other mode copies startInput's text into port.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.FtpProfile;

public final class ViewActionListener implements InverseBindingListener {
    public final ConnectionFormBinding owner;
    public final int mode;

    public ViewActionListener(ConnectionFormBinding binding, int typeId) {
        this.mode = typeId;
        this.owner = binding;
    }

    @Override
    public final void onChange() {
        switch(this.mode) {
            case 0: {
                ConnectionFormBinding binding = this.owner;
                boolean isChecked = binding.checkBox.isChecked();
                FtpProfile profile = binding.mModel;
                // The profile is written and notified only when the value differs, so observers
                // are not woken for a value it already holds; a null profile skips the update.
                if (profile != null && profile.passive != isChecked) {
                    profile.passive = isChecked;
                    profile.notifyPropertyChanged(125);
                }

                return;
            }
            default: {
                ConnectionFormBinding binding = this.owner;
                String text = TextViewBindingAdapter.getTextString(binding.startInput);
                FtpProfile profile = binding.mModel;
                if (profile != null && !text.equals(profile.port)) {
                    profile.port = text.toString();
                    profile.notifyPropertyChanged(129);
                }

                return;

            }
        }
    }
}
