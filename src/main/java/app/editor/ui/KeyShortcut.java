/*
 * Wraps one KeyShortcutEntity; EditorViewModel.loadRecents builds one per recent file for the
 * drawer list. equals and hashCode are native.
 */
package app.editor.ui;

import app.editor.data.KeyShortcutEntity;

import com.dratenex.protect.NativeUtil;

public final class KeyShortcut {
    public final KeyShortcutEntity key;

    static {
        NativeUtil.classesInit0(128);
    }

    public KeyShortcut(KeyShortcutEntity key) {
        this.key = key;
    }

    @Override
    public final native boolean equals(Object obj);

    @Override
    public final native int hashCode();
}
