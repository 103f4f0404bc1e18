/*
 * Observes DocumentTab results for the diff text activity, with index 0 handling a finished load
 * and index 1 a finished save. A load error is shown in an error dialog. After a load, the two
 * documents go to the activity's diff view together, so the side that arrives first waits for the
 * second.
 */
package diff.ui;

import androidx.lifecycle.Observer;

import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;

import app.editor.ui.DocumentTab;
import app.files.AppUtils;

/**
 * Observer used by the diff text activity; the index selects the behaviour.
 */
public final class DiffEditObserver
        implements Observer {
    /** Observer index */
    public final int index;
    /** Reference to the diff text activity */
    public final DiffTextActivity owner;

    static {
        NativeUtil.classesInit0(88);
    }

    public DiffEditObserver(DiffTextActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object data) {
        DocumentTab tab = (DocumentTab) data;
        switch (index) {
            case 0: {
                // A side has loaded: once both have, they are shown and compared.
                if (tab.loadError != null) {
                    AppUtils.showErrorDialog(owner, tab.loadError.getMessage());
                }
                DiffTextViewModel model = owner.diffPanel;
                DocumentTab left = model.c();
                DocumentTab right = model.f();
                // All four checks must pass, so with only one side loaded nothing is compared, and
                // the comparison starts from the notification of whichever side finishes second.
                if (left != null && right != null && left.document != null && right.document != null) {
                    owner.textEditor.diffView.setDocuments(left.document, right.document);
                }
                // Bound views of this tab are notified on every load, whether or not it failed.
                tab.notifyChange();
                return;
            }
            case 1: {
                // A saved side: its save point clears the modified mark.
                if (tab.loadError != null) {
                    AppUtils.showErrorDialog(owner, tab.loadError.getMessage());
                    // A failed save returns here, so the document keeps its unsaved state.
                    return;
                }
                // After a successful save the document's current state becomes its save point, and
                // a property change is then announced on the tab.
                tab.getDocument().setSavePoint();
                tab.notifyPropertyChanged(106);
                return;
            }
            default:
                // Only indices 0 and 1 are valid; any other value fails on the first change it
                // receives.
                throw new UnsupportedOperationException("DiffEditObserver index " + index);
        }
    }
}
