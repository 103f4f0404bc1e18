/*
 * Converts the checked radio button's id into a session mode on SavedState: new session 0, current
 * session 1, subprocess window 2, subprocess in place 3; other ids leave the mode as it was.
 */
package app.ui.binding;

import android.widget.RadioGroup;

import app.session.SavedState;

import in.mfile.R;

public final class SessionModeListener implements RadioGroup.OnCheckedChangeListener {
    public SavedState viewModel;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // viewModel must be set before the first check change arrives, since every branch uses it.
        SavedState savedState = this.viewModel;
        if (checkedId == R.id.rb_new_session) {
            savedState.setMode(0);
        } else if (checkedId == R.id.rb_current_session) {
            savedState.setMode(1);
        } else if (checkedId == R.id.rb_subprocess_window) {
            savedState.setMode(2);
        } else if (checkedId == R.id.rb_subprocess_inplace) {
            savedState.setMode(3);
        } else {
            savedState.getClass();
        }
    }
}
