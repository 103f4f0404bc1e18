/*
 * Pushes text typed into a ServerEditorBinding's inputs back into its SftpProfile. Mode 0 copies
 * nameInput into path, and any other mode copies keyInput into port; each write is followed by a
 * property-change notice.
 */
package app.ui.binding;



import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SftpProfile;

public final class FieldTextSync implements InverseBindingListener {
    public final int mode;

    public final ServerEditorBinding owner;

    public FieldTextSync(ServerEditorBinding etc, int val) {
        this.mode = val;
        this.owner = etc;
    }

    @Override
    public final void onChange() {
        switch (this.mode) {
            case 0:
                onChangedNameInput();
                return;
            default:
                onChangedKeyInput();
                return;
        }
    }

    private void onChangedNameInput() {
        String nameInputValue = TextViewBindingAdapter.getTextString(this.owner.nameInput);
        SftpProfile viewModel = this.owner.viewModel;
        // Writing and notifying only when the text differs keeps the binding from echoing the same
        // value back into the field; with no profile bound, the edit is dropped.
        if (viewModel != null && !nameInputValue.equals(viewModel.path)) {
            viewModel.path = nameInputValue.toString();
            viewModel.notifyPropertyChanged(1);
        }
    }

    private void onChangedKeyInput() {
        String keyInputValue = TextViewBindingAdapter.getTextString(this.owner.keyInput);
        SftpProfile viewModel = this.owner.viewModel;
        if (viewModel != null && !keyInputValue.equals(viewModel.port)) {
            viewModel.port = keyInputValue.toString();
            // Field id 129 is the notice sent after port changes, as 1 is for path.
            viewModel.notifyPropertyChanged(129);
        }
    }
}
