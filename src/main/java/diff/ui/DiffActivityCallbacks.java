/*
 * Bundles the confirm, document, refresh, symbol-select, dismiss and wrap-mode callbacks of the
 * diff text activity into one class whose handlers are all native. A caller makes one instance per
 * use and passes the activity and an index, and the Java side keeps only those two values.
 */
package diff.ui;

import app.dialog4.ConfirmListener;
import app.ui.Refreshable;

import com.dratenex.nmm.SymbolSelectListener;
import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;

import commons.text.Document;
import commons.text.DocumentCallback;
import commons.text.WrapMode;

import scroll.Dismissible;

import symbol.SymbolEntry;

/**
 * Aggregated callback handler for the diff text activity.
 * <p>
 * Implements multiple UI callback interfaces; the index selects the behaviour.
 */
public final class DiffActivityCallbacks implements
        Dismissible,
        Refreshable,
        ConfirmListener,
        SymbolSelectListener,
        DocumentCallback, WrapMode {

    public final int index;
    public final DiffTextActivity activity;

    static {
        // Runs once when the class is loaded, which is always before the first constructor call
        // and so before any native handler can run.
        NativeUtil.classesInit0(90);
    }

    public DiffActivityCallbacks(DiffTextActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public native void onConfirm(boolean refreshFlag);

    @Override
    public native void onDocumentAttached(Document document);

    @Override
    public native void c();

    @Override
    public native void refresh();

    @Override
    public native void onSymbolSelected(SymbolEntry symbol);

    @Override
    public native void dismiss();
}
