/*
 * Writes view changes back into the SftpProfile of a ServerEditorBinding form for two-way binding.
 * It copies either the checkbox state into compression or the password input's text into password,
 * then notifies the matching property id.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SftpProfile;


public final class FormValueRunnable implements InverseBindingListener {
    // 0 writes back the checkbox state, anything else the password text
    public final int kind;
    public final ServerEditorBinding owner;

    public FormValueRunnable(final ServerEditorBinding owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChange() {
        switch (this.kind) {
            case 0: {
                final SettingsFormBinding form = this.owner;
                final boolean checked = form.checkBox.isChecked();
                final SftpProfile viewModel2 = form.viewModel;
                // Writing and notifying only when the value differs stops the notification from
                // starting another binding pass that would write the same value; a null view model
                // is ignored.
                if (viewModel2 != null && viewModel2.compression != checked) {
                    viewModel2.compression = checked;
                    viewModel2.notifyPropertyChanged(21);
                }
                return;
            }
            default: {
                final SettingsFormBinding form = this.owner;
                final String trim = TextViewBindingAdapter.getTextString(form.passwordInput);
                final SftpProfile viewModel = form.viewModel;
                // The password follows the same rule: unchanged text and a missing view model are
                // skipped.
                if (viewModel != null && !trim.equals(viewModel.password)) {
                    viewModel.password = trim.toString();
                    viewModel.notifyPropertyChanged(127);
                }
                return;
            }
        }
    }
}
