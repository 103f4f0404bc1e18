package d1;

import android.text.Editable;

/**
 * The editable factory of emoji-aware EditTexts (KindedDelegate kind 20), one shared instance b
 * created under lock a. c is DynamicLayout's change-watcher class when it could be looked up;
 * the editables made here are the platform's.
 */
public final class a_2 extends Editable.Factory {
    public static final Object a = new Object();
    public static volatile Editable.Factory b;
    public static Class c;

    @Override
    public Editable newEditable(CharSequence source) {
        return super.newEditable(source);
    }
}
