package app.dialog5;

import android.text.Editable;
import android.text.TextWatcher;

import com.dratenex.protect.NativeUtil;

/**
 * Keeps a position and an untyped target for the native callbacks.
 */
public final class PositionTextWatcher implements TextWatcher {

    public final int position;

    /**
     * Typed as Object, unlike the other watchers, which hold a concrete dialog.
     */
    public final Object target;

    static {
        // Registers the native code for every method below.
        NativeUtil.classesInit0(201);
    }

    public PositionTextWatcher(int position, Object target) {
        this.position = position;
        this.target = target;
    }

    @Override
    public final native void beforeTextChanged(CharSequence s, int start, int count, int after);

    @Override
    public final native void onTextChanged(CharSequence s, int start, int before, int count);

    /**
     * These helpers take (start, count, after, s), not the TextWatcher order, with the text last.
     */
    private final native void n(int start, int count, int after, CharSequence s);

    private final native void o(int start, int count, int after, CharSequence s);

    private final native void p(int start, int count, int after, CharSequence s);

    private final native void q(int start, int count, int after, CharSequence s);

    private final native void r(int start, int count, int after, CharSequence s);

    private final native void s(int start, int count, int after, CharSequence s);

    @Override
    public final native void afterTextChanged(Editable s);

    /**
     * These helpers take only the edited text.
     */
    private final native void a(Editable after);

    private final native void b(Editable after);

    private final native void f(Editable after);

    private final native void i(Editable after);

    private final native void k(Editable after);

    private final native void m(Editable after);

}
