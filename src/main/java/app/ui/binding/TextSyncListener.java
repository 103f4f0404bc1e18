/*
 * Copies text edits from two ServerEditorBinding inputs back into its SftpProfile. Mode 0 writes
 * portInput's text to host and notifies property 75. Any other mode writes pathInput's text to
 * username and notifies 182. A value is written only when it differs, so the rebind started by the
 * notification does not cause another write.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SftpProfile;

public final class TextSyncListener implements InverseBindingListener {
    public final ServerEditorBinding binding;
    public final int mode;

    public TextSyncListener(ServerEditorBinding binding, int i) {
        this.mode = i;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (this.mode) {
            case 0: {
                String textString = TextViewBindingAdapter.getTextString(this.binding.portInput);
                SftpProfile model = this.binding.viewModel;
                if (model != null && !textString.equals(model.host)) {
                    model.host = textString.toString();
                    // ServerEditorBinding maps id 75 to bit 2, whose block writes host back into
                    // portInput.
                    model.notifyPropertyChanged(75);
                }
                return;
            }
            default: {
                String textString = TextViewBindingAdapter.getTextString(this.binding.pathInput);
                SftpProfile model = this.binding.viewModel;
                if (model != null && !textString.equals(model.username)) {
                    model.username = textString.toString();
                    model.notifyPropertyChanged(182);
                }
                return;
            }
        }
    }
}
