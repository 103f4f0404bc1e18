package app.editor.ui;

import app.keys.KeyCombo;

import com.dratenex.protect.NativeUtil;

public final class KeyShortcut {
    public final KeyCombo key;

    static {
        NativeUtil.classesInit0(128);
    }

    /**
     * Instances wrap a KeyCombo. Equality and hashing are computed natively.
     */
    public KeyShortcut(KeyCombo key) {
        this.key = key;
    }

    @Override
    public final native boolean equals(Object obj);

    @Override
    public final native int hashCode();
}
