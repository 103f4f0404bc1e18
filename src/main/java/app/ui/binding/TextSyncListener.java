package app.ui.binding;

import app.connection.SftpProfile;
import app.ui.databinding.ChangeListener;
import app.ui.util.BindingAdapters;

/**
 * Two-way sync from one of two text fields into the bound SftpProfile; mode picks which field
 * feeds which property.
 */
public final class TextSyncListener implements ChangeListener {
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
                String textString = BindingAdapters.getTextString(this.binding.portInput);
                SftpProfile model = this.binding.viewModel;
                // The equality check keeps an unchanged value from notifying again, which would
                // otherwise echo back into the field and loop.
                if (model != null && !textString.equals(model.host)) {
                    model.host = textString.toString();
                    model.notifyPropertyChanged(75);
                }
                return;
            }
            // Any mode other than 0 takes this branch.
            default: {
                String textString = BindingAdapters.getTextString(this.binding.pathInput);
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
