/*
 * View model of DiffFragment, which DiffDialogApi also reads. Like DiffTextViewModel, it holds the
 * shared find/replace state, the current DocumentTab and sessions, where index 0 is the left side
 * and index 1 the right. c and e return null while a side is missing, and d maps a tab to its
 * pane. It also owns a MultiStateHolder and a NativeRefHandle created with it.
 */
package diff.ui;

import androidx.lifecycle.ViewModel;

import com.dratenex.protect.NativeUtil;

import app.archive.NativeRefHandle;
import app.db.statements.MultiStateHolder;
import app.editor.ui.DocumentTab;
import app.editor.ui.FindReplaceState;
import app.files.ObservableList;
import app.mount.MountManager;

import app.vfs.FilePath;

import commons.text.ScintillaView;
import commons.text.TextDiffView;

import androidx.databinding.ObservableField;

public class DiffViewModel extends ViewModel {
    /** Temporary directory for diff files */
    public static final FilePath tempDir;

    public final FindReplaceState searchState = new FindReplaceState();
    public final ObservableField lifecycleHelper = new ObservableField();
    /** Diff sessions: index 1 is the right side */
    public final ObservableList sessions = new ObservableList();

    public final MultiStateHolder queue = new MultiStateHolder(7);

    /**
     * The handle is given this view model at construction, so it cannot outlive its owner's
     * reference.
     */
    public final NativeRefHandle handler = new NativeRefHandle(this, 7);

    static {
        NativeUtil.classesInit0(95);
        // The path is resolved once per class load under MountManager.fakeRoot as "diff-temp".
        tempDir = MountManager.fakeRoot.resolve("diff-temp");
    }

    /** Get the left document tab */
    public final DocumentTab c() {
        // With an empty list this returns null; that is why DiffFragment checks sessions.isEmpty
        // before it relies on c.
        return sessions.isEmpty() ? null : (DocumentTab) sessions.get(0);
    }

    public final ScintillaView d(TextDiffView view, DocumentTab document) {
        // Only the tab at index 1 maps to the right pane; any other tab, including one not in
        // sessions, maps to the left pane.
        return sessions.indexOf(document) == 1 ? view.getEdit2() : view.getEdit1();
    }

    /** Get the right document tab */
    public final DocumentTab e() {
        // Returns null until a second tab is added, for example right after only the left tab is
        // in place.
        return sessions.size() < 2 ? null : (DocumentTab) sessions.get(1);
    }

    public final DocumentTab getLeftState() {
        return c();
    }

    public final DocumentTab getRightState() {
        return e();
    }
}
