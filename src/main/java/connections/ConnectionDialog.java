/*
 * Dialog fragment whose binding field stays null until its views exist.
 */
package connections;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog listing the saved connections; binding holds its views once created.
 */
public class ConnectionDialog extends DialogFragment {
    public Object binding;
}
