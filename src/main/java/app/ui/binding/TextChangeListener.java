/*
 * Writes text typed into a ConnectionFormBinding back to its FtpProfile: mode 0 copies nameInput
 * into path and notifies field 1, and any other mode copies endInput into username and notifies
 * field 182. Those ids set bits 0x20 and 0x8 in the owner, so the follow-up rebind only rewrites
 * the edited view.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.FtpProfile;

public final class TextChangeListener implements InverseBindingListener {
    public final int mMode;
    public final ConnectionFormBinding mOwner;

    public TextChangeListener(ConnectionFormBinding owner, int mode) {
        this.mMode = mode;
        this.mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch (mMode) {
            case 0: {
                ConnectionFormBinding owner = this.mOwner;
                String nameInputTextString = TextViewBindingAdapter.getTextString(owner.nameInput);
                FtpProfile model = owner.mModel;
                // With no model bound the edit is dropped.
                if (model != null) {
                    // Writing only when the text differs stops the rebind from calling back here
                    // again; a null path never equals the text, so e.g. an empty field turns a
                    // null path into "" once.
                    boolean modelPathEqualsNameInputTextString = nameInputTextString.equals(model.path);
                    if (!modelPathEqualsNameInputTextString) {
                        FtpProfile model1 = model;
                        model.path = nameInputTextString.toString();
                        model1.notifyPropertyChanged(1);
                    }
                }
                break;
            }
            default: {
                ConnectionFormBinding owner = this.mOwner;
                // endInput is the view the owner fills with the username, so reading it here keeps
                // that view and the property in step.
                String startInputTextString = TextViewBindingAdapter.getTextString(owner.endInput);
                FtpProfile model = owner.mModel;
                if (model != null) {
                    // As in mode 0, a null username never equals the text, so the first edit
                    // always writes and notifies.
                    boolean modelUsernameEqualsStartInputTextString = startInputTextString.equals(model.username);
                    if (!modelUsernameEqualsStartInputTextString) {
                        FtpProfile model1 = model;
                        model.username = startInputTextString.toString();
                        model1.notifyPropertyChanged(182);
                    }
                }
                break;
            }
        }
    }
}
