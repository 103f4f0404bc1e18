/*
 * TextWatcher bound to a single EditText, with all three callbacks left empty, so edits pass
 * through it untouched.
 */
package d1;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher of an emoji-aware EditText (KindedDelegate kind 20). Emoji spans are only added
 * once an emoji font is loaded; until then edits pass through unchanged.
 */
public final class EmojiTextWatcher implements TextWatcher {
    /**
     * The EditText this watcher was made for.
     */
    public final EditText editText;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
