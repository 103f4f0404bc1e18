/*
 * Copies text from a settings form back into its SftpProfile. Case 0 stores the host input in
 * remoteDir and announces property 40; any other case stores the note input in privateKey and
 * announces property 131.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.connection.SftpProfile;

public final class TextChangeListener2 implements InverseBindingListener {
    public final int mCase;
    public final ServerEditorBinding mOwner;

    public TextChangeListener2(ServerEditorBinding owner, int caseId) {
        mCase = caseId;
        mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch(mCase) {
              case 0: {
                // The owner is typed as ServerEditorBinding but cast to SettingsFormBinding, so it
                // must actually be one; otherwise a ClassCastException is thrown.
                SettingsFormBinding owner = (SettingsFormBinding) mOwner;

                String callbackArg_0 = TextViewBindingAdapter.getTextString(owner.hostInput);
                boolean viewModelJavaLangObjectNull = false;
                SftpProfile viewModel = owner.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // The value is written only on a real difference, so an unchanged value sends
                    // no notification; with a null view model the edit is dropped.
                    if (!callbackArg_0.equals(viewModel.remoteDir)) {
                        viewModel.remoteDir = callbackArg_0.toString();
                        viewModel.notifyPropertyChanged(40);
                    }
                }
                return;
            }
              default: {
                SettingsFormBinding owner = (SettingsFormBinding) mOwner;

                String callbackArg_0 = TextViewBindingAdapter.getTextString(owner.noteInput);
                boolean viewModelJavaLangObjectNull = false;
                SftpProfile viewModel = owner.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    if (!callbackArg_0.equals(viewModel.privateKey)) {
                        viewModel.privateKey = callbackArg_0.toString();
                        viewModel.notifyPropertyChanged(131);
                    }
                }
                return;
            }
        }
    }
}
