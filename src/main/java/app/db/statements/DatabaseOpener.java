package app.db.statements;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.app.j0_2;
import androidx.appcompat.app.w_2;
import androidx.lifecycle.LifecycleRegistry;

import com.bumptech.glide.b_2;
import com.bumptech.glide.n_2;
import com.dratenex.files.db.AppDatabase;

import ad.ApkException;

import app.actions.ActionDispatcher;

import aterm.terminal.MultiRoleHolder;

import b2.OpenHelper;
import b2.SqlDatabase;

import d4.ErrorHolder;
import d4.Preconditions;
import d4.ThreadChecker;

import g1.FragmentManagerImpl;
import g1.ListEntry;

import j0.CancelListener;

import j3.SizeCounter;

import k.ActionModeHolder;
import app.commons.hex.ActionModeWrapper;

import mao.commons.images.BitmapPool;

import l.MenuBuilder;
import l.MenuWrapper;

import l3.LockEntry;

import n0.AnimationCompat;
import n0.ViewCompat;
import n0.ViewPropertyHelper;

import n3.ResourceLoader;

import nd.TypeAdapter;

import org.xmlpull.v1.XmlPullParserException;

import p.ArrayMap;

import pd.Converter;
import pd.ConverterChain;
import pd.ValueBox;
import pd.ValueDescriptor;

import q3.ResetBuffer;
import q3.Resettable;

import kotlin.jvm.internal.Intrinsics;

import app.ui.util2.FileDescriptors;

import qd.InputNode;
import qd.MarshallingContext;
import qd.OutputNode;

import ranges.RangePair;

import s1.DatabaseConfig;
import s1.JournalMode;

import t1.DatabaseLock;

import w3.ConnectivityFactory;
import w3.LifecycleTracker;
import w3.RequestManagerFactory;
import w3.TrackerListener;

import w8.RepositoryHolder;

import app.iter.RunCursor;

import app.rootfs.FileEntry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.stream.XMLStreamException;

/**
 * A two-field holder whose role depends on the constructor used; each method casts store and
 * helper to the types its own use requires.
 */
public final class DatabaseOpener implements CancelListener, Converter, Resettable, OpenHelper, RunCursor {
    public final Object store;
    public Object helper;

    public DatabaseOpener(Object store, Object helper) {
        this.store = store;
        this.helper = helper;
    }

    /**
     * The chained converter always runs first; a registered adapter then writes the node, and true
     * means the value was fully written.
     */
    @Override
    public boolean marshal(ValueDescriptor memberInfo, Object obj, MarshallingContext marshallingContext, Map map) throws ApkException, IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XMLStreamException, XmlPullParserException {
        ((ConverterChain) this.helper).marshal(memberInfo, obj, marshallingContext, map);
        memberInfo.getType();
        Class<?> type = obj.getClass();
        TypeAdapter instance = ((ListPopupHolder) this.store).resolveInstance(type);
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

    /**
     * The first call for a lifecycle creates and caches a manager; later calls return the cached
     * one, so the factory runs once per lifecycle.
     */
    public n_2 getRequestManager(Context context, b_2 glide, LifecycleRegistry lifecycle, FragmentManagerImpl fragmentManager, boolean z) {
        ThreadChecker.checkThread();
        ThreadChecker.checkThread();
        n_2 existing = (n_2) ((HashMap) this.store).get(lifecycle);
        if (existing == null) {
            LifecycleTracker lifecycleTracker = new LifecycleTracker(lifecycle);
            RequestManagerFactory factory = (RequestManagerFactory) this.helper;
            n_2 requestManager = factory.build(glide, lifecycleTracker, new ConnectivityFactory(), context);
            ((HashMap) this.store).put(lifecycle, requestManager);
            // The tracker listener is tied to this holder and lifecycle, which lets the cached
            // entry be removed when that lifecycle ends.
            lifecycleTracker.addListener(new TrackerListener(this, lifecycle));
            if (z) {
                requestManager.j();
            }
            return requestManager;
        }
        return existing;
    }

    @Override
    public boolean hasCurrent() {
        return (RangePair) this.helper != null;
    }

    /**
     * The in-memory name is kept as given; any other name is resolved to the app's database path
     * before locking.
     */
    @Override
    public SqlDatabase openDatabase(String str) {
        try {
            Intrinsics.checkNotNullParameter(str, "fileName");
            DatabaseConfig databaseConfig = (DatabaseConfig) this.helper;
            if (!str.equals(":memory:")) {
                String absolutePath = databaseConfig.settings.context.getDatabasePath(str).getAbsolutePath();
                Intrinsics.checkNotNull(absolutePath);
                str = absolutePath;
            }
            // A file lock is requested only while not in WAL mode, not initializing, and not in
            // memory; the in-process lock is always taken.
            DatabaseLock databaseLock = new DatabaseLock(str, !databaseConfig.walEnabled && !databaseConfig.initializing && !str.equals(":memory:"));
            ReentrantLock reentrantLock = databaseLock.lock;
            reentrantLock.lock();
            RepositoryHolder repositoryHolder = databaseLock.fileLock;
            // Only a failure to take the file lock is wrapped; other errors are rethrown as they are.
            boolean lockTaken = true;
            try {
                if (repositoryHolder != null) {
                    try {
                        repositoryHolder.acquire();
                    } catch (Throwable lockError) {
                        lockTaken = false;
                        throw lockError;
                    }
                }
                try {
                    // A recursive open while the schema is still being set up would deadlock or
                    // see a half-built database, so it fails at once.
                    if (databaseConfig.initializing) {
                        throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                    }
                    SqlDatabase database = ((OpenHelper) this.store).openDatabase(str);
                    if (!databaseConfig.walEnabled) {
                        try {
                            // The flag is cleared in finally so a failed initialization does not
                            // leave later opens rejected as recursive.
                            databaseConfig.initializing = true;
                            DatabaseConfig.initialize(databaseConfig, database);
                        } finally {
                            databaseConfig.initializing = false;
                        }
                    } else {
                        // WAL can use NORMAL synchronous mode safely; other journal modes keep
                        // FULL durability.
                        if (databaseConfig.settings.journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                            FileDescriptors.execute(database, "PRAGMA synchronous = NORMAL");
                        } else {
                            FileDescriptors.execute(database, "PRAGMA synchronous = FULL");
                        }
                        DatabaseConfig.validate(database);
                        databaseConfig.callback.onOpen(database);
                    }
                    return database;
                } finally {
                    // The file lock is released by closing its channel after every open,
                    // successful or not, and the channel is cleared so it is not closed twice.
                    if (repositoryHolder != null) {
                        AbstractInterruptibleChannel channel = (FileChannel) repositoryHolder.channel;
                        if (channel != null) {
                            try {
                                channel.close();
                            } finally {
                                repositoryHolder.channel = null;
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Errors after the file lock was taken pass through unchanged; only a lock failure
                // is reported as an open error for this path.
                if (lockTaken) {
                    throw th;
                }
                throw new IllegalStateException("Unable to open database '" + str + "'. Was a proper path / name used in Room's database builder?", th);
            } finally {
                // The in-process lock is released on every path, including rethrows.
                reentrantLock.unlock();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A value already marked null is returned as is; otherwise the adapter is looked up by the
     * converter's reported type when one exists, falling back to the declared member type.
     */
    @Override
    public ValueBox unmarshal(ValueDescriptor memberInfo, MarshallingContext marshallingContext, Map map) throws ApkException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, XMLStreamException, XmlPullParserException {
        ValueBox value = ((ConverterChain) this.helper).unmarshal(memberInfo, marshallingContext, map);
        if (value != null && value.isNull()) {
            return value;
        }
        Class type = memberInfo.getType();
        if (value != null) {
            type = value.getType();
        }
        TypeAdapter instance = ((ListPopupHolder) this.store).resolveInstance(type);
        InputNode node = (InputNode) marshallingContext.getNode();
        if (instance != null) {
            Object read = instance.read(node);
            Class readType = memberInfo.getType();
            if (value != null) {
                value.setValue(read);
            }
            // Wraps the declared type, the original box and the value read, so callers can see
            // both.
            MultiStateHolder info = new MultiStateHolder(19, false);
            info.tertiary = readType;
            info.primary = value;
            info.secondary = read;
            return info;
        }
        return value;
    }

    @Override
    public int getRow() {
        return ((RangePair) this.helper).start;
    }

    /**
     * A recorded error is always rethrown; any bitmap is returned to the pool first so it is not
     * leaked.
     */
    @Override
    public void saveBitmap(Bitmap bitmap, BitmapPool bitmapPool) {
        try {
            IOException error = ((ErrorHolder) this.helper).error;
            if (error != null) {
                if (bitmap == null) {
                    throw error;
                }
                bitmapPool.put(bitmap);
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getCol() {
        return ((RangePair) this.helper).otherStart;
    }

    public void onDestroyActionMode2(ActionModeHolder actionModeHolder) {
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.store;
        ((ActionMode.Callback) multiRoleHolder.first).onDestroyActionMode(multiRoleHolder.getActionModeWrapper(actionModeHolder));
        j0_2 delegate = (j0_2) this.helper;
        if (delegate.B != null) {
            delegate.q.getDecorView().removeCallbacks(delegate.C);
        }
        if (delegate.A != null) {
            AnimationCompat running = delegate.D;
            if (running != null) {
                running.cancel();
            }
            AnimationCompat animate = ViewPropertyHelper.animate(delegate.A);
            animate.setAlpha(0.0f);
            delegate.D = animate;
            animate.setListener(new w_2(2, this));
        }
        delegate.z = null;
        ViewGroup viewGroup = delegate.F;
        WeakHashMap weakHashMap = ViewPropertyHelper.viewTags;
        ViewCompat.requestApplyInsets(viewGroup);
        delegate.K();
    }

    @Override
    public int getStartRow() {
        return ((RangePair) this.helper).end;
    }

    public boolean onPrepareActionMode(ActionModeHolder actionModeHolder, Menu menu) {
        j0_2 delegate = (j0_2) this.helper;
        ViewGroup viewGroup = delegate.F;
        WeakHashMap weakHashMap = ViewPropertyHelper.viewTags;
        ViewCompat.requestApplyInsets(viewGroup);
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.store;
        ActionMode.Callback callback = (ActionMode.Callback) multiRoleHolder.first;
        ActionModeWrapper actionModeWrapper = multiRoleHolder.getActionModeWrapper(actionModeHolder);
        ArrayMap arrayMap = (ArrayMap) multiRoleHolder.fourth;
        Menu wrapped = (Menu) arrayMap.get(menu);
        if (wrapped == null) {
            wrapped = new MenuWrapper((Context) multiRoleHolder.second, (MenuBuilder) menu);
            arrayMap.put(menu, wrapped);
        }
        return callback.onPrepareActionMode(actionModeWrapper, wrapped);
    }

    @Override
    public void resetPosition() {
        ResetBuffer limitInputStream = (ResetBuffer) this.store;
        synchronized (limitInputStream) {
            limitInputStream.position = limitInputStream.data.length;
        }
    }

    /**
     * Each release lowers the hold count; at zero the entry is removed and pooled, and the lock
     * itself is unlocked outside this monitor so waiting threads are not blocked on it.
     */
    public void releaseLock(String safeKey) {
        LockEntry value;
        synchronized (this) {
            Object entry = ((HashMap) this.store).get(safeKey);
            Preconditions.checkNotNull(entry, "Argument must not be null");
            value = (LockEntry) entry;
            if (value.holdCount >= 1) {
                int i = value.holdCount - 1;
                value.holdCount = i;
                if (i == 0) {
                    LockEntry remove = (LockEntry) ((HashMap) this.store).remove(safeKey);
                    // The removed entry must be the one just counted down; a mismatch means the
                    // map was changed without this lock held.
                    if (!remove.equals(value)) {
                        throw new IllegalStateException("Removed the wrong lock, expected to remove: " + value + ", but actually removed: " + remove + ", safeKey: " + safeKey);
                    }
                    ActionDispatcher lockPool = (ActionDispatcher) this.helper;
                    synchronized ((ArrayDeque) lockPool.target) {
                        // At most 10 released entries are kept for reuse; extras are left to the
                        // garbage collector.
                        if (((ArrayDeque) lockPool.target).size() < 10) {
                            ((ArrayDeque) lockPool.target).offer(remove);
                        }
                    }
                }
            } else {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + value.holdCount);
            }
        }
        value.lock.unlock();
    }

    /**
     * helper becomes null at the end, which is what hasCurrent reports.
     */
    @Override
    public void advance() {
        this.helper = ((Iterator) this.store).hasNext() ? (RangePair) ((Iterator) this.store).next() : null;
    }

    @Override
    public void onCancel() {
        ((Animator) this.store).end();
        if (FragmentManagerImpl.isLoggable(2)) {
            Log.v("FragmentManager", "Animator from operation " + ((ListEntry) this.helper) + " has been canceled.");
        }
    }

    public DatabaseOpener() {
        this.store = new HashMap();
        this.helper = new ActionDispatcher(29);
    }

    public DatabaseOpener(RequestManagerFactory requestManagerFactory) {
        this.store = new HashMap();
        this.helper = requestManagerFactory;
    }

    public DatabaseOpener(MultiStateHolder authPrompt) {
        ResourceLoader loader = new ResourceLoader(authPrompt);
        SizeCounter sizeCounter = new SizeCounter(1);
        this.helper = sizeCounter;
        this.store = loader;
    }

    public DatabaseOpener(AppDatabase appDatabase) {
        this.store = appDatabase;
        this.helper = new EntityBinder(3, this);
    }

    /**
     * Loads the first range at once, so hasCurrent is valid right after construction.
     */
    public DatabaseOpener(Collection collection) {
        this.store = collection.iterator();
        advance();
    }

    public DatabaseOpener(DatabaseConfig databaseConfig, OpenHelper openHelper) {
        Intrinsics.checkNotNullParameter(openHelper, "actual");
        this.helper = databaseConfig;
        this.store = openHelper;
    }

    public DatabaseOpener(ListPopupHolder listPopupHolder) {
        ConverterChain converterChain = new ConverterChain(21);
        this.store = listPopupHolder;
        this.helper = converterChain;
    }

    public DatabaseOpener(FileEntry entry) {
        this.store = entry;
    }

    public DatabaseOpener(j0_2 delegate, MultiRoleHolder multiRoleHolder) {
        this.helper = delegate;
        this.store = multiRoleHolder;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
