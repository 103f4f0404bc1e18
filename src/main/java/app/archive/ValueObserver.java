package app.archive;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.vfs.FilePath;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.protect.NativeUtil;
import app.commons.hex.HexView;

/** Observer implemented in native code; {@link #kind} tells which constructor built it. */
public final class ValueObserver implements Observer {
    public final int kind;
    public final Object owner;
    public final KeyEvent.Callback view;
    public final Object options;
    public final boolean confirm;
    static {
        NativeUtil.classesInit0(35);
    }

    /**
     * Kind 0: the activity is stored as view and the file path as options.
     */
    public ValueObserver(ArchiveMainViewModel viewModel, AppCompatActivity activity, FilePath filePath, boolean confirm) {
        this.kind = 0;
        this.owner = viewModel;
        this.view = activity;
        this.options = filePath;
        this.confirm = confirm;
    }

    /**
     * Kind 1: the hex view is stored as view and the document as options.
     */
    public ValueObserver(HexEditActivity hexEditActivity, HexView hexView, boolean confirm, HexDocument hexDocument) {
        this.kind = 1;
        this.owner = hexEditActivity;
        this.view = hexView;
        this.confirm = confirm;
        this.options = hexDocument;
    }

	/**
	 * Kind 0: the storage-access tree of a bookmarked folder was synced (null when that failed);
	 * the folder opens in a new tab (confirm, the bookmark's menu) or in the shown one (a tap).
	 */
	@Override
	public final void onChanged(Object p) {
		switch (kind) {
			case 0: {
				if (p == null) {
					return;
				}
				ArchiveMainViewModel viewModel = (ArchiveMainViewModel) owner;
				if (confirm) {
					viewModel.d((FilePath) options);
				} else {
					((FileBrowserViewModel) viewModel.title.get()).navigateTo((FilePath) options);
				}
				return;
			}
			default:
				throw new UnsupportedOperationException("ValueObserver kind " + kind);
		}
	}

}
