/*
 * Bundles several adapters that each take their two collaborators from store and helper, as set by
 * the constructor used. As a Simple XML Strategy it lets the wrapped strategy in helper act first,
 * then asks the ListPopupHolder in store for a Converter for the value's type. As a RunCursor it
 * steps an iterator held in store and exposes the current RangePair held in helper. Other methods
 * keep one Glide RequestManager per Lifecycle, open Room connections through a wrapped
 * SQLiteDriver, count waiting threads on per-key locks, handle decode and cancel callbacks, and
 * forward action-mode callbacks.
 */
package app.db.statements;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratenex.files.db.AppDatabase;

import app.actions.ActionDispatcher;

import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import androidx.fragment.app.FragmentManager;

import androidx.core.os.CancellationSignal;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import org.simpleframework.xml.convert.Converter;

import org.xmlpull.v1.XmlPullParserException;

import org.simpleframework.xml.strategy.Strategy;
import org.simpleframework.xml.strategy.TreeStrategy;
import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Value;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

import ranges.RangePair;

import androidx.room.RoomConnectionManager;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteDriver;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;

import app.iter.RunCursor;

import app.rootfs.FileEntry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.xml.stream.XMLStreamException;

public final class DatabaseOpener implements CancellationSignal.OnCancelListener, Strategy, Downsampler.DecodeCallbacks, SQLiteDriver, RunCursor {
    public final Object store;
    /**
     * Mutable because next() replaces it with each new RangePair.
     */
    public Object helper;

    public DatabaseOpener(Object store, Object helper) {
        this.store = store;
        this.helper = helper;
    }

    @Override
    public boolean write(Type memberInfo, Object obj, NodeMap marshallingContext, Map map) throws Exception, IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XMLStreamException, XmlPullParserException {
        ((Strategy) this.helper).write(memberInfo, obj, marshallingContext, map);
        memberInfo.getType();
        Class<?> type = obj.getClass();
        // Looks up by the runtime class of obj, so a subclass resolves to its own registered
        // converter. A true result means the converter has written the node itself.
        Converter instance = ((ListPopupHolder) this.store).resolveInstance(type);
        OutputNode outputNode = (OutputNode) marshallingContext.getNode();
        if (instance != null) {
            instance.write(outputNode, obj);
            return true;
        }
        return false;
    }

    @Override
    public int getStartCol() {
        return ((RangePair) this.helper).otherEnd;
    }

    public RequestManager getRequestManager(Context context, Glide glide, Lifecycle lifecycle, FragmentManager fragmentManager, boolean z) {
        // Fails unless called on the main thread; store, a HashMap keyed by Lifecycle, is only
        // touched from there.
        Util.assertMainThread();
        RequestManager existing = (RequestManager) ((HashMap) this.store).get(lifecycle);
        if (existing == null) {
            // Glide's lifecycle bridge is internal to Glide; its public retriever builds the
            // manager.
            RequestManager requestManager = glide.getRequestManagerRetriever().get(context);
            ((HashMap) this.store).put(lifecycle, requestManager);
            // The observer drops the cached manager and itself on ON_DESTROY, so a later call for
            // the same lifecycle builds a fresh manager.
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        ((HashMap) store).remove(lifecycle);
                        lifecycle.removeObserver(this);
                    }
                }
            });
            // Only a newly built manager is started here; one that already exists is returned as
            // it is.
            if (z) {
                requestManager.onStart();
            }
            return requestManager;
        }
        return existing;
    }

    @Override
    public boolean hasCurrent() {
        // Turns false once next() finds the iterator exhausted, or when the constructor never set
        // a RangePair.
        return (RangePair) this.helper != null;
    }

    /**
     * The in-memory name is kept as given; any other name is resolved to the app's database path.
     * Room's own locking and schema set-up around the open are internal to Room.
     */
    @Override
    public SQLiteConnection open(String str) {
        Intrinsics.checkNotNullParameter(str, "fileName");
        if (!str.equals(":memory:")) {
            str = ((RoomConnectionManager) this.helper).resolveFileName$room_runtime_release(str);
        }
        // The driver wrapped in store performs the open, using either the in-memory name or the
        // resolved path.
        return ((SQLiteDriver) this.store).open(str);
    }

    @Override
    public Value read(Type memberInfo, NodeMap marshallingContext, Map map) throws Exception, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, XMLStreamException, XmlPullParserException {
        Value value = ((Strategy) this.helper).read(memberInfo, marshallingContext, map);
        // A reference value is returned before any converter lookup, so an object that was already
        // read is not converted again.
        if (value != null && value.isReference()) {
            return value;
        }
        // The declared type is the fallback; a Value from the wrapped strategy overrides it with
        // its own type.
        Class type = memberInfo.getType();
        if (value != null) {
            type = value.getType();
        }
        Converter instance = ((ListPopupHolder) this.store).resolveInstance(type);
        InputNode node = (InputNode) marshallingContext.getNode();
        if (instance != null) {
            Object read = instance.read(node);
            Class readType = memberInfo.getType();
            // The read object is set on the strategy's value when there is one. The returned
            // holder (mode 19) carries the declared type in third, that value in first and the
            // read object in second.
            if (value != null) {
                value.setValue(read);
            }
            MultiStateHolder info = new MultiStateHolder(19, false);
            info.third = readType;
            info.first = value;
            info.second = read;
            return info;
        }
        // With no converter, the wrapped strategy's result, possibly null, is passed through
        // unchanged.
        return value;
    }

    /**
     * The cursor getters map getRow to start and getCol to otherStart, while getStartRow reads end
     * and getStartCol reads otherEnd.
     */
    @Override
    public int getRow() {
        return ((RangePair) this.helper).start;
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap bitmap) {
        try {
            // Checks for an IOException captured by the stream during decoding; with none, the
            // callback does nothing.
            IOException error = ((ExceptionPassthroughInputStream) this.helper).getException();
            if (error != null) {
                if (bitmap == null) {
                    throw error;
                }
                // A bitmap that was decoded anyway goes back to the pool before the error is
                // rethrown, so it is not lost.
                bitmapPool.put(bitmap);
                throw error;
            }
        } catch (Throwable thrown) {
            // Lets the checked IOException leave a callback that declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getCol() {
        return ((RangePair) this.helper).otherStart;
    }

    public void onDestroyActionMode2(androidx.appcompat.view.ActionMode actionModeHolder) {
        // The delegate's fade-out of the action mode bar is internal to AppCompat.
        ((SupportActionModeWrapper.CallbackWrapper) this.store).onDestroyActionMode(actionModeHolder);
    }

    @Override
    public int getStartRow() {
        return ((RangePair) this.helper).end;
    }

    public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode actionModeHolder, Menu menu) {
        return ((SupportActionModeWrapper.CallbackWrapper) this.store).onPrepareActionMode(actionModeHolder, menu);
    }

    /**
     * After bounds are read, fixMarkLimit is applied to the buffered stream in store.
     */
    @Override
    public void onObtainBounds() {
        ((RecyclableBufferedInputStream) this.store).fixMarkLimit();
    }

    public void releaseLock(String safeKey) {
        AbstractMap.SimpleEntry value;
        // Counts change under this object's monitor, but the lock itself is unlocked only after
        // the block is left, so the monitor is never held while unlocking. An unknown key fails in
        // Preconditions.checkNotNull.
        synchronized (this) {
            Object entry = ((HashMap) this.store).get(safeKey);
            Preconditions.checkNotNull(entry, "Argument must not be null");
            value = (AbstractMap.SimpleEntry) entry;
            // Each entry pairs the lock (key) with the count of threads waiting on it (value).
            if ((Integer) value.getValue() >= 1) {
                int i = (Integer) value.getValue() - 1;
                value.setValue(i);
                if (i == 0) {
                    AbstractMap.SimpleEntry remove = (AbstractMap.SimpleEntry) ((HashMap) this.store).remove(safeKey);
                    // Guards against the key having been mapped to a different entry since this
                    // one was fetched.
                    if (!remove.equals(value)) {
                        throw new IllegalStateException("Removed the wrong lock, expected to remove: " + value + ", but actually removed: " + remove + ", safeKey: " + safeKey);
                    }
                    ActionDispatcher lockPool = (ActionDispatcher) this.helper;
                    synchronized ((ArrayDeque) lockPool.target) {
                        // The spare-entry pool kept in helper holds at most 10 entries; any
                        // further removed entries are not kept.
                        if (((ArrayDeque) lockPool.target).size() < 10) {
                            ((ArrayDeque) lockPool.target).offer(remove);
                        }
                    }
                }
            } else {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + value.getValue());
            }
        }
        ((Lock) value.getKey()).unlock();
    }

    @Override
    public void next() {
        // At the end of the iterator, helper becomes null, which hasCurrent reports as false.
        this.helper = ((Iterator) this.store).hasNext() ? (RangePair) ((Iterator) this.store).next() : null;
    }

    @Override
    public void onCancel() {
        ((Animator) this.store).end();
        // Level 2 is Log.VERBOSE, so the message is only built when verbose logging is on for this
        // tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + this.helper + " has been canceled.");
        }
    }

    public DatabaseOpener() {
        // Pairs an empty key-to-lock map with an ActionDispatcher (mode 29) whose target is the
        // ArrayDeque that releaseLock fills with spare entries.
        this.store = new HashMap();
        this.helper = new ActionDispatcher(29, new ArrayDeque());
    }

    public DatabaseOpener(RequestManagerRetriever.RequestManagerFactory requestManagerFactory) {
        this.store = new HashMap();
        this.helper = requestManagerFactory;
    }

    public DatabaseOpener(MultiStateHolder authPrompt) {
        // store holds a loader factory built from the given holder, and helper holds an empty
        // HashMap.
        MultiModelLoaderFactory loader = new MultiModelLoaderFactory(authPrompt);
        HashMap sizeCounter = new HashMap();
        this.helper = sizeCounter;
        this.store = loader;
    }

    public DatabaseOpener(AppDatabase appDatabase) {
        this.store = appDatabase;
        // The EntityBinder (mode 3) is given this instance as well.
        this.helper = new EntityBinder(3, this);
    }

    public DatabaseOpener(Collection collection) {
        this.store = collection.iterator();
        // Primes the cursor, so helper holds the first RangePair, or null for an empty collection.
        next();
    }

    public DatabaseOpener(RoomConnectionManager databaseConfig, SQLiteDriver openHelper) {
        // helper holds the Room connection manager that resolves file names, and store holds the
        // driver that actually opens them.
        Intrinsics.checkNotNullParameter(openHelper, "actual");
        this.helper = databaseConfig;
        this.store = openHelper;
    }

    public DatabaseOpener(ListPopupHolder listPopupHolder) {
        // A TreeStrategy is the wrapped strategy that read and write consult before looking for a
        // converter.
        Strategy converterChain = new TreeStrategy();
        this.store = listPopupHolder;
        this.helper = converterChain;
    }

    public DatabaseOpener(FileEntry entry) {
        // helper stays null, so hasCurrent reports false.
        this.store = entry;
    }

    public DatabaseOpener(Object delegate, SupportActionModeWrapper.CallbackWrapper multiRoleHolder) {
        // store receives the AppCompat callback wrapper that the action-mode methods forward to.
        this.helper = delegate;
        this.store = multiRoleHolder;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
