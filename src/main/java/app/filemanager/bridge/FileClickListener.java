package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Click handler tied to an activity and a row position; both are fixed when it is built.
 */
public final class FileClickListener implements android.view.View.OnClickListener {
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(144);
    }

    /**
     * position is stored as given; no range check is made here.
     */
    public FileClickListener(com.dratenex.files.ui.FileManagerActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final native void onClick(android.view.View arg0);
}
