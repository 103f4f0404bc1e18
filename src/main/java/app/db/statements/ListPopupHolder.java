/*
 * Serves as a two-field holder whose owner and handle mean different things depending on the
 * constructor used. Built from a Context, it owns a RecyclerView inside a focusable PopupWindow
 * that can be shown under an anchor view and then dismissed. With the default int form it becomes
 * a two-level cache that builds Simple XML Converters by reflection, and DatabaseOpener calls it
 * during read and write. It also acts as a find/replace history listener for the query field, as a
 * Value whose type is handle and whose object is owner, and as a poster of font results onto a
 * Handler.
 */
package app.db.statements;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionDispatcher2;
import app.diff.AutoCompleteHistory;
import app.editor.ui.FindReplaceState;
import app.history.ui.HistoryItemListener;
import app.hex.key.HistoryEntry;
import app.notify.DispatchRunnable;
import app.ui.Refreshable;

import com.dratenex.files.db.AppDatabase_Impl;

import in.mfile.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.concurrent.atomic.AtomicReference;

import org.simpleframework.xml.convert.Converter;

import androidx.collection.ArrayMap;

import org.simpleframework.xml.strategy.Value;


import org.simpleframework.xml.util.ConcurrentCache;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;

public final class ListPopupHolder implements HistoryItemListener, Value {
    public Object owner;
    public Object handle;

    public ListPopupHolder(Object owner, Object handle) {
        this.owner = owner;
        this.handle = handle;
    }

    @Override
    public boolean isReference() {
        // The Value role never reports a reference and always reports a length of 0.
        return false;
    }

    @Override
    public void onItemDeleted(HistoryEntry historyEntry) {
        // Works like CompositeCache's listener, but on the history behind the query field's
        // nextButton.
        FindReplaceState findReplaceState = (FindReplaceState) this.owner;
        ((AutoCompleteHistory) findReplaceState.nextButton).removeEntry(historyEntry);
        if (((ObservableArrayList) ((AutoCompleteHistory) findReplaceState.nextButton).list).isEmpty()) {
            ((Refreshable) this.handle).refresh();
        }
    }

    public void dismissPopup() {
        PopupWindow popupWindow = (PopupWindow) this.handle;
        popupWindow.dismiss();
        // Clearing the content view after dismissing detaches the inflated list from the popup
        // window.
        popupWindow.setContentView(null);
    }

    public Converter resolveInstance(Class cls) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AbstractMap instances = (ConcurrentCache) this.owner;
        // The first cache level is keyed by the requested type in owner; a hit skips all
        // reflection.
        Converter instance = (Converter) instances.get(cls);
        if (instance == null) {
            CompositeCache compositeCache = (CompositeCache) this.handle;
            // On a miss, handle's second map names the converter class, and its first map shares
            // one instance per converter class. Two types mapped to the same class therefore get
            // the same converter.
            Class cls2 = (Class) ((ConcurrentCache) compositeCache.second).get(cls);
            if (cls2 != null) {
                AbstractMap cacheMap = (ConcurrentCache) compositeCache.first;
                instance = (Converter) cacheMap.get(cls2);
                if (instance == null) {
                    // Requires a no-argument constructor, which may be private; otherwise
                    // NoSuchMethodException propagates to the caller.
                    Constructor constructor = cls2.getDeclaredConstructor(null);
                    if (!constructor.isAccessible()) {
                        constructor.setAccessible(true);
                    }
                    instance = (Converter) constructor.newInstance(null);
                    if (instance != null) {
                        cacheMap.put(cls2, instance);
                    }
                }
            }
            // A null result is not cached, so a type with no registered converter class is looked
            // up again on every call.
            if (instance != null) {
                instances.put(cls, instance);
            }
        }
        return instance;
    }

    public void postResult(int result) {
        ActionDispatcher2 actionDispatcher2 = (ActionDispatcher2) this.owner;
        // A failed font request reaches the callback as no typeface.
        ((Handler) this.handle).post(new DispatchRunnable(6, actionDispatcher2, null));
    }

    public void postTypeface(Typeface typeface) {
        ActionDispatcher2 actionDispatcher2 = (ActionDispatcher2) this.owner;
        ((Handler) this.handle).post(new DispatchRunnable(6, actionDispatcher2, typeface));
    }

    public void setAdapter2(RecyclerView.Adapter baseRecycleAdapter) {
        ((RecyclerView) this.owner).setAdapter(baseRecycleAdapter);
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public Class getType() {
        return (Class) this.handle;
    }

    @Override
    public Object getValue() {
        // owner serves as the Value's object, and setValue replaces it.
        return this.owner;
    }

    public void setOnDismissListener2(PopupWindow.OnDismissListener onDismissListener) {
        ((PopupWindow) this.handle).setOnDismissListener(onDismissListener);
    }

    @Override
    public void onItemSelected(HistoryEntry historyEntry) {
        ((ObservableField) ((FindReplaceState) this.owner).queryText).set(historyEntry.key.text);
        Refreshable refreshable = (Refreshable) this.handle;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    public void showAnchoredTo(View view) {
        int width = view.getWidth();
        PopupWindow popupWindow = (PopupWindow) this.handle;
        popupWindow.setWidth(width);
        // The popup matches the anchor's width; -2 is WRAP_CONTENT, so its height follows the
        // list.
        popupWindow.setHeight(-2);
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void setValue(Object obj) {
        this.owner = obj;
    }

    public ListPopupHolder(Context context) {
        // Inflated with no parent, because the popup window becomes the view's host.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view, null);
        this.owner = (RecyclerView) view.findViewById(R.id.rv_list);
        PopupWindow popupWindow = new PopupWindow(context, null, R.attr.listPopupWindowStyle);
        this.handle = popupWindow;
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the focusable popup does not bring up
        // the keyboard.
        popupWindow.setInputMethodMode(2);
    }

    public ListPopupHolder(int i) {
        switch (i) {
            case 10:
                // Mode 10 pairs an empty AtomicReference with an empty ArrayMap.
                this.owner = new AtomicReference();
                this.handle = new ArrayMap(0);
                return;
            default:
                // Every other mode sets up the converter caches that resolveInstance expects: a
                // per-type cache in owner and a kind-6 CompositeCache in handle.
                this.owner = new ConcurrentCache();
                this.handle = new CompositeCache(6);
                return;
        }
    }

    /**
     * Both fields stay null until they are assigned.
     */
    public ListPopupHolder() {
    }

    /**
     * The bookmarks DAO of the app database: owner is the database, handle the adapter that
     * inserts a bookmark row.
     */
    public ListPopupHolder(AppDatabase_Impl database) {
        this.owner = database;
        this.handle = new EntityBinder(0);
    }
}
