package app.torrenix;

import app.buffer.BufferChangeListener;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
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
    public final void e(SpannedBuffer buffer, long position, long oldLength,
                          long newLength) {
        // Nothing is kept from before an edit.
    }

    @Override
    public final void g(SpannedBuffer buffer, long position, long oldLength,
                          long newLength) {
        // An edit marks the document that owns the buffer as modified; its name gets the mark
        // and the size line follows.
        for (Object session : activity.viewModel.sessions) {
            HexDocument document = (HexDocument) session;
            if (document.getData() == buffer) {
                document.modified = true;
                document.notifyPropertyChanged(106);
                document.notifyPropertyChanged(12);
            }
        }
    }

    @Override
    public final void h(SpannedBuffer buffer) {
        // Undo and redo may have become possible.
        activity.invalidateOptionsMenu();
    }

    public HexEditCallback(HexEditActivity activity) {
        this.activity = activity;
    }
}
