package app.dialog5;

import android.view.View;

import com.dratenex.protect.NativeUtil;

/**
 * Keeps the dialog and a position for the native click handler.
 */
public final class PositionClickListener implements View.OnClickListener {

    public final int position;

    public final FtpDialog fragment;

    static {
        // Registers this class's native code; it must run before onClick is called.
        NativeUtil.classesInit0(200);
    }

    public PositionClickListener(FtpDialog f, int position) {
        this.position = position;
        this.fragment = f;
    }

    @Override
    public final native void onClick(View v);
}
