package tools;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog with an extra neutral action; the neutral button is wired once it is shown.
 */
public class NeutralActionDialog extends DialogFragment {
}
