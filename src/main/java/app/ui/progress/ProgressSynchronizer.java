package app.ui.progress;

import com.dd.CircularProgressButton;

/**
 * Re-applies the button's progress, or else its enabled state, when it differs from the
 * stored value.
 */
public final class ProgressSynchronizer {
    public boolean enabledState;
    public int progressState;

    public final void syncState(CircularProgressButton button) {
        // Progress takes precedence: when both progress and enabled differ, only setProgress runs.
        if (button.getProgress() != this.progressState) {
            button.setProgress(button.getProgress());
        } else if (button.isEnabled() != this.enabledState) {
            button.setEnabled(button.isEnabled());
        }
    }
}
