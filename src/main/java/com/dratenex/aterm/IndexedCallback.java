/*
 * One observer class serves several LiveData sources and chooses its behaviour by kind. Kind 17
 * stores an edited host in a HostRegistry, 2 shows a comparison once both DocumentTabs are loaded,
 * and 3 marks a saved tab as unmodified. Any other kind is treated as a StorageViewModel that
 * merges saved devices. target is cast to the type its kind expects, so a wrong pairing fails with
 * ClassCastException.
 */
package com.dratenex.aterm;

import androidx.lifecycle.Observer;

import app.model.SharedFile;
import app.storage.StorageViewModel;
import app.storage.UriStorageItem;

import dialog.DialogHandler;

import host.HostRegistry;

import java.util.List;

import app.editor.ui.DocumentTab;
import com.dratenex.base.BaseApp;
import diff.ui.DiffFragment;

/**
 * Observer whose role depends on kind. 2: a loaded side of a DiffFragment; 3: a saved side of a
 * comparison. 4: the saved remote devices for a StorageViewModel; they are listed after the
 * storage volumes in mountPoints, each once. 17: the host list of a HostRegistry, given the host
 * its edit dialog saved.
 */
public final class IndexedCallback implements Observer {
    public final int kind;
    public final Object target;

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 17) {
            putHost(value);
            return;
        }
        if (kind == 2) {
            showDiff((DiffFragment) target, (DocumentTab) value);
            return;
        }
        if (kind == 3) {
            // A side of a comparison saved: its save point clears the modified mark.
            DocumentTab tab = (DocumentTab) target;
            if (tab.loadError != null) {
                BaseApp.showToast(tab.loadError.getMessage());
                return;
            }
            tab.getDocument().setSavePoint();
            tab.notifyPropertyChanged(106);
            return;
        }
        StorageViewModel model = (StorageViewModel) target;
        if (value == null) {
            return;
        }
        // The saved devices come as SharedFile rows; the chooser's list holds storage items.
        for (Object bookmark : (List) value) {
            // This flag is set when an entry of mountPoints is a UriStorageItem with the
            // bookmark's id; other item types never match.
            boolean listed = false;
            for (Object item : model.mountPoints) {
                listed |= item instanceof UriStorageItem && ((UriStorageItem) item).uriInfo.id.equals(((SharedFile) bookmark).id);
            }
            // Added items join mountPoints at once, so a bookmark repeated in the value is found
            // the second time and skipped. For example, bookmarks with ids a, b, a on a list
            // already holding a add only b.
            if (!listed) {
                model.mountPoints.add(new UriStorageItem((SharedFile) bookmark));
            }
        }
    }

    /**
     * A side of the editor's comparison dialog has loaded: once both have, they are shown and
     * compared.
     */
    private static void showDiff(DiffFragment fragment, DocumentTab tab) {
        // A load error is shown but does not stop the method; the tab is still notified below.
        if (tab.loadError != null) {
            BaseApp.showToast(tab.loadError.getMessage());
        }
        DocumentTab left = fragment.viewModel.c();
        DocumentTab right = fragment.viewModel.e();
        // Both sides need a document and the view must still exist, so while one side is still
        // missing only notifyChange runs.
        if (fragment.binding != null && left.document != null && right.document != null) {
            // The comparison options last chosen.
            diff.ui.DiffOptionsPopup.applySaved(fragment.binding.diffView);
            fragment.binding.diffView.setDocuments(left.document, right.document);
        }
        tab.notifyChange();
    }

    /**
     * The saved host replaces the entry equal to it, or is added when the list lacks it.
     */
    private void putHost(Object value) {
        HostRegistry registry = (HostRegistry) target;
        DialogHandler host = (DialogHandler) value;
        // indexOf compares with equals, so an edited host replaces its old entry in place and
        // keeps its position.
        int index = registry.hosts.indexOf(host);
        if (index >= 0) {
            registry.hosts.set(index, host);
        } else {
            registry.hosts.add(host);
        }
    }
}
