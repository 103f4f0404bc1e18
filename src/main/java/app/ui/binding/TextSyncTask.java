/*
 * Writes text typed into the owner binding's inputs back to its SmbProfile. Id 0 copies firstInput
 * into path and notifies property 1; any other id copies sixthInput into port and notifies 129. A
 * null profile or an unchanged value does nothing, so no notification is raised when the text
 * already matches.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SmbProfile;

public final class TextSyncTask implements InverseBindingListener {
    public final int field;
    public final Smb3SettingsBinding owner;

    public TextSyncTask(Smb3SettingsBinding owner, int id) {
        this.field = id;
        this.owner = owner;
    }

    @Override
    public final void onChange() {
        switch (this.field) {
            case 0:
                // owner is used as a FormBinding, so Smb3SettingsBinding is one of its subtypes.
                FormBinding cb = this.owner;
                String newVal = TextViewBindingAdapter.getTextString(cb.firstInput);
                SmbProfile host = cb.viewModel;
                if (host != null && !newVal.equals(host.path)) {
                    host.path = newVal.toString();
                    host.notifyPropertyChanged(1);
                    return;
                }
                return;
            default:
                FormBinding cb2 = this.owner;
                String newVal2 = TextViewBindingAdapter.getTextString(cb2.sixthInput);
                SmbProfile host2 = cb2.viewModel;
                if (host2 != null && !newVal2.equals(host2.port)) {
                    host2.port = newVal2.toString();
                    host2.notifyPropertyChanged(129);
                    return;
                }
                return;
        }
    }
}
