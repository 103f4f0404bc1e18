/*
 * Static helpers for a file manager and its text editor. They open file paths as seekable
 * descriptors or native streams, build view and share intents and content URIs, and copy or move
 * file trees with progress, conflict prompts and metadata. They also hold compatibility shims for
 * edge effects, key dispatch, icon tinting, RecyclerView scrollbar math, editor commands and
 * Room/SQLite setup. Copying runs copyFiles, which walks each root and then tries a chain of
 * strategies per file, while moveFiles renames where it can and hands the rest to copyFiles and
 * deleteRecursively. Reflection lookups are cached in static fields behind a fetched flag, so each
 * lookup runs at most once per process.
 */
package app.ui.util2;

import androidx.databinding.InverseBindingListener;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;


import kotlinx.coroutines.BuildersKt;


import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.base.BaseApp;
import com.dratenex.common.view.CheckableIndictorImageButton;
import com.dratenex.common.view.ScrollTabLayout;
import com.dratenex.files.operations.OperationProgress;
import com.dratenex.nmm.ResultObserver2;
import com.dratenex.nmm.TextEditorPrefs;

import app.util.ResultFuture;

import androidx.core.content.ContextCompat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;


import kotlin.coroutines.jvm.internal.ContinuationImpl;


import app.hex.state.SavedStateByteOutput;

import app.dialog4.InputDialogFragment;

import app.document.FileDocument;
import app.document.DocumentInfo;

import androidx.core.graphics.drawable.DrawableCompat;


import app.settings.ColorPickerDialog;
import app.dialog2.CharInputDialog;

import app.ui.ProgressHolder;
import app.ui.ActionHandler;
import editorui.GotoLineCallback;

import com.dratenex.files.operations.AbstractOperation;
import app.archive.SelectionMap;
import app.archive.FileTask;

import fmtool.system.StructStat;

import androidx.core.provider.FontsContractCompat.FontInfo;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import in.mfile.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import zendelor.Scintilla;

import kotlin.jdk7.AutoCloseableKt;
import app.ui.util.ArgConverter;

import app.lazy.LazyValue;
import kotlin.UNINITIALIZED_VALUE;
import app.lazy.UnsafeLazy;


import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.FileOutSeqStream;
import mao.commons.j7zip.FileOutStream;
import commons.text.NativeSpannableText;
import commons.text.ScintillaView;
import commons.text.NativeUtils;
import androidx.appcompat.content.res.AppCompatResources;
import commons.text.SelectionUtils;
import commons.text.TextLayout;

import app.filelist.FileListModel;

import app.archive2.EditorView;

import androidx.recyclerview.widget.RecyclerView;

import app.files.task.ParcelableItem;

import androidx.room.RoomDatabase;

import share.ShareDialog;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.files.AppExecutors;
import app.files.FileUtils;
import app.files.MimeTypes;

import app.ui3.ViewHolder;

import kotlin.text.StringsKt;

import app.operation.CopyProgressTracker;

import androidx.appcompat.widget.TintTypedArray;

import app.operation.OptionFlags;


import androidx.core.os.HandlerCompat;
import androidx.recyclerview.widget.OrientationHelper;

import app.vfs.FilePath;
import app.vfs.DataSource;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import androidx.core.view.KeyEventDispatcher;
import viewcompat.UnhandledKeyEventManager;
import androidx.core.view.ViewCompat;

import walkers.CollectingVisitor;

/**
 * Abstract only because of the instance-level typeface and enabled-state hooks at the end; every
 * static helper is used without an instance.
 */
public abstract class FileDescriptors {
    public static byte[] sharedBytes;
    public static Field cachedField;
    public static boolean cachedFieldFetched;
    public static Class cachedClass;
    public static boolean cachedClassFetched;
    public static Field otherField;
    public static boolean otherFieldFetched;
    public static Field extraField;
    public static boolean extraFieldFetched;
    /**
     * Cleared the first time getTransitionAlpha or setTransitionAlpha hits NoSuchMethodError; from
     * then on, for the whole process, both fall back to plain alpha.
     */
    public static boolean transitionAlphaSupported = true;
    /**
     * Filled lazily by setTransitionVisibility. It stays null when View has no such field, and the
     * fetched flag stops the lookup from being retried.
     */
    public static Field viewFlagsField;
    public static boolean viewFlagsFieldFetched;
    public static InputMethodManager inputMethodManager;
    /**
     * Resolved once by dispatchKeyEvent from the class of the first action bar it meets, then
     * reused for later action bars; null means that class has no onMenuKeyEvent(KeyEvent).
     */
    public static boolean menuKeyEventMethodFetched;
    public static Method menuKeyEventMethod;
    /**
     * Resolved once by dispatchKeyEvent for dialogs; null means Dialog has no accessible
     * mOnKeyListener field, and dialog dispatch then skips the key-listener step.
     */
    public static boolean keyListenerFieldFetched;
    public static Field keyListenerField;

    public FileDescriptors() {
        new ConcurrentHashMap<>();
    }

    /**
     * A referenced resource id is resolved through AppCompatResources first. The TypedArray's own
     * drawable is used when the attribute is missing, holds an inline value (id 0), or the
     * AppCompat lookup gives null.
     */
    public static Drawable getDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index);
    }

    public static FileInStream openInStream(FilePath file, ProgressListener progress) throws IOException {
        // Uses the overload with a fallback, so a source that can't be opened as a seekable
        // descriptor is first copied locally. detachFd hands ownership of the raw descriptor to
        // FileInStream, which must close it.
        ParcelFileDescriptor descriptor = openDescriptor(file, progress);
        return new FileInStream(descriptor.detachFd());
    }

    /**
     * Lower-cases only the first char. "Name" becomes "name" and "A" becomes "a", but "URL" stays
     * "URL" because its first two chars are upper case; the empty string is returned as is.
     */
    public static String decapitalize(String s) {
        if (s.length() > 0) {
            char[] chars = s.toCharArray();
            char first = chars[0];
            // names starting with two capitals are left as they are
            if (chars.length < 2 || !Character.isUpperCase(first) || !Character.isUpperCase(chars[1])) {
                chars[0] = Character.toLowerCase(first);
            }
            return new String(chars);
        }
        return s;
    }

    public static Intent createViewIntent(FilePath file, boolean preferFileUri) {
        // Read access is always granted and write access only when the path is not read-only.
        // NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!file.isReadOnly()) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        String mimeType = MimeTypes.getMimeType(file.name);
        // A local directory gets the document-directory MIME type in place of the name-based one,
        // which would say nothing useful for a folder.
        boolean localDirectory = file.isLocal() && file.isDirectory();
        intent.setDataAndType(getUri(file, preferFileUri), localDirectory ? "vnd.android.document/directory" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static FileOutSeqStream openOutSeqStream(FilePath file) throws IOException {
        ParcelFileDescriptor descriptor = null;
        try {
            // "wt" opens for writing and truncates. Any exception from the open is swallowed here
            // and reported once below as an IOException naming the file.
            descriptor = file.openFileDescriptor("wt");
        } catch (Exception e) {}
        if (descriptor == null) {
            throw new IOException("open failed: " + file);
        }
        return new FileOutSeqStream(descriptor.detachFd());
    }

    /**
     * Same as openOutSeqStream, but the checked IOException leaves through sneakyThrow, so this
     * method declares no throws clause even though callers can still get one.
     */
    public static FileOutStream openOutStream(FilePath file) {
        try {
            ParcelFileDescriptor descriptor = null;
            try {
                descriptor = file.openFileDescriptor("wt");
            } catch (Exception e) {}
            if (descriptor == null) {
                throw new IOException("open failed: " + file);
            }
            return new FileOutStream(descriptor.detachFd());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Object getResultParcelable(String key, Bundle bundle) {
        // On API 34+ the typed getParcelable is used. Earlier releases read the value untyped and
        // drop it with isInstance, so a parcelable of another class gives null there.
        if (Build.VERSION.SDK_INT >= 34) {
            return bundle.getParcelable(key, ParcelableItem.class);
        }
        Class<ParcelableItem> type = ParcelableItem.class;
        Parcelable parcelable = bundle.getParcelable(key);
        if (type.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    public static ParcelFileDescriptor openReadDescriptor(FilePath file) {
        ParcelFileDescriptor descriptor = null;
        try {
            // Failures to open (thrown or null) all become a null return, which openDescriptor
            // treats as "use the fallback".
            descriptor = file.openFileDescriptor("r");
        } catch (Exception e) {}
        if (descriptor == null) {
            return null;
        }
        try {
            // Seeking to 0 proves the descriptor is seekable (a pipe or socket fails with an
            // errno) and leaves the position at the start. On success the caller owns the returned
            // descriptor and must close it.
            Os.lseek(descriptor.getFileDescriptor(), 0L, OsConstants.SEEK_SET);
            return descriptor;
        } catch (ErrnoException e) {
            // not seekable
            IoUtils.closeQuietly(descriptor);
            return null;
        }
    }

    /**
     * The direct seekable descriptor only: null when the file cannot be opened that way, so the
     * caller falls back on its own.
     */
    public static ParcelFileDescriptor openDescriptor(FilePath file) {
        return openReadDescriptor(file);
    }

    public static ParcelFileDescriptor openDescriptor(FilePath file, ProgressListener listener) throws IOException {
        // The direct seekable descriptor is preferred. Only when it is null does the file system
        // produce a local file, reporting to the listener. That can block for the whole transfer,
        // and the open of the result may throw FileNotFoundException.
        ParcelFileDescriptor descriptor = openReadDescriptor(file);
        if (descriptor != null) {
            return descriptor;
        }
        // fall back to a local copy of the file
        DataSource handle = FileSystemRegistry.resolve(file);
        return ParcelFileDescriptor.open(handle.fileSystem.getLocalFile(handle.mountPoint, file, listener),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * A file URI is given only when asked for and the path is local; anything else becomes a
     * content URI with a fixed authority. Uri.encode keeps '/' literal, so "/sdcard/a b#.txt" is
     * sent as the encoded path "/sdcard/a%20b%23.txt".
     */
    public static Uri getUri(FilePath file, boolean preferFileUri) {
        if (preferFileUri && file.isLocal()) {
            return Uri.fromFile(new File(file.getPath()));
        }
        String path = Uri.encode(file.getPath(), "/");
        return new Uri.Builder().scheme("content").authority("in.mfile.files").encodedPath(path).build();
    }

    /**
     * Only a ContinuationImpl is wrapped by intercepted(), which applies the
     * ContinuationInterceptor from its context. Any other continuation is returned unchanged.
     */
    public static Continuation intercepted(Continuation continuation) {
        ContinuationImpl impl;
        if (continuation instanceof ContinuationImpl) {
            impl = (ContinuationImpl) continuation;
        } else {
            impl = null;
        }
        if (impl != null) {
            continuation = impl.intercepted();
        }
        return continuation;
    }

    public static boolean isLargeFontScale(Context context) {
        // 1.3 is inclusive: a scale of 1.15 gives false and 1.3 gives true.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    /**
     * The value starts at the UNINITIALIZED_VALUE sentinel, so an initializer that returns null
     * can still be told apart from one that has not run yet.
     */
    public static LazyValue unsafeLazy(Function0 initializer) {
        UnsafeLazy lazy = new UnsafeLazy();
        lazy.initializer = initializer;
        lazy.value = UNINITIALIZED_VALUE.INSTANCE;
        return lazy;
    }

    public static Handler createMainHandler() {
        // On API 28+ the handler is async, so its messages are not held back by synchronization
        // barriers; older releases get an ordinary main-looper handler.
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerCompat.createAsync(Looper.getMainLooper());
        }
        return new Handler(Looper.getMainLooper());
    }

    // shift table for a Boyer-Moore-Horspool search
    public static int[] buildShiftTable(byte[] pattern) {
        // Every byte starts with the full pattern length as its shift. Each byte of the pattern
        // except the last then gets its distance from its last occurrence to the end. For "abcab":
        // a=1, b=3, c=2, all others 5. The & 0xff maps negative bytes to 128–255, and an empty
        // pattern leaves every entry 0.
        int[] table = new int[256];
        int length = pattern.length;
        for (int i = 0; i < 256; i++) {
            table[i] = length;
        }
        int last = length - 1;
        for (int i = 0; i < last; i++) {
            table[pattern[i] & 0xff] = last - i;
        }
        return table;
    }

    /**
     * Renames each source into destination and records source→target in moved. Sources that can't
     * be renamed are copied and then deleted. Only roots that copyFiles reports as fully copied
     * are deleted, so a cancelled or skipped root keeps its original.
     */
    public static void moveFiles(ArrayList sources, FilePath destination, CopyProgressTracker progress, CopyProgressTracker state,
            boolean keepModifiedTime, HashMap moved) throws IOException {
        ArrayList notRenamed = new ArrayList<>();
        for (FilePath source : (ArrayList<FilePath>) sources) {
            FilePath target = destination.child(source.name);
            // Moving a path onto itself is a no-op and is left out of moved.
            if (target.isSame(source)) {
                continue;
            }
            // Read before moveTo because the source path no longer exists once the rename
            // succeeds.
            long lastModified = source.lastModified();
            if (source.moveTo(target)) {
                if (progress != null) {
                    AbstractOperation task = progress.owner;
                    long currentTimeMillis = System.currentTimeMillis();
                    // refresh the progress text at most every 150 ms
                    if (currentTimeMillis - progress.lastUpdate >= 150L) {
                        // lastUpdate is stored on the tracker, so the 150 ms throttle is shared
                        // with any other code updating that same tracker.
                        progress.lastUpdate = currentTimeMillis;
                        task.setTitle(source.getPath());
                        task.setWarning(target.getPath());
                    }
                }
                moved.put(source, target);
                if (keepModifiedTime) {
                    // The time captured before the rename is written back onto the target when
                    // keepModifiedTime asks for it.
                    DataSource handle = FileSystemRegistry.resolve(target);
                    handle.fileSystem.setLastModified(handle.mountPoint, target, lastModified);
                }
                continue;
            }
            notRenamed.add(source);
        }
        if (!notRenamed.isEmpty()) {
            // copy what could not be renamed, then delete the originals
            HashMap copied = new HashMap<>();
            // No rename map is passed, so each copy keeps its source name, or a free name when it
            // would land on itself.
            copyFiles(notRenamed, destination, state, null, keepModifiedTime, copied);
            for (FilePath source : (Set<FilePath>) copied.keySet()) {
                deleteRecursively(source);
            }
            moved.putAll(copied);
        }
    }

    public static ShareDialog createShareDialog(List files) {
        Intent intent;
        if (files.size() == 1) {
            intent = new Intent("android.intent.action.SEND");
            FilePath file = (FilePath) files.get(0);
            intent.putExtra("android.intent.extra.STREAM", getUri(file, false));
            intent.setType(MimeTypes.getMimeType(file.name));
        } else {
            intent = new Intent("android.intent.action.SEND_MULTIPLE");
            ArrayList uris = new ArrayList<>();
            String type = "*/*";
            for (FilePath file : (List<FilePath>) files) {
                uris.add(getUri(file, false));
                type = MimeTypes.getMimeType(file.name);
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.setType(type);
        }
        Bundle bundle = new Bundle();
        ShareDialog dialog = new ShareDialog();
        bundle.putParcelable("key_intent", intent);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * On API 31+ the return value is the distance the effect actually consumed. Earlier releases
     * only have onPull, so the whole delta is reported as consumed.
     */
    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.onPullDistance(deltaDistance, displacement);
        }
        effect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * A null activity returns before any work. Otherwise a FileTask runs on the repository's io
     * executor with the file's extension, and ResultObserver2 receives its result through the
     * LiveData together with the view intent, activity and file.
     */
    public static void openWith(AppCompatActivity activity, FilePath file) {
        if (activity == null) {
            return;
        }
        Intent intent = createViewIntent(file, false);
        String extension = MimeTypes.getExtension(file.name);
        SavedStateByteOutput repository = (SavedStateByteOutput) BaseApp.instance.getPathRepository().target;
        MutableLiveData result = new MutableLiveData();
        ((AppExecutors) repository.owner).ioExecutor.execute(new FileTask(repository, extension, result, 13));
        result.observeForever(new ResultObserver2(intent, activity, file));
    }

    public static void startActivityWithFile(Context context, Intent intent, FilePath file) {
        ComponentName component = intent.getComponent();
        // An intent with no component compares against "", so only explicit intents whose class
        // name starts with the checked prefix get the "file" extra, and only when a file is given.
        if ((component != null ? component.getClassName() : "").startsWith("com.dratenex") && file != null) {
            intent.putExtra("file", file.getPath());
        }
        startActivitySafely(context, intent);
    }

    /**
     * Collects documents depth-first in pre-order, with each directory's children sorted. The size
     * check comes before the add, so the list stops at three entries: a folder D holding a, b and
     * c yields D, a, b. Later calls return at once, though each added directory still lists all
     * its children.
     */
    public static void collectLocalDocuments(FileDocument document, ArrayList collected) {
        if (collected.size() <= 2) {
            collected.add(document);
            if (document.file.isDirectory()) {
                List children = FileDocument.listFiles(document.context, document.file, document.uri, Integer.MAX_VALUE);
                Collections.sort(children);
                for (FileDocument child : (List<FileDocument>) children) {
                    collectLocalDocuments(child, collected);
                }
            }
        }
    }

    /**
     * Same three-entry pre-order walk as collectLocalDocuments, but for tree documents, which are
     * recognised as directories by their MIME type and not by a file check.
     */
    public static void collectTreeDocuments(DocumentInfo document, ArrayList collected) {
        if (collected.size() <= 2) {
            collected.add(document);
            if ("vnd.android.document/directory".equals(document.mimeType)) {
                ArrayList children = document.listChildren(Integer.MAX_VALUE);
                Collections.sort(children);
                for (DocumentInfo child : (ArrayList<DocumentInfo>) children) {
                    collectTreeDocuments(child, collected);
                }
            }
        }
    }

    /**
     * Deletes children before their parent, so a directory is empty when its own delete runs.
     * Results of delete are ignored, so a failure deep in the tree does not stop its siblings.
     */
    public static void deleteRecursively(FilePath file) {
        if (file.isDirectory()) {
            StructStat stat = file.stat();
            // symbolic links are not followed
            if (stat == null || !fmtool.system.Os.S_ISLNK(stat.st_mode)) {
                for (FilePath child : (List<FilePath>) file.listFiles()) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Builds a combined state array with the layout's states first and the button's after;
     * [focused] plus [checked] gives [focused, checked]. The matching color is applied as a
     * single-color tint on a mutated drawable, so other users of the same drawable resource keep
     * their tint.
     */
    public static void refreshIconDrawableState(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList) {
        Drawable drawable = button.getDrawable();
        if (button.getDrawable() != null && tintList != null && tintList.isStateful()) {
            int[] layoutState = layout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int length = layoutState.length;
            int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
            int colorForState = tintList.getColorForState(mergedState, tintList.getDefaultColor());
            Drawable mutated = drawable.mutate();
            DrawableCompat.setTintList(mutated, ColorStateList.valueOf(colorForState));
            button.setImageDrawable(mutated);
        }
    }

    /**
     * Clears the half-open range [fromIndex, toIndex); an empty or reversed range does nothing.
     */
    public static final void fillNull(Object[] array, int fromIndex, int toIndex) {
        for (; fromIndex < toIndex; fromIndex++) {
            array[fromIndex] = null;
        }
    }

    /**
     * length*3+2 is only a starting capacity. An element that is the owner list itself prints as
     * "(this Collection)", which stops endless recursion when a list holds itself; ["a", owner]
     * gives "[a, (this Collection)]", and length 0 gives "[]".
     */
    public static final String rangeToString(Object[] array, int offset, int length, List owner) {
        StringBuilder builder = new StringBuilder(length * 3 + 2);
        builder.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object item = array[offset + i];
            if (item == owner) {
                builder.append("(this Collection)");
            } else {
                builder.append(item);
            }
        }
        return builder.append("]").toString();
    }

    // clears the interrupted flag before blocking
    public static final Object runBlockingUninterrupted(Function2 block) {
        // runBlocking throws InterruptedException when the thread is interrupted. Clearing a
        // pending flag first keeps a stale interrupt from aborting the block at once; an interrupt
        // during the wait still escapes, unchecked, through sneakyThrow.
        Thread.interrupted();
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Mutates the drawable before tinting, so the tint stays on this button. A stateful list is
     * reduced to the color for the merged layout-plus-button state, and any other list (or null,
     * which clears it) is set as is. The tint mode is touched only when one is given.
     */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList,
            PorterDuff.Mode tintMode) {
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            drawable = drawable.mutate();
            if (tintList != null && tintList.isStateful()) {
                int[] layoutState = layout.getDrawableState();
                int[] buttonState = button.getDrawableState();
                int length = layoutState.length;
                int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
                System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
                DrawableCompat.setTintList(drawable,
                        ColorStateList.valueOf(tintList.getColorForState(mergedState, tintList.getDefaultColor())));
            } else {
                DrawableCompat.setTintList(drawable, tintList);
            }
            if (tintMode != null) {
                DrawableCompat.setTintMode(drawable, tintMode);
            }
        }
        // mutate may return the same object, and then the drawable is not set again.
        if (button.getDrawable() != drawable) {
            button.setImageDrawable(drawable);
        }
    }

    /**
     * Bounds are checked before order. (2,5,4) throws IndexOutOfBoundsException, (3,1,4) throws
     * IllegalArgumentException, and (2,2,4) passes as an empty range.
     */
    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * Null sorts before any value. The identity check makes two nulls, or the same object, compare
     * as 0 without calling compareTo.
     */
    public static int compareNullable(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    public static void setCheckedIfChanged(CheckableIndictorImageButton button, boolean checked) {
        // Reads the button's checked field so setChecked runs only on a real change.
        if (button.checked != checked) {
            button.setChecked(checked);
        }
    }

    /**
     * Returns 0 when there are no children, no items or either edge view is missing. Without
     * smooth scrolling it counts the items spanned, so positions 10 and 14 give 5. With it, it
     * gives the pixel span from the first view's decorated start to the last one's decorated end,
     * capped at the total space: 1200 px over a 1000 px area gives 1000.
     */
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild,
            RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
            }
            int extent = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
            return Math.min(helper.getTotalSpace(), extent);
        }
        return 0;
    }

    /**
     * The icon is focusable when it has a click or a long-click listener. It is pressable and
     * clickable only with click listeners, and accessibility importance follows focusability, so a
     * bare icon is hidden from accessibility services.
     */
    public static void setIconClickable(CheckableImageButton button, View.OnLongClickListener listener) {
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean longClickable = listener != null;
        boolean focusable = hasOnClickListeners || longClickable;
        button.setFocusable(focusable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        button.setLongClickable(longClickable);
        button.setImportantForAccessibility(
                focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * itemsBefore is the number of items off-screen before the visible run. That is the lowest
     * visible position, or in a reversed layout the items after the highest one: with 100 items
     * and positions 10–14 reversed, it is 100-14-1 = 85. The smooth form multiplies by the average
     * visible item size and adds how far the first view starts above the padding. A span of 500 px
     * over 5 items is 100 px each, and a start at -30 with padding 0 gives 10*100+30 = 1030.
     */
    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild,
            RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int itemsBefore;
            if (reverseLayout) {
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            return Math.round(itemsBefore
                    * ((float) Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild))
                            / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1))
                    + (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild)));
        }
        return 0;
    }

    public static void setOnCheckedChangeHandler(CheckableIndictorImageButton button, InverseBindingListener listener) {
        // A null listener removes any handler. Otherwise ActionHandler wraps the inverse-binding
        // listener, so a check change reaches data binding.
        if (listener == null) {
            button.setOnCheckedChangeListener(null);
            return;
        }
        button.setOnCheckedChangeListener(new ActionHandler(15, listener));
    }

    /**
     * Without smooth scrolling the range is the item count. With it, the range is the average
     * visible item size times the item count: 500 px over 5 items and 100 items gives 10000. The
     * float product is truncated toward zero.
     */
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild,
            RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return state.getItemCount();
            }
            return (int) ((float) (helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild))
                    / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1)
                    * state.getItemCount());
        }
        return 0;
    }

    /**
     * Rebuilds the path bar as a tab for the root followed by one tab per path segment. The
     * layout's tag holds the root the tabs were built for. Nothing changes while the model, its
     * root or its current directory is null.
     */
    public static void bindPathBar(ScrollTabLayout layout, FileListModel state) {
        if (state == null) {
            return;
        }
        FilePath root = state.root;
        if (root == null) {
            return;
        }
        FilePath current = state.currentDir;
        if (current == null) {
            return;
        }
        // Going up within the same root finds an existing tab, so the deeper tabs stay visible and
        // only the indicator moves.
        if (root.equals(layout.getTag())) {
            // same root: only move the indicator if the current path already has a tab
            int index = -1;
            if (layout.items != null) {
                for (int i = 0; i < layout.items.size(); i++) {
                    if (current.equals(((ViewHolder) layout.items.get(i)).request)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                layout.setIndicatorItem(index);
                return;
            }
        }
        ArrayList tabs = layout.items;
        if (tabs != null) {
            tabs.clear();
        }
        layout.tabContainer.removeAllViews();
        layout.setTag(root);
        ViewHolder rootTab = layout.createTab();
        // The root tab shows the directory alias from the app, while segment tabs show plain path
        // names.
        String title = BaseApp.getDirectoryAlias(root);
        TextView rootText = rootTab.titleView;
        if (rootText != null) {
            rootText.setText(title);
        }
        rootTab.request = root;
        layout.addTab(rootTab);
        List segments;
        if (root.pathEquals(current)) {
            segments = Collections.EMPTY_LIST;
        } else {
            try {
                // Each segment is relative to the root. A current directory outside the root makes
                // relativePath fail, and only the root tab is shown.
                segments = ArgConverter.splitPath(current.relativePath(root));
            } catch (Exception e) {
                segments = Collections.EMPTY_LIST;
            }
        }
        FilePath path = root;
        // Each tab's request holds the path built up so far: root /sdcard and current /sdcard/a/b
        // give tabs /sdcard, /sdcard/a and /sdcard/a/b.
        for (String segment : (List<String>) segments) {
            ViewHolder tab = layout.createTab();
            path = path.child(segment);
            tab.request = path;
            String name = path.name;
            TextView text = tab.titleView;
            if (text != null) {
                text.setText(name);
            }
            layout.addTab(tab);
        }
        // The root tab is index 0, so segments.size() is the last tab (2 in the example above). It
        // is set after the next layout pass, once the new tabs have been measured.
        layout.setIndicatorItemOnGlobalLayout(segments.size());
    }

    /**
     * Indexes 0–3, 5 and 6 have their own types; 4, negatives and anything past 6 all map to
     * CENTER.
     */
    public static ImageView.ScaleType scaleTypeOf(int index) {
        switch (index) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER;
        }
    }

    /**
     * Returns false unless both channels are FileChannels, which tells the caller to use its
     * buffer loop. Each step transfers up to 256 KiB at the output position until the source
     * length is reached: 600000 bytes go as 262144, 262144 and 75712. A zero-length source returns
     * true at once.
     */
    public static boolean transferChannels(FilePath target, FilePath source, int index, CopyProgressTracker state,
            WritableByteChannel output, ReadableByteChannel input) throws IOException {
        if (output instanceof FileChannel && input instanceof FileChannel) {
            long size = source.length();
            FileChannel outputChannel = (FileChannel) output;
            long position = 0L;
            while (position < size) {
                long transferred = outputChannel.transferFrom(input, position, 262144L);
                // A zero-byte transfer before the end means the source gave less than its length
                // (it shrank, for example), and without this check the loop would never end.
                if (transferred == 0L && position < size) {
                    throw new IOException("read failed");
                }
                position += transferred;
                // Cancellation is checked only between chunks, so up to one chunk is written after
                // a cancel request.
                if (state != null && state.cancelled) {
                    throw new IOException("Copy aborted");
                }
                if (state != null) {
                    state.updateProgress(source, target, index, transferred);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. First every root is walked into a flat file list and the tracker is
     * told the counting is done; then each root's files are copied. A root goes into copied,
     * mapped to its final top-level path, only if every one of its files succeeded. Checked
     * exceptions escape unchecked through sneakyThrow.
     */
    public static void copyFiles(ArrayList sources, FilePath destination, CopyProgressTracker state, SelectionMap renames,
            boolean keepModifiedTime, HashMap copied) {
        try {
            // A one-element holder for the new name picked when a conflict is resolved by keeping
            // both; it is read back when action is 2.
            FilePath[] renamedTarget = new FilePath[1];
            HashMap trees = new HashMap<>();
            // One counter is shared by all walks, so the totals cover every root.
            OperationProgress counter = new OperationProgress(null);
            for (FilePath source : (ArrayList<FilePath>) sources) {
                ArrayList files = new ArrayList<>();
                source.walk(new CollectingVisitor(files, counter, state, 1));
                trees.put(source, files);
            }
            if (state != null) {
                state.onCounted();
            }
            EditorView adapter;
            if (state != null) {
                // Without a tracker no adapter is made, and copyFrom and copyTo get null for
                // progress.
                adapter = new EditorView(state);
            } else {
                adapter = null;
            }
            // trees is a HashMap, so roots are copied in no set order.
            Iterator entries = trees.entrySet().iterator();
            byte[] bytes = null;
            ByteBuffer buffer = null;
            int index = 0;
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (state != null && state.cancelled) {
                    return;
                }
                FilePath root = (FilePath) entry.getKey();
                // With a RenameMap, the top-level name comes from it, so every root must have an
                // entry there. A link of the apps and media views takes its target's name, as its row
                // shows it, not its encoded path.
                FilePath target = destination.child(renames != null ? (String) renames.map.get(root) : root.isSymbolicLink() ? root.getTarget().name : root.name);
                // Copying a root into its own parent gives target == root, for example /a/x into
                // /a, so a free name is chosen in place of overwriting the source.
                if (root.pathEquals(target)) {
                    target = FileUtils.nextAvailableName(target);
                }
                // directories that were created under a new name
                SimpleArrayMap redirects = new ArrayMap(0);
                Iterator files = ((List) entry.getValue()).iterator();
                boolean ok = true;
                while (files.hasNext()) {
                    FilePath file = (FilePath) files.next();
                    if (state != null && state.cancelled) {
                        ok = false;
                        break;
                    }
                    // index counts files across all roots from 1 and is the position reported with
                    // progress.
                    index++;
                    // Without renames each file keeps its path under the root. With renames the
                    // root maps to "" (the file lands on target itself), and every other file
                    // takes its renamed name under its original parent.
                    Iterator segments = ArgConverter.splitPath(renames == null ? file.relativePath(root)
                            : root == file ? "" : file.parent.child((String) renames.map.get(file)).relativePath(root))
                            .iterator();
                    FilePath out = target;
                    // Each prefix is looked up in redirects, so the children of a directory that
                    // was renamed land inside the new name. If target/d was kept as d2, file d/f
                    // goes: out=target, segment d gives target/d, then redirects maps target/d to
                    // d2, so out becomes d2/f.
                    while (segments.hasNext()) {
                        String segment = (String) segments.next();
                        FilePath redirected = (FilePath) redirects.get(out);
                        if (redirected != null) {
                            out = redirected.child(segment);
                            continue;
                        }
                        out = out.child(segment);
                    }
                    if (!out.parent.exists()) {
                        // Missing parent directories are created first, so each file has somewhere
                        // to be written.
                        out.parent.mkdirs();
                    }
                    // 1: overwrite, 2: keep both under a new name, 3: skip or no conflict
                    int action;
                    if (out.exists() && state != null) {
                        if (!state.applyToAll) {
                            // The choice is asked for on the main executor and awaited here for up
                            // to three minutes. A null answer or an interrupt keeps the previous
                            // flags, and applyToAll stops further prompts.
                            ResultFuture future = new ResultFuture();
                            BaseApp.instance.dbExecutor.mainExecutor.execute(new FileTask(state, out, future, 21));
                            try {
                                OptionFlags choice = (OptionFlags) future.get(3L, TimeUnit.MINUTES);
                                if (choice != null) {
                                    state.applyToAll = choice.applyToAll;
                                    state.overwriteAll = choice.overwrite;
                                    state.skipAll = choice.rename;
                                }
                            } catch (InterruptedException e) {}
                        }
                        // skipAll (from choice.rename) is tested before overwriteAll. When neither
                        // is set the file is left alone and its root is marked failed, so the root
                        // is missing from copied and moveFiles keeps its source.
                        if (state.skipAll) {
                            renamedTarget[0] = FileUtils.nextAvailableName(out);
                            action = 2;
                        } else if (state.overwriteAll) {
                            action = 1;
                        } else {
                            action = 3;
                        }
                        if (action == 3) {
                            ok = false;
                            continue;
                        }
                    } else {
                        // Without a tracker there is no prompt: action 3 here falls through to a
                        // normal copy even when out already exists.
                        action = 3;
                    }
                    if (action == 2) {
                        FilePath renamed = renamedTarget[0];
                        // Recording the rename lets later files under this directory follow it
                        // through the redirect loop above.
                        redirects.put(out, renamed);
                        out = renamed;
                    }
                    if (adapter != null) {
                        adapter.count = index;
                        adapter.extra = out;
                    }
                    DataSource targetHandle = FileSystemRegistry.resolve(out);
                    if (targetHandle.fileSystem.copyOnServer(targetHandle.mountPoint, out, file)) {
                        break;
                    }
                    DataSource copyHandle = FileSystemRegistry.resolve(out);
                    // Strategies in order: the target file system pulls from the source, then the
                    // source file system pushes to the target, then a generic copy here.
                    // Directories reach only the mkdirs branch of the generic step.
                    if (!copyHandle.fileSystem.copyFrom(copyHandle.mountPoint, out, file, adapter)) {
                        DataSource sourceHandle = FileSystemRegistry.resolve(file);
                        if (!sourceHandle.fileSystem.copyTo(sourceHandle.mountPoint, file, out, adapter)) {
                            if (!file.isDirectory()) {
                                if (out.supportsWriteChannel() && file.supportsReadChannel()) {
                                    DataSource writeHandle = FileSystemRegistry.resolve(out);
                                    try (WritableByteChannel output = writeHandle.fileSystem.openWriteChannel(writeHandle.mountPoint, out)) {
                                        DataSource readHandle = FileSystemRegistry.resolve(file);
                                        try (ReadableByteChannel input = readHandle.fileSystem.openReadChannel(readHandle.mountPoint, file)) {
                                            // A channel copy is tried first. When it reports
                                            // false, a 1 MiB direct buffer is used; it is
                                            // allocated once and reused for every later file.
                                            boolean channelCopied = transferChannels(out, file, index, state, output, input);
                                            if (buffer == null) {
                                                buffer = ByteBuffer.allocateDirect(1048576);
                                            }
                                            buffer.clear();
                                            while (!channelCopied) {
                                                int read = input.read(buffer);
                                                if (read <= 0) {
                                                    break;
                                                }
                                                buffer.flip();
                                                int written = 0;
                                                // A write may take only part of the buffer, so
                                                // writing repeats until the whole chunk read is
                                                // written or the channel reports a negative count.
                                                do {
                                                    int write = output.write(buffer);
                                                    if (write < 0) {
                                                        break;
                                                    }
                                                    written += write;
                                                } while (written < read);
                                                buffer.clear();
                                                if (state != null && state.cancelled) {
                                                    throw new IOException("Copy aborted");
                                                }
                                                if (state != null) {
                                                    state.updateProgress(file, out, index, read);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The plain stream path reads through a 64 KiB array that is
                                    // also created once and reused across files.
                                    if (bytes == null) {
                                        bytes = new byte[65536];
                                    }
                                    InputStream input = null;
                                    OutputStream output = null;
                                    try {
                                        input = file.openInputStream();
                                        output = out.openOutputStream();
                                        while (true) {
                                            int read = input.read(bytes, 0, bytes.length);
                                            if (read == -1) {
                                                break;
                                            }
                                            if (state != null && state.cancelled) {
                                                throw new IOException("copy abort");
                                            }
                                            output.write(bytes, 0, read);
                                            if (state != null) {
                                                state.updateProgress(file, out, index, read);
                                            }
                                        }
                                    } catch (Throwable t) {
                                        if (input != null) {
                                            try {
                                                input.close();
                                            } catch (IOException e) {}
                                        }
                                        if (output != null) {
                                            try {
                                                output.close();
                                            } catch (IOException e) {}
                                        }
                                        throw t;
                                    }
                                    // After a clean copy both streams are closed. An output close
                                    // error replaces an input one and is thrown only after both
                                    // closes have been tried; release runs only when closing
                                    // succeeded.
                                    IOException closeError;
                                    try {
                                        input.close();
                                        closeError = null;
                                    } catch (IOException e) {
                                        closeError = e;
                                    }
                                    if (output != null) {
                                        try {
                                            output.close();
                                        } catch (IOException e) {
                                            closeError = e;
                                        }
                                    }
                                    if (closeError != null) {
                                        throw closeError;
                                    }
                                    out.release();
                                }
                            } else if (action != 1) {
                                // A directory is created unless the choice was to overwrite, where
                                // it already exists. A failed mkdirs marks the whole root as not
                                // copied.
                                ok &= out.mkdirs();
                            }
                        }
                    }
                    // ok is tracked per root, so after one file of a root fails, later files of
                    // that root skip the metadata steps.
                    if (ok) {
                        if (file.isLocal() && out.isLocal()) {
                            DataSource handle = FileSystemRegistry.resolve(file);
                            // Mode and owner are copied only between local paths, and only when
                            // bit 0 of the source file system's flags is set. The owner is set
                            // only when both ids are known (not -1), and any failure here is
                            // ignored.
                            if ((handle.fileSystem.getFlags(handle.mountPoint, file) & 1) == 1) {
                                StructStat stat = file.stat();
                                if (stat != null) {
                                    try {
                                        out.setMode(stat.st_mode);
                                        int gid = stat.st_gid;
                                        if (gid != -1) {
                                            int uid = stat.st_uid;
                                            if (uid != -1) {
                                                FileSystemRegistry.resolve(out).fileSystem.chown(out, uid, gid);
                                            }
                                        }
                                    } catch (Exception e) {}
                                }
                            }
                        }
                        // The modified time is written after the content, so the writes themselves
                        // don't replace it.
                        if (keepModifiedTime) {
                            long lastModified = file.lastModified();
                            DataSource handle = FileSystemRegistry.resolve(out);
                            handle.fileSystem.setLastModified(handle.mountPoint, out, lastModified);
                        }
                    }
                }
                if (ok) {
                    // If the top-level target was renamed on conflict, the renamed path is the one
                    // recorded.
                    FilePath result = (FilePath) redirects.get(target);
                    if (result == null) {
                        result = target;
                    }
                    copied.put(root, result);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A missing handler shows the "activity not found" string. Any other exception, such as a
     * SecurityException, shows its own message.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseApp.showToastRes(R.string.activity_not_found);
        } catch (Exception e) {
            BaseApp.showToast(e.getMessage());
        }
    }

    /**
     * Always throws. Code 5 with message "database is locked" gives "Error code: 5, message:
     * database is locked", and a null message leaves only "Error code: 5".
     */
    public static final void throwSQLiteError(int code, String message) {
        StringBuilder builder = new StringBuilder();
        builder.append("Error code: " + code);
        if (message != null) {
            builder.append(", message: ".concat(message));
        }
        String text = builder.toString();
        throw new SQLException(text);
    }

    /**
     * Rejects a null name, a blank one such as "  ", and ":memory:"; any other name is handed to
     * the Room builder unchanged.
     */
    public static final RoomDatabase.Builder databaseBuilder(Context context, Class databaseClass, String name) {
        if (name == null || StringsKt.isBlank(name)) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        if (name.equals(":memory:")) {
            throw new IllegalArgumentException("Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        return new RoomDatabase.Builder(context, databaseClass, name);
    }

    /**
     * Key dispatch for unhandled-key listeners before API 28; on API 28+ it always returns false.
     * The manager lives in a view tag, and the weak reference to the last event keeps the same
     * event from being handled twice.
     */
    public static boolean dispatchUnhandledKeyEventPre28(View view, KeyEvent event) {
        if (Build.VERSION.SDK_INT < 28) {
            UnhandledKeyEventManager manager = (UnhandledKeyEventManager) view.getTag(R.id.tag_unhandled_key_event_manager);
            Reference captured = null;
            if (manager == null) {
                manager = new UnhandledKeyEventManager();
                manager.viewsWithListeners = null;
                manager.capturedKeys = null;
                manager.lastDispatchedEvent = null;
                view.setTag(R.id.tag_unhandled_key_event_manager, manager);
            }
            Reference lastEvent = manager.lastDispatchedEvent;
            if (lastEvent == null || lastEvent.get() != event) {
                manager.lastDispatchedEvent = new WeakReference<>(event);
                if (manager.capturedKeys == null) {
                    manager.capturedKeys = new SparseArray<>();
                }
                SparseArray capturedKeys = manager.capturedKeys;
                // On key up the view that captured this key code is taken and removed, which ends
                // the capture. Other actions only look it up, so a key down and its repeats all go
                // to the same view.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int indexOfKey = capturedKeys.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0) {
                        captured = (WeakReference) capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                if (captured == null) {
                    captured = (WeakReference) capturedKeys.get(event.getKeyCode());
                }
                if (captured != null) {
                    View target = (View) captured.get();
                    if (target != null && target.isAttachedToWindow()) {
                        ArrayList listeners = (ArrayList) target.getTag(R.id.tag_unhandled_key_listeners);
                        if (listeners != null) {
                            int last = listeners.size() - 1;
                            if (last >= 0) {
                                // no listener type is available here, so a registered entry cannot be used
                                throw new ClassCastException();
                            }
                        }
                    }
                    // Once a view has captured this key, the event counts as handled even if that
                    // view is gone or detached.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null component gives false, and API 28+ goes straight to the component. Earlier releases
     * repeat the platform's own dispatch order so that unhandled-key listeners run before the
     * activity's or dialog's callbacks.
     */
    public static boolean dispatchKeyEvent(KeyEventDispatcher.Component component, View view, Window.Callback callback, KeyEvent event) {
        if (component == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return component.superDispatchKeyEvent(event);
        }
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // Activity order: report user interaction, offer MENU to the action bar, then the
            // window, then unhandled-key listeners on the decor view, and last the activity's own
            // key callbacks.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                ActionBar actionBar = activity.getActionBar();
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    if (!menuKeyEventMethodFetched) {
                        try {
                            menuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) {}
                        menuKeyEventMethodFetched = true;
                    }
                    boolean handled = false;
                    Method method = menuKeyEventMethod;
                    if (method != null) {
                        try {
                            Object result = method.invoke(actionBar, event);
                            // A null result from the reflected call leaves handled false, so
                            // dispatch continues to the window.
                            if (result != null) {
                                handled = (Boolean) result;
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {}
                    }
                    if (handled) {
                        return true;
                    }
                }
            }
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decorView = window.getDecorView();
            if (KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
                return true;
            }
            // The decor view's KeyEvent.DispatcherState pairs downs with ups and tracks long
            // presses; without a decor view the event is dispatched with no state.
            return event.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : null, activity);
        }
        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            if (!keyListenerFieldFetched) {
                try {
                    keyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    keyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e) {}
                keyListenerFieldFetched = true;
            }
            Field field = keyListenerField;
            DialogInterface.OnKeyListener listener;
            if (field != null) {
                try {
                    listener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException e) {
                    listener = null;
                }
            } else {
                listener = null;
            }
            // Dialogs first offer the key to their key listener, read by reflection; without it
            // dispatch goes straight to the window.
            if (listener != null && listener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            Window window = dialog.getWindow();
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decorView = window.getDecorView();
            if (KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
                return true;
            }
            return event.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : null, dialog);
        }
        // For any other callback only the view's unhandled-key listeners are tried, and then the
        // component.
        return view != null && KeyEventDispatcher.dispatchBeforeHierarchy(view, event)
                || component.superDispatchKeyEvent(event);
    }

    /**
     * Runs one editor menu command on the current selection. It returns true for every recognized
     * id, even when it does nothing, and false for any other id so the caller can handle it. With
     * a selection, movement commands extend it instead of moving the caret.
     */
    public static boolean handleEditorCommand(AppCompatActivity activity, ScintillaView editor, int commandId) {
        NativeSpannableText text = editor.getText();
        TextLayout layout = editor.getLayout();
        int start = SelectionUtils.getSelectionStart(text);
        int end = SelectionUtils.getSelectionEnd(text);
        boolean hasSelection = start != end;
        if (commandId == R.id.move_brace_match) {
            editor.moveToMatchingBrace(hasSelection);
            return true;
        }
        if (commandId == R.id.move_document_start) {
            editor.gotoLine(0, hasSelection);
            return true;
        }
        if (commandId == R.id.move_document_end) {
            // Lines are 0-based, so the last line is getLineCount() - 1.
            editor.gotoLine(editor.getLineCount() - 1, hasSelection);
            return true;
        }
        if (commandId == R.id.move_goto_line) {
            InputDialogFragment dialog = InputDialogFragment.Z(activity.getString(R.string.editor_move_goto_line),
                    activity.getString(R.string.goto_line_input_hint), "", 4098, "");
            // GotoLineCallback receives the layout, text, editor and the selection as it was when
            // the dialog opened.
            dialog.callback = new GotoLineCallback(layout, text, editor, start, end);
            dialog.show(activity.getSupportFragmentManager(), null);
            return true;
        }
        if (commandId == R.id.move_line_start) {
            editor.moveToLineStart(hasSelection);
            return true;
        }
        if (commandId == R.id.move_line_end) {
            editor.moveToLineEnd(hasSelection);
            return true;
        }
        if (commandId == R.id.move_word_start_right) {
            // Word movement needs a layout; without one nothing moves, but the command still
            // counts as handled. Direction 1 moves right and -1 moves left.
            if (editor.layout != null) {
                int cursor = SelectionUtils.getCaret(editor.spannableText);
                int position = NativeUtils.nextWordStart0(editor.layout.layoutPtr, cursor, 1);
                if (hasSelection) {
                    SelectionUtils.extendSelection(editor.spannableText, position);
                } else {
                    SelectionUtils.setSelection(editor.spannableText, position, position);
                }
            }
            return true;
        }
        if (commandId == R.id.move_word_start_left) {
            if (editor.layout != null) {
                int cursor = SelectionUtils.getCaret(editor.spannableText);
                int position = NativeUtils.nextWordStart0(editor.layout.layoutPtr, cursor, -1);
                if (hasSelection) {
                    SelectionUtils.extendSelection(editor.spannableText, position);
                } else {
                    SelectionUtils.setSelection(editor.spannableText, position, position);
                }
            }
            return true;
        }
        if (commandId == R.id.move_word_end_right) {
            if (editor.layout != null) {
                int cursor = SelectionUtils.getCaret(editor.spannableText);
                int position = NativeUtils.nextWordEnd0(editor.layout.layoutPtr, cursor, 1);
                if (hasSelection) {
                    SelectionUtils.extendSelection(editor.spannableText, position);
                } else {
                    SelectionUtils.setSelection(editor.spannableText, position, position);
                }
            }
            return true;
        }
        if (commandId == R.id.move_word_end_left) {
            if (editor.layout != null) {
                int cursor = SelectionUtils.getCaret(editor.spannableText);
                int position = NativeUtils.nextWordEnd0(editor.layout.layoutPtr, cursor, -1);
                if (hasSelection) {
                    SelectionUtils.extendSelection(editor.spannableText, position);
                } else {
                    SelectionUtils.setSelection(editor.spannableText, position, position);
                }
            }
            return true;
        }
        if (commandId == R.id.edit_delete_word) {
            // The start is clamped to the text length, and with no selection the end extends to
            // the next word end, then the ends are clamped and put in order. Length 20, caret 5
            // and next word end 9 delete [5, 9).
            int to = Scintilla.getLength(text.nativeHandle);
            int from;
            if (start > to) {
                from = to;
            } else {
                from = start;
            }
            if (start == end) {
                end = NativeUtils.nextWordEnd0(layout.layoutPtr, end, 1);
            }
            if (end <= to) {
                to = end;
            }
            if (from > to) {
                int swap = from;
                from = to;
                to = swap;
            }
            text.deleteText(from, to);
            return true;
        }
        if (commandId == R.id.edit_delete_inside) {
            String title = activity.getString(R.string.editor_edit_delete_inside);
            String hint = activity.getString(R.string.editor_edit_delete_inside_hint);
            Bundle bundle = new Bundle();
            CharInputDialog dialog = new CharInputDialog();
            bundle.putString("title_key", title);
            bundle.putString("hint_key", hint);
            dialog.setArguments(bundle);
            dialog.helper = new ActionHandler(0, editor);
            dialog.show(activity.getSupportFragmentManager(), null);
            return true;
        }
        if (commandId == R.id.edit_delete_line) {
            // With no selection the caret's whole line is deleted natively and the view scrolls to
            // the caret. With a selection, only the selected range goes, and only when it lies
            // inside the text.
            if (start == end) {
                Scintilla.deleteLine(editor.scintillaPtr);
                editor.scrollCaret();
                return true;
            }
            if (start >= 0 && end <= Scintilla.getLength(text.nativeHandle)) {
                text.deleteText(start, end);
            }
            return true;
        }
        if (commandId == R.id.edit_uppercase) {
            // With no selection the case change runs from the caret to the next word end, clamped
            // to the text length.
            if (start == end) {
                end = NativeUtils.nextWordEnd0(layout.layoutPtr, end, 1);
            }
            int length = Scintilla.getLength(text.nativeHandle);
            editor.changeCase(start, end > length ? length : end, true);
            return true;
        }
        if (commandId == R.id.edit_lowercase) {
            if (start == end) {
                end = NativeUtils.nextWordEnd0(layout.layoutPtr, end, 1);
            }
            int length = Scintilla.getLength(text.nativeHandle);
            editor.changeCase(start, end > length ? length : end, false);
            return true;
        }
        if (commandId == R.id.edit_insert_color) {
            Bundle bundle = new Bundle();
            ColorPickerDialog dialog = new ColorPickerDialog();
            bundle.putInt("init_color", -1);
            dialog.setArguments(bundle);
            // ProgressHolder holds the text and the selection, so the picked color can go where
            // the selection was.
            dialog.presenter = new ProgressHolder(text, start, end);
            dialog.show(activity.getSupportFragmentManager(), null);
            return true;
        }
        if (commandId == R.id.edit_insert_time) {
            // The format comes from the editor preferences with a default. The result replaces the
            // selection, or is inserted at the caret when start equals end.
            CharSequence time = DateFormat.format(TextEditorPrefs.getPreferences().getString("timestamp_format", "yyyy-MM-dd HH:mm"),
                    System.currentTimeMillis());
            text.replaceText(start, Math.min(end, Scintilla.getLength(text.nativeHandle)), time);
            return true;
        }
        if (commandId == R.id.edit_indent) {
            // true indents the selection and false unindents it.
            editor.indent(true);
            return true;
        }
        if (commandId == R.id.edit_unindent) {
            editor.indent(false);
            return true;
        }
        return false;
    }

    /**
     * One step runs the statement. The statement is closed on both paths; on failure closeFinally
     * attaches any close error to the original throwable, which then propagates.
     */
    public static final void execSQL(SQLiteConnection connection, String sql) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            statement.step();
        } catch (Throwable t) {
            try {
                throw t;
            } finally {
                AutoCloseableKt.closeFinally(statement, t);
            }
        }
        AutoCloseableKt.closeFinally(statement, null);
    }

    /**
     * Map<String, Integer> gives String. A type with no arguments gives null.
     */
    public static Class getFirstTypeArgumentClass(ParameterizedType type) {
        Type[] actualTypeArguments = type.getActualTypeArguments();
        if (actualTypeArguments.length > 0) {
            return getRawClass(actualTypeArguments[0]);
        }
        return null;
    }

    /**
     * A Class comes back as is. A generic array becomes the array class of its component's raw
     * class, and anything else (parameterized types, type variables, wildcards) becomes Object. So
     * List<String>[] and T[] both give Object[].class.
     */
    public static Class getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof GenericArrayType) {
            Class componentClass = getRawClass(((GenericArrayType) type).getGenericComponentType());
            if (componentClass != null) {
                return Array.newInstance(componentClass, 0).getClass();
            }
            return null;
        }
        return Object.class;
    }

    /**
     * Maps every argument with getRawClass, so Map<String, List<Integer>> gives [String, Object].
     */
    public static Class[] getTypeArgumentClasses(ParameterizedType type) {
        Type[] actualTypeArguments = type.getActualTypeArguments();
        Class[] classes = new Class[actualTypeArguments.length];
        for (int i = 0; i < actualTypeArguments.length; i++) {
            classes[i] = getRawClass(actualTypeArguments[i]);
        }
        return classes;
    }

    /**
     * A referenced resource id goes through ContextCompat first. The TypedArray lookup is used for
     * a missing attribute, an inline color or a null result.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ContextCompat.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }

    public static ColorStateList getTintColorStateList(Context context, TintTypedArray tintArray, int index) {
        // Same as getColorStateList, except the fallback goes through the tint array's own lookup
        // and not the wrapped TypedArray.
        TypedArray array = tintArray.getWrappedTypeArray();
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ContextCompat.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return tintArray.getColorStateList(index);
    }

    /**
     * Before API 31 edge effects don't report their stretch distance, so 0 is returned.
     */
    public static float getDistance(EdgeEffect effect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.getDistance();
        }
        return 0.0F;
    }

    /**
     * The first NoSuchMethodError turns transition alpha off for the whole process, and plain
     * alpha is used from then on.
     */
    public float getTransitionAlpha(View view) {
        if (transitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    public void onEnabledChanged(boolean enabled) {}

    /**
     * Shares the support flag with getTransitionAlpha, so a failure in either one moves both to
     * plain alpha.
     */
    public void setTransitionAlpha(View view, float alpha) {
        if (transitionAlphaSupported) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Writes the visibility bits straight into the view's flags, with no invalidation and no
     * visibility callbacks. A missing field is logged once, and the call does nothing from then
     * on.
     */
    public void setTransitionVisibility(View view, int visibility) {
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // Only the masked bits change: flags 0x18 with visibility 0 become 0x10, which
                // keeps every other flag bit.
                int flags = field.getInt(view);
                // 0xc is the visibility mask of the view flags
                viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (IllegalAccessException e) {}
        }
    }

    /**
     * The Typeface is built from the File given by the first helper once the second reports
     * success. The file is deleted in finally on every path after it is obtained, and a
     * RuntimeException gives null.
     */
    public Typeface createFromInputStream(Context context, InputStream stream) {
        File file = com.bumptech.glide.c_2.F(context);
        if (file == null) {
            return null;
        }
        try {
            if (!com.bumptech.glide.c_2.j(file, stream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same steps as createFromInputStream, with the resource id as input; id, path and style are
     * not used when building the Typeface here.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        File file = com.bumptech.glide.c_2.F(context);
        if (file == null) {
            return null;
        }
        try {
            if (!com.bumptech.glide.c_2.i(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * The wanted weight is 400, or 700 when bold. Each font scores twice its weight gap plus 1 for
     * an italic mismatch, and the lowest score wins, with the earliest font kept on ties. For bold
     * italic, 400-italic scores 600 and 700-normal scores 1, so 700-normal is chosen. An empty
     * array gives null.
     */
    public FontInfo findBestInfo(int style, FontInfo[] fonts) {
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontInfo best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (FontInfo font : fonts) {
            int diff = Math.abs(font.getWeight() - weight) * 2 + (font.isItalic() == italic ? 0 : 1);
            if (best == null || bestDiff > diff) {
                best = font;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Subclasses decide how an enabled state is applied; nothing in the static helpers calls it.
     */
    public abstract void applyEnabled(boolean enabled);

    public abstract Typeface createFromFontFamilyFilesResourceEntry(Context context, FontFamilyFilesResourceEntry entry,
            Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style);

    public FileDescriptors(int flags) {}

    /**
     * The cast to T is erased at run time, so a checked throwable is rethrown unchanged without
     * wrapping. The declared return type lets callers write "throw sneakyThrow(t)", which the
     * compiler sees as ending the path; the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
