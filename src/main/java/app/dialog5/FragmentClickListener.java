package app.dialog5;

import android.view.View;

import com.dratenex.protect.NativeUtil;

/**
 * Keeps the SFTP dialog and a position for the native click handler.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int position;

    public final SftpDialog fragment;

    static {
        // Registers the native code before onClick can run.
        NativeUtil.classesInit0(204);
    }

    public FragmentClickListener(SftpDialog fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final native void onClick(View v);

}
