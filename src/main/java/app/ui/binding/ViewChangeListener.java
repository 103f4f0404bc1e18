package app.ui.binding;

import app.state.EditorState;

/**
 * Two-way binding listener that copies a view's current value back into the view model. kind 0
 * handles the text input and any other kind handles the checkbox.
 */
public final class ViewChangeListener implements x0.h {
    public final int kind;
    public final ConnectionFormBinding2 binding;

    public ViewChangeListener(ConnectionFormBinding2 binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void q() {
        switch (kind) {
            case 0: {
                SettingsFormBinding2 binding = this.binding;
                String newValue = ud.a_2.e(binding.textInput);
                EditorState acknowledgeState = binding.viewModel;
                // Writes back only when the value actually changed, then notifies field 126.
                // Without this check, each notification would echo back into the view and loop.
                if (acknowledgeState != null
                        && !newValue.equals(acknowledgeState.text
                )) {
                    acknowledgeState.text = newValue.toString();
                    acknowledgeState.e(126);
                }
                break;
            }
            default: {
                SettingsFormBinding2 binding = this.binding;
                boolean localSelf = binding.checkBox.isChecked();
                EditorState destDb = binding.viewModel;
                if (destDb != null
                        && localSelf != destDb.checked
                ) {
                    destDb.checked = localSelf;
                    destDb.e(47);
                }
                break;
            }
        }
    }
}
