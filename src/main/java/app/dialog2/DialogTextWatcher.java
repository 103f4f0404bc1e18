package app.dialog2;

import android.text.Editable;
import android.text.TextWatcher;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Text watcher tied to one owning dialog. The index selects which field or behaviour the callbacks
 * act on.
 */
public final class DialogTextWatcher implements TextWatcher {
    public final DialogFragment owner;
    public final int index;

    static {
        NativeUtil.classesInit0(166);
    }

    /**
     * Owner and index are fixed at construction, so each watcher serves one input for its whole
     * life.
     */
    public DialogTextWatcher(DialogFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    public final native void handleEditable(Editable editable);

    public final native void handleChange(CharSequence s, int start, int before, int count);

    @Override
    public native void afterTextChanged(Editable s);

    @Override
    public final native void beforeTextChanged(CharSequence s, int start, int count, int after);

    @Override
    public native void onTextChanged(CharSequence s, int start, int before, int count);
}
