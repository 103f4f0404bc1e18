package prompt;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog asking the user to confirm; its positive button is wired once it is shown.
 */
public class PromptDialog extends DialogFragment {
}
