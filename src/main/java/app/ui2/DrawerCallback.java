/*
 * Handles drawer open and close events for three hosts chosen by kind: 0 a NavigationView, 1 the
 * hex editor activity, any other kind the file manager activity. When a drawer opens, the hex
 * editor hides its search suggestions and keyboard. When its right-side drawer closes, the hex
 * editor checks the search inputs, records them in history and sets the loading flag. The file
 * manager refreshes its storage entries each time a drawer opens. Slide and changed events do
 * nothing for any kind.
 */
package app.ui2;

import app.archive.ActionRunnable;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.db.statements.MultiStateHolder;
import app.diff.AutoCompleteHistory;
import storage.StorageItem;

import com.google.android.material.navigation.NavigationView;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;

import drawer.DrawerListener;
import motion.BackCallbackDelegate;

import java.util.Iterator;
import java.util.Objects;

import androidx.databinding.ObservableBoolean;

public final class DrawerCallback implements DrawerListener {
    public final int kind;
    /**
     * Cast per kind to NavigationView, HexEditActivity or FileManagerActivity; a target of the
     * wrong type for its kind throws ClassCastException on the first open or close event.
     */
    public final KeyEvent.Callback target;

    public DrawerCallback(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // DrawerListener
    public final void onDrawerSlide(float f) {
        switch (this.kind) {
            case 0:
            default:
                return;
        }
    }

    @Override // DrawerListener
    public final void onDrawerOpened(View view) {
        switch (this.kind) {
            case 0:
                NavigationView navigationView = (NavigationView) this.target;
                // Only events for this navigation view are handled; events from other views are
                // ignored.
                if (view == navigationView) {
                    MultiStateHolder multiStateHolder = navigationView.z;
                    // Throws NullPointerException before posting if the holder is missing.
                    Objects.requireNonNull(multiStateHolder);
                    // Posted, so the action runs later on the UI thread, after this callback
                    // returns.
                    view.post(new ActionRunnable(14, multiStateHolder));
                    return;
                }
                return;
            case 1:
                HexEditActivity hexEditActivity = (HexEditActivity) this.target;
                hexEditActivity.toolbarHelper.searchBar.searchInput.hideSuggestions();
                InputMethodManager inputMethodManager = (InputMethodManager) hexEditActivity.getSystemService(InputMethodManager.class);
                // The keyboard is hidden only when the input method service is available.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(hexEditActivity.toolbarHelper.searchBar.searchInput.getWindowToken(), 0);
                }
                // opening one drawer closes the one on the other side
                if (view == hexEditActivity.toolbarHelper.rightNavView) {
                    hexEditActivity.toolbarHelper.drawer.c(Gravity.END);
                    return;
                } else {
                    hexEditActivity.toolbarHelper.drawer.c(Gravity.START);
                    // Focus moves to the pager, away from the search field.
                    hexEditActivity.toolbarHelper.viewPager.requestFocus();
                    return;
                }
            default:
                Iterator it = ((FileManagerActivity) this.target).navigator.items.iterator();
                // Every storage entry is refreshed on each open, whichever drawer opened.
                while (it.hasNext()) {
                    ((StorageItem) it.next()).refresh();
                }
                return;
        }
    }

    @Override // DrawerListener
    public void onDrawerClosed(View view) {
        switch (this.kind) {
            case 0:
                NavigationView navigationView = (NavigationView) this.target;
                if (view == navigationView) {
                    MultiStateHolder multiStateHolder = navigationView.z;
                    BackCallbackDelegate delegate = (BackCallbackDelegate) multiStateHolder.backDelegate;
                    // The back delegate may be absent; listening stops only when one exists.
                    if (delegate != null) {
                        delegate.stopListening((NavigationView) multiStateHolder.targetView);
                    }
                    // When flag v is set and u is nonzero, u is reset to 0 and g is run again with
                    // the current size; otherwise nothing more happens.
                    if (navigationView.v && navigationView.u != 0) {
                        navigationView.u = 0;
                        navigationView.g(navigationView.getWidth(), navigationView.getHeight());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                HexEditActivity hexEditActivity = (HexEditActivity) this.target;
                // Only closing the right-side view runs the search checks; closing any other view
                // does nothing here.
                if (view == hexEditActivity.toolbarHelper.rightNavView) {
                    ValueEditViewModel valueEditViewModel = (ValueEditViewModel) hexEditActivity.viewModel.searchState.primary;
                    // An empty or invalid primary value stops here: loading is set to false and
                    // nothing is recorded.
                    if (TextUtils.isEmpty(valueEditViewModel.input) || valueEditViewModel.error) {
                        hexEditActivity.viewModel.loading.set(false);
                        return;
                    } else if (!((ObservableBoolean) hexEditActivity.viewModel.searchState.mode).checked || !((ValueEditViewModel) hexEditActivity.viewModel.searchState.secondary).error) {
                        HexEditViewModel hexEditViewModel = hexEditActivity.viewModel;
                        // With no open document, nothing is recorded and loading is not set.
                        if (hexEditViewModel.current.document != null) {
                            CharSequence charSequence = ((ValueEditViewModel) hexEditViewModel.searchState.primary).input;
                            // Each non-empty input goes to its own history: the primary value to
                            // aux, the secondary value to extra.
                            if (!TextUtils.isEmpty(charSequence)) {
                                ((AutoCompleteHistory) hexEditViewModel.searchState.aux).recordEntry(charSequence.toString());
                            }
                            CharSequence charSequence2 = ((ValueEditViewModel) hexEditViewModel.searchState.secondary).input;
                            if (!TextUtils.isEmpty(charSequence2)) {
                                ((AutoCompleteHistory) hexEditViewModel.searchState.extra).recordEntry(charSequence2.toString());
                            }
                            // Loading is set to true only after both histories are updated.
                            hexEditViewModel.loading.set(true);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public final void onDrawerChanged(View view) {
        switch (this.kind) {
            case 0:
            default:
                return;
        }
    }
}
