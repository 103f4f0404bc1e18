/*
 * Reads and updates meta key states stored as zero-length spans at offset 0 of a SpannedBuffer,
 * one marker object per key. The whole state of a key lives in its span's flags: getMetaState
 * reports it, adjust advances it after a key press, and resetLock ends a lock.
 */
package movement;

import android.text.NoCopySpan;
import android.text.Spannable;

import app.commons.hex.SpannedBuffer;

/**
 * Meta key states of a hex view kept as spans on its SpannedBuffer (as
 * android.text.method.MetaKeyKeyListener does on text): shift (CAP), alt, sym and selecting. A
 * state's span flags tell whether the key is pressed, released, used or locked.
 */
public final class MetaKeys {
    public static final NoCopySpan.Concrete CAP = new NoCopySpan.Concrete();
    public static final NoCopySpan.Concrete ALT = new NoCopySpan.Concrete();
    public static final NoCopySpan.Concrete SYM = new NoCopySpan.Concrete();
    public static final NoCopySpan.Concrete SELECTING = new NoCopySpan.Concrete();

    public static final int META_SHIFT_ON = 1;
    public static final int META_ALT_ON = 2;
    public static final int META_SYM_ON = 4;
    public static final int META_SELECTING = 2048;

    /**
     * All four codes share SPAN_MARK_MARK in the low bits and differ only in the user bits, so an
     * exact comparison of flags tells them apart.
     */
    private static final int PRESSED = Spannable.SPAN_MARK_MARK | (1 << Spannable.SPAN_USER_SHIFT);
    private static final int RELEASED = Spannable.SPAN_MARK_MARK | (2 << Spannable.SPAN_USER_SHIFT);
    private static final int USED = Spannable.SPAN_MARK_MARK | (3 << Spannable.SPAN_USER_SHIFT);
    private static final int LOCKED = Spannable.SPAN_MARK_MARK | (4 << Spannable.SPAN_USER_SHIFT);

    private MetaKeys() {
    }

    /** 1 while the state is on, 2 while it is locked, else 0. */
    public static int getMetaState(SpannedBuffer text, int meta) {
        // Takes one flag at a time; combined values such as 3 fall to the default and give 0.
        switch (meta) {
            case META_SHIFT_ON:
                return getActive(text, CAP);
            case META_ALT_ON:
                return getActive(text, ALT);
            case META_SYM_ON:
                return getActive(text, SYM);
            case META_SELECTING:
                return getActive(text, SELECTING);
            default:
                return 0;
        }
    }

    private static int getActive(SpannedBuffer text, Object what) {
        // Flags of 0 count as off. Pressed, released and used all report 1; only the exact LOCKED
        // value reports 2.
        int flags = text.getFlags(what);
        if (flags == LOCKED) {
            return 2;
        }
        return flags != 0 ? 1 : 0;
    }

    /** After a key press a pressed state becomes used and a released one ends. */
    public static void adjust(SpannedBuffer text, Object what) {
        int flags = text.getFlags(what);
        // The span is set again at 0..0 with USED flags, keeping the key active.
        if (flags == PRESSED) {
            text.setSpan(what, 0L, 0L, USED);
        } else if (flags == RELEASED) {
            // Removing the span ends a released state, so it applies to just one adjusted key
            // press.
            text.removeSpan(what);
        }
    }

    /** Ends a locked state. */
    public static void resetLock(SpannedBuffer text, Object what) {
        // Pressed and used states are left alone.
        if (text.getFlags(what) == LOCKED) {
            text.removeSpan(what);
        }
    }
}
