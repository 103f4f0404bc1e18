/*
 * View model of the activity-hosted diff screen, shared by DiffActivityApi and the activity's
 * observers. It holds the shared find/replace state, the current DocumentTab in lifecycleHelper,
 * and sessions, where index 0 is the left side and index 1 the right. c and f return null while a
 * side is missing, and d maps a tab to its pane.
 */
package diff.ui;

import androidx.lifecycle.ViewModel;

import com.dratenex.protect.NativeUtil;

import app.editor.ui.DocumentTab;
import app.editor.ui.FindReplaceState;
import app.files.ObservableList;
import app.mount.MountManager;

import app.vfs.FilePath;

import commons.text.ScintillaView;
import commons.text.TextDiffView;

import androidx.databinding.ObservableField;

public class DiffTextViewModel extends ViewModel {
    // directory for storing compare files
    public static final FilePath compareFiles;

    public final FindReplaceState searchState = new FindReplaceState();
    public final ObservableField lifecycleHelper = new ObservableField();
    /** documents being compared */
    public final ObservableList sessions = new ObservableList();

    static {
        NativeUtil.classesInit0(78);
        // Resolved once on class load as "diff-temp" under MountManager.fakeRoot, so every
        // instance shares the same directory.
        compareFiles = MountManager.fakeRoot.resolve("diff-temp");
    }

    /** get left tab
     * @return leftTab; the left tab */
    public final DocumentTab c() {
        // Returns null for an empty list instead of throwing; with one tab, c returns it while f
        // returns null.
        return sessions.isEmpty() ? null : (DocumentTab) sessions.get(0);
    }

    public final ScintillaView d(TextDiffView diffView, DocumentTab state) {
        // The second session is the right side.
        return sessions.indexOf(state) == 1 ? diffView.getEdit2() : diffView.getEdit1();
    }

    public final native void e(TextDiffView diffView, String text, String path1, String path2);

    /** get right tab
    * @return rightTab; the right tab */
    public final DocumentTab f() {
        // For example, a size of 1 gives null and a size of 2 gives the second tab.
        return sessions.size() < 2 ? null : (DocumentTab) sessions.get(1);
    }

    public final DocumentTab getLeftState() {
        return c();
    }

    public final DocumentTab getRightState() {
        return f();
    }
}
