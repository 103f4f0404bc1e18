/*
 * Editable.Factory kept as one shared volatile instance; instanceLock guards its creation.
 */
package d1;

import android.text.Editable;

/**
 * The editable factory of emoji-aware EditTexts (KindedDelegate kind 20), one shared instance
 * created under instanceLock. watcherClass is DynamicLayout's change-watcher class when it could be
 * looked up; the editables made here are the platform's.
 */
public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object instanceLock = new Object();
    public static volatile Editable.Factory instance;
    public static Class watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        // Delegates to the platform factory without change.
        return super.newEditable(source);
    }
}
