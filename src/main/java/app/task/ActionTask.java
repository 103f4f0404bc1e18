/*
 * Performs one action chosen by kind on a target whose required type depends on that kind. run()
 * casts target to the type its case expects, so a mismatched pair fails with a ClassCastException
 * only when run. Several cases show the soft keyboard for a dialog's text field, two reset a flag
 * on an activity, and two adjust layout. Case 1 tears down a set of service connections and purges
 * the shared registry, and case 24 hands a new KindedCallback to the current activity.
 */
package app.task;

import android.content.Context;
import android.content.ServiceConnection;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.dratenex.base.BaseApp;
import com.dratenex.common.view.BottomToolbar;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.shizukucompat.FileSystemServiceManager;
import com.dratenex.shizukucompat.LockHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import n3.ResourceTable;
import app.actions.KindedCallback;
import app.dialogs.GotoPathDialogFragment;
import app.filemanager.bridge.FileManagerListener;
import app.dialog4.InputDialogFragment;
import app.dialog4.TextInputDialogFragment;
import app.settings.ListDialogFragment;
import app.settings.TextInputDialog;

/** Runs one of several small callbacks, selected by {@code kind}, on {@code target}. */
public final class ActionTask implements Runnable {
    /**
     * The object the action runs on; its required type is fixed by kind, and it is never
     * reassigned.
     */
    public final Object target;
    /**
     * Selects the case in run(); only 0 to 10 and 24 have their own cases.
     */
    public final int kind;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind not listed falls through to default, so an unknown kind is treated as a
        // TextInputDialog target.
        switch (this.kind) {
            // The cast and the getClass() call fail fast if target is the wrong type or null,
            // before the service manager is asked to bind.
            case 0:
                ((LockHolder) ((LockHolder) this.target)).getClass();
                FileSystemServiceManager.bindService();
                return;
            case 1:
                Position position = (Position) this.target;
                // Each registered connection is told its component is gone, using the component
                // name stored in the same Position. The set is then emptied so a later run does
                // not notify the same connections again.
                for (ServiceConnection connection : (HashSet<ServiceConnection>) position.connections) {
                    connection.onServiceDisconnected(position.componentName);
                }
                position.connections.clear();
                // Forget every registry entry that still points at this connection
                ArrayList keysToRemove = new ArrayList();
                // Matching keys are gathered first and removed in a second loop, because removing
                // entries while iterating the map's entry set could break the iteration. Matching
                // is by identity, so only entries holding this very Position are removed.
                Map map = DataBindingBase.registry;
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (entry.getValue() == position) {
                        keysToRemove.add((String) entry.getKey());
                    }
                }
                for (String key : (ArrayList<String>) keysToRemove) {
                    map.remove(key);
                }
                return;
            case 2:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.refreshKeylineState();
                return;
            case 3: {
                InputDialogFragment inputDialogFragment = (InputDialogFragment) this.target;
                Context context = inputDialogFragment.getContext();
                // getContext() returns null when the fragment is not attached, and the field may
                // not exist yet; in either case the keyboard request is skipped rather than
                // failing.
                if (context != null && inputDialogFragment.inputField != null) {
                    // The string is the system service name for the input method manager; a null
                    // manager also ends the case quietly.
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        // Flag 0 asks for the keyboard without extra show options.
                        inputMethodManager.showSoftInput(inputDialogFragment.inputField, 0);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                TextInputDialogFragment textInputDialogFragment = (TextInputDialogFragment) this.target;
                Context context = textInputDialogFragment.getContext();
                // Same steps as case 3, showing the keyboard for this dialog's inputField when a
                // context and a manager are available.
                if (context != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(textInputDialogFragment.inputField, 0);
                        return;
                    }
                    return;
                }
                return;
            }
            // Clears the activity's recentlyTriggered flag, so the next check of it sees false.
            case 5:
                ((DiffTextActivity) this.target).recentlyTriggered = false;
                return;
            case 6:
                // The ResourceTable's owner is taken to be the toolbar. The toolbar's listener is
                // cast to a FileManagerListener, which leads to the activity whose content needs
                // padding.
                BottomToolbar toolbar = (BottomToolbar) ((ResourceTable) this.target).owner;
                Object listener = toolbar.stateChangedListener;
                // Visibility 0 is View.VISIBLE; any other state, invisible or gone, counts as
                // hidden.
                int visible = toolbar.getVisibility() == 0 ? 1 : 0;
                FileManagerActivity fileManagerActivity = ((FileManagerListener) listener).activity;
                // Keep the content clear of the toolbar while it is shown
                if (visible != 0) {
                    // Bottom padding equals the toolbar's current height, so the last content row
                    // sits above it; for example, a 168-pixel toolbar gives 168 pixels of padding.
                    fileManagerActivity.mainBinding.contentView.setPadding(0, 0, 0, toolbar.getHeight());
                    return;
                } else {
                    // With the toolbar hidden, all padding returns to 0, so the content uses the
                    // full height.
                    fileManagerActivity.mainBinding.contentView.setPadding(0, 0, 0, 0);
                    return;
                }
            // Same flag reset as case 5, applied to the file manager activity.
            case 7:
                ((FileManagerActivity) this.target).recentlyTriggered = false;
                return;
            case 8: {
                GotoPathDialogFragment gotoPathDialogFragment = (GotoPathDialogFragment) this.target;
                Context context = gotoPathDialogFragment.getContext();
                // As in case 3, both the context and inputField must be present.
                if (context != null && gotoPathDialogFragment.inputField != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(gotoPathDialogFragment.inputField, 0);
                        return;
                    }
                    return;
                }
                return;
            }
            case 9: {
                ListDialogFragment listDialogFragment = (ListDialogFragment) this.target;
                Context context = listDialogFragment.getContext();
                if (context != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        // The keyboard goes to the search field of the dialog's selectedItem, not
                        // to a field on the dialog itself.
                        inputMethodManager.showSoftInput(listDialogFragment.selectedItem.mSearchField, 0);
                        return;
                    }
                    return;
                }
                return;
            }
            case 10:
                // Only the exception's message is shown, not its type or stack trace.
                BaseApp.showToast(((Exception) this.target).getMessage());
                return;
            case 24:
                // The file chooser's "SAF" storage: the system's folder picker opens, and the tree
                // picked there is mounted and saved among the chooser's places (KindedCallback.i).
                BaseApp.currentActivity.launchFileOperation(new KindedCallback(24, this.target), null);
                return;
            default: {
                // Same keyboard request as the dialog cases above, for the TextInputDialog's input
                // field.
                TextInputDialog textInputDialog = (TextInputDialog) this.target;
                Context context = textInputDialog.getContext();
                if (context != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(textInputDialog.input, 0);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
