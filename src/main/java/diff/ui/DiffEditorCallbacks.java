/*
 * Native refresh, symbol-select, dismiss and document-attached callbacks for the diff fragment.
 * Each instance keeps only the fragment and the index it was built with, and all of the handling
 * is done natively.
 */
package diff.ui;

import app.ui.Refreshable;

import com.dratenex.nmm.SymbolSelectListener;
import com.dratenex.protect.NativeUtil;

import commons.text.Document;
import commons.text.DocumentCallback;

import scroll.Dismissible;

import symbol.SymbolEntry;

/**
 * Callbacks used by the diff fragment; the index selects the behaviour.
 */
public final class DiffEditorCallbacks
        implements Refreshable, SymbolSelectListener, Dismissible, DocumentCallback {
    /** Callback index */
    public final int index;
    /** Reference to the diff fragment */
    public final DiffFragment owner;

    static {
        // Runs once when the class is loaded, before any instance exists.
        NativeUtil.classesInit0(103);
    }

    public DiffEditorCallbacks(DiffFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public native void onDocumentAttached(Document document);

    @Override
    public native void refresh();

    @Override
    public native void onSymbolSelected(SymbolEntry symbol);

    @Override
    public native void dismiss();
}
