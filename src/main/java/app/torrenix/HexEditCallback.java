package app.torrenix;

import app.buffer.BufferChangeListener;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.protect.NativeUtil;

import app.commons.hex.SpannedBuffer;

/**
 * Forwards buffer change notifications for the activity to native code.
 */
public final class HexEditCallback implements BufferChangeListener {
    public final HexEditActivity activity;

    static {
        // Registers the native methods of this class.
        NativeUtil.classesInit0(85);
    }

    @Override
    public final native void e(SpannedBuffer param, long param1, long param2,
                          long param3);

    @Override
    public final native void g(SpannedBuffer param, long param1, long param2,
                          long param3);

    @Override
    public final native void h(SpannedBuffer param);

    public HexEditCallback(HexEditActivity activity) {
        this.activity = activity;
    }
}
