package fileui;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog with a format text field; format tokens picked from its list are inserted at the cursor.
 */
public class EditorDialog extends DialogFragment {
    public Views binding;

    public static final class Views {
        public EditText input;
    }
}
