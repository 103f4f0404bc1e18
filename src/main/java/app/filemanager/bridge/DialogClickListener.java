/*
 * Click listener pairing an ArchiveTaskRunner with a position, both fixed at construction; onClick
 * is declared native, so its handling has no Java body.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

public final class DialogClickListener implements android.view.View.OnClickListener {
    public final int position;
    public final app.tasks.ArchiveTaskRunner dialog;

    static {
        NativeUtil.classesInit0(148);
    }

    public DialogClickListener(app.tasks.ArchiveTaskRunner dialog, int position) {
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final native void onClick(android.view.View arg0);
}
