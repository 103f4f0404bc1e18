package app.torrenix;

import app.dialog4.BooleanCallback;
import app.dialog4.DialogCallback;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;
import app.hexedit.template.DataSource;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.protect.NativeUtil;

/**
 * Chooser, dialog and boolean callback for the hex editor, holding the activity and document;
 * index selects the action in native code.
 */
public final class HexEditActionListener implements ChooserResultListener, DialogCallback,
        BooleanCallback {
    public final int index;

    public final HexEditActivity activity;

    public final HexDocument viewModel;

    static {
        // Registers the native methods of this class.
        NativeUtil.classesInit0(83);
    }

    public HexEditActionListener(HexEditActivity activity, HexDocument viewModel,
                          int index) {
        this.index = index;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public native void onConfirm(boolean param);

    @Override
    public native void onPathConfirmed(FilePath param, TextEncoding param2);

    public native void b(DataSource param);
}
