/*
 * Text watcher tied to an HttpDialog and an int position. Its three TextWatcher callbacks and four
 * private helpers are all native methods.
 */
package app.dialog5;

import android.text.Editable;
import android.text.TextWatcher;

import com.dratenex.protect.NativeUtil;

public final class EditTextWatcher implements TextWatcher {

    public final int position;

    public final HttpDialog fragment;

    static {
        // Calls NativeUtil.classesInit0 with 209 when the class is first initialized, which
        // happens before any native method here can run.
        NativeUtil.classesInit0(209);
    }

    public EditTextWatcher(HttpDialog fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final native void beforeTextChanged(CharSequence s, int start, int count, int after);

    @Override
    public final native void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    public final native void afterTextChanged(Editable s);

    private final native void a(Editable s);

    private final native void b(Editable s);

    private final native void f(int start, int count, int after, CharSequence s);

    private final native void i(int start, int count, int after, CharSequence s);

}
