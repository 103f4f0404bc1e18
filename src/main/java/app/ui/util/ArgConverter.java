/*
 * Gathers an abstract set of UI callback hooks together with many unrelated static helpers. The
 * helpers cover drawable loading with fallbacks, publishing launcher shortcuts, splitting paths,
 * Glide thumbnail requests, moving values between Lua and Java, ViewModel lookups, closing
 * resources and slicing ByteBuffers. A few lazily filled static caches are shared between calls:
 * the shortcut saver and listener list, the trace method handle and tag, and the drawable-support
 * flag. Some helpers call each other: publishShortcuts uses getShortcutSaver and
 * getShortcutListeners, applyHiddenAlpha hands off to loadThumbnail, which checks
 * canLoadThumbnail, loadDrawable tries getThemedDrawable first, and closeQuietly throws through
 * rethrowUnchecked.
 */
package app.ui.util;

import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveViewModelFactory;
import app.apkinfo.ViewModelFactory;
import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.db.statements.DatabaseOpener;
import app.editor.ui.EditorViewModel;
import app.files.ApkIcons;
import app.files.FileUtils;
import app.files.MimeTypes;
import app.filelist.FileEntry;
import app.icon.AppRequestBuilder;
import app.icon.AppRequestManager;
import app.icon.FolderIconTransformation;
import app.icon.ThumbnailModel;
import app.picker.PickerViewModel;
import app.rootfs.AppCallbacks;
import app.sqlite.SqlStatement;
import app.storage.access.ThemedActivity;
import app.ui.LayoutListener;
import app.util.LruCache2;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.SystemBarStyle;

import app.notify.Messages;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.ContextThemeWrapper;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.dratenex.aterm.ActivityTerminalListener;
import com.dratenex.base.BaseApp;
import com.dratenex.common.widget.FixedGridLayoutManager;
import com.dratenex.files.db.AppDatabase;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.nmm.PagedAdapter;

import commons.text.AppUtils;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.fragment.app.DialogFragment;

import kotlin.coroutines.CoroutineContext;

import imageviewer.ImageViewerFragment;

import in.mfile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import mao.commons.j7zip.InArchive;
import mao.commons.jlua.LuaState;


import org.json.JSONArray;
import org.json.JSONException;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutInfoCompatSaver;

import terminal.KeyCode;
import terminal.KeyHandler;

import app.prefs.Prefs;

import app.tasks.ArchiveTaskRunner;

import com.bumptech.glide.manager.RequestManagerRetriever;

import mao.commons.j7zip.RawPathList;

import android.icu.text.CharsetDetector;
import android.icu.text.CharsetMatch;

import com.bumptech.glide.util.Preconditions;

/**
 * Subclasses must implement the abstract hooks. The non-abstract hooks default to doing nothing,
 * returning false or returning null, so a subclass overrides only the ones it needs. The static
 * helpers need no instance.
 */
public abstract class ArgConverter {
    public ArgConverter() {
    }

    /**
     * Default answer for subclasses that do not take over handling.
     */
    public boolean isHandled() {
        return false;
    }

    public abstract int getStartOffset();

    public abstract int getEndOffset();

    public abstract int getExpandedOffset();

    public abstract int getHiddenOffset();

    public abstract int getEdge();

    public abstract int getViewEdge(View view);

    public abstract int getParentEdge(CoordinatorLayout parent);

    public abstract int getMaxOffset();

    public abstract Context getThemedContext();

    public abstract boolean isSignificantVelocity(float velocity);

    public abstract boolean isNearEdge(View view);

    public abstract boolean shouldHide(float offset, float velocity);

    public abstract void invalidateMenu();

    /**
     * No-op by default, so subclasses with nothing to release need not override it.
     */
    public void onRelease() {
    }

    public abstract View findView(int id);

    public abstract boolean collapse();

    public abstract boolean onShortcutKey(int keyCode, KeyEvent event);

    /**
     * Leaves the window untouched unless a subclass overrides it.
     */
    public void adjustWindow(Window window) {
    }

    /**
     * Returning false by default tells the caller that the menu key was not consumed.
     */
    public boolean onMenuKey(KeyEvent event) {
        return false;
    }

    /**
     * False by default, meaning no menu was opened.
     */
    public boolean openMenu() {
        return false;
    }

    public abstract int getOuterMargin(ViewGroup.MarginLayoutParams params);

    public abstract void setHomeEnabled(boolean enabled);

    public abstract float getSlideFraction(int offset);

    public abstract void setHomeIndicatorResource(int resId);

    public abstract void setHomeIndicatorDrawable(Drawable drawable);

    public abstract void setTitleVisible(boolean visible);

    public abstract void setUpSystemBars(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarLight, boolean navigationBarLight);

    public abstract void setTitleText(CharSequence title);

    public abstract List cleanCertificates(String hostname, List chain) throws SSLPeerUnverifiedException;

    public abstract boolean shouldExpand(View view, float velocity);

    /**
     * False by default, meaning no menu was closed.
     */
    public boolean closeMenu() {
        return false;
    }

    public abstract boolean isShowing();

    /**
     * Returns null by default, so callers must be ready for no action mode.
     */
    public ActionMode startMode(DatabaseOpener opener) {
        return null;
    }

    public abstract void setOuterMargin(ViewGroup.MarginLayoutParams params, int margin);

    public abstract void setMargins(ViewGroup.MarginLayoutParams params, int start, int end);

    public abstract void setAnimated(boolean animated);

    public abstract int getInnerMargin(ViewGroup.MarginLayoutParams params);

    /**
     * Filled by the reflective branch of isTraceEnabled from Trace.TRACE_TAG_APP, then passed to
     * isTagEnabled. It stays 0 until that branch runs.
     */
    public static long traceTag = 0L;
    /**
     * Once loadDrawable sees NoClassDefFoundError, this is set to false for the whole process, and
     * later calls skip the AppCompat path. It is volatile so other threads see the change.
     */
    public static volatile boolean drawableSupportEnabled = true;

    /**
     * Tries the AppCompat path through getThemedDrawable first. If that path is missing, or the
     * resource is not found there, it falls back to ResourcesCompat with an explicit theme.
     * context is used only to compare package names with wrapped.
     */
    public static Drawable loadDrawable(Context context, Context wrapped, int id, Resources.Theme theme) {
        try {
            if (drawableSupportEnabled) {
                return getThemedDrawable(wrapped, id, theme);
            }
        } catch (NoClassDefFoundError nede) {
            // A missing class disables the AppCompat path for good, and this call falls through to
            // ResourcesCompat.
            drawableSupportEnabled = false;
        } catch (IllegalStateException ise) {
            // Inside the app's own package the failure is treated as real and rethrown. For a
            // foreign package, ContextCompat is tried instead.
            if (context.getPackageName().equals(wrapped.getPackageName())) {
                throw ise;
            }
            return ContextCompat.getDrawable(wrapped, id);
        } catch (Resources.NotFoundException notFound) {
        }

        // ResourcesCompat needs a theme for themed attributes, so a null theme is replaced with
        // the wrapped context's own theme.
        if (theme == null) {
            theme = wrapped.getTheme();
        }
        Resources resources = wrapped.getResources();
        return ResourcesCompat.getDrawable(resources, id, theme);
    }

    /**
     * Looks up the platform class and method by reflection, so the code runs even where they do
     * not exist. Any failure, including a missing class or method, gives an empty set rather than
     * an exception.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Class<?> emojiConsistencyCls = Class.forName("android.text.EmojiConsistency");
            Method getEmojiConsistencySet = emojiConsistencyCls.getMethod("getEmojiConsistencySet");
            Object emojis = getEmojiConsistencySet.invoke(null);
            if (emojis == null) {
                return Collections.emptySet();
            }
            Set<?> set = (Set) emojis;
            // The set is returned only if every element is an int[]. A single element of another
            // type makes the whole result empty, so callers can cast elements without checking.
            for (Object item : set) {
                if (!(item instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable t) {
            return Collections.emptySet();
        }
    }

    /**
     * Builds the list once and caches it in shortcutListeners. It scans activities in this app's
     * own package that answer the listener action and declare the implementation class name in
     * their metadata.
     */
    public static List getShortcutListeners(FileManagerActivity context) {
        if (shortcutListeners == null) {
            ArrayList listeners = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            // setPackage limits the query to this app, so declarations from other packages are
            // never seen.
            Intent listenerIntent = new Intent("androidx.core.content.pm.SHORTCUT_LISTENER");
            listenerIntent.setPackage(context.getPackageName());
            // GET_META_DATA is needed; without it, activityInfo.metaData would be null and every
            // entry would be skipped.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(listenerIntent, PackageManager.GET_META_DATA);
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                if (resolveInfo.activityInfo.metaData == null) {
                    continue;
                }
                String listenerImpl = resolveInfo.activityInfo.metaData.getString(
                        "androidx.core.content.pm.shortcut_listener_impl");
                if (listenerImpl == null) {
                    continue;
                }
                try {
                    // Passing false to forName loads the class without running its static
                    // initializer. Any exception, including ClassCastException thrown for a
                    // non-null instance, skips that entry.
                    Class<?> listenerClass = Class.forName(listenerImpl, false,
                                                           ArgConverter.class.getClassLoader());
                    Method getInstance = listenerClass.getMethod("getInstance", Context.class);
                    // any instance found is rejected; only a null result is kept
                    if (getInstance.invoke(null, context) != null) {
                        throw new ClassCastException();
                    }
                    listeners.add(null);
                } catch (Exception e) {
                }
            }
            // Two threads may build lists at the same time. Only the first one assigned is kept,
            // so every caller sees the same list afterwards.
            if (shortcutListeners == null) {
                shortcutListeners = listeners;
            }
        }
        return (List) shortcutListeners;
    }

    /**
     * Loads the sharetarget saver implementation by reflection, so the library is optional. If
     * loading fails, or getInstance returns null, a NoopImpl is cached instead, so the result is
     * never null.
     */
    public static ShortcutInfoCompatSaver getShortcutSaver(FileManagerActivity context) {
        if (shortcutSaver == null) {
            try {
                Class<?> saverImplCls = Class.forName("androidx.sharetarget" +
                                                      ".ShortcutInfoCompatSaverImpl", false, ArgConverter.class.getClassLoader());
                Method getInstance = saverImplCls.getMethod("getInstance", Context.class);
                shortcutSaver = (ShortcutInfoCompatSaver) getInstance.invoke(null, context);
            } catch (Exception e) {
            }
            if (shortcutSaver == null) {
                shortcutSaver = new ShortcutInfoCompatSaver.NoopImpl();
            }
        }

        return shortcutSaver;
    }

    /**
     * Lazily set by getShortcutSaver and never reset.
     */
    public static volatile ShortcutInfoCompatSaver shortcutSaver;
    /**
     * Lazily set by getShortcutListeners. Once filled, it is returned as-is on later calls.
     */
    public static volatile ArrayList shortcutListeners;
    /**
     * Splits on both '/' and '\\'. Empty segments are dropped, and "." and ".." are kept as their
     * own entries. Example: "/a//./b\\..\\c" gives [a, ., b, .., c], and "..." or ".x" count as
     * ordinary names.
     */
    public static ArrayList splitPath(String path) {
        if (path == null)
            throw new IllegalArgumentException("path must not be null");

        // An empty path, or one made only of separators, returns an empty list.
        ArrayList<String> res = new ArrayList<>();

        // states: 0 between segments, 1 inside a name, 2 after ".", 3 after ".."
        int state = 0;
        // start points at the first character of the current segment and is -1 between segments.
        int start = -1;
        for (int i = 0, L = path.length(); i < L; ++i) {
            char c = path.charAt(i);
            // On a separator, the state picks what to emit for the segment just ended. In state 0,
            // consecutive separators add nothing.
            if (c == '/' || c == '\\') {
                switch (state) {
                    case 0:
                        break;
                    case 1:
                        // state 1 covers names that began with dots too. For ".x", start was set
                        // at the dot, so the substring includes it.
                        String sub = path.substring(start, i);
                        res.add(sub);
                        break;
                    case 2:
                        res.add(".");
                        break;
                    case 3:
                        res.add("..");
                        break;
                }
                // Resetting here starts the next segment fresh, whatever came before.
                state = 0;
                start = -1;
            } else if (c == '.') {
                // A dot at the start of a segment might begin "." or "..", so start is recorded in
                // case more name characters follow.
                if (state == 0) {
                    state = 2;
                    start = i;
                } else if (state == 2)
                    state = 3;
                else if (state == 3)
                    state = 1;
            } else if (state == 0) {
                state = 1;
                start = i;
            } else if (state == 2 || state == 3) {
                state = 1;
            }
        }

        // The last segment has no trailing separator, so it is flushed here. Example: "a/b" emits
        // "b" only at this point.
        if (state == 1) {
            String sub = path.substring(start);
            res.add(sub);
        } else if (state == 2) {
            res.add(".");
        } else if (state == 3) {
            res.add("..");
        }

        return res;
    }

    /**
     * Caches a FrameworkSQLiteDatabase wrapper in refHolder.target. The wrapper is reused while it
     * wraps the same SQLiteDatabase, so repeated calls for one database get one wrapper.
     */
    public static FrameworkSQLiteDatabase getDatabaseHolder(ActionDispatcher refHolder, SQLiteDatabase db) {
        FrameworkSQLiteDatabase holder = (FrameworkSQLiteDatabase) refHolder.target;
        // A holder wrapping a different database is replaced, not reused.
        if (holder == null || !holder.isDelegate(db)) {
            holder = new FrameworkSQLiteDatabase(db);
            refHolder.target = holder;
        }
        return holder;
    }

    /**
     * A null entry leaves the view untouched, with no alpha change and no load.
     */
    public static void applyHiddenAlpha(ImageView thumbView, FileEntry entry) {
        if (entry == null) {
            return;
        }
        String name = entry.file.name;
        // dot files other than "." are shown dimmed
        if (name != null && name.length() > 1 && name.charAt(0) == '.') {
            thumbView.setAlpha(0.6f);
        } else {
            thumbView.setAlpha(1f);
        }
        // The thumbnail is loaded regardless of which alpha was chosen.
        loadThumbnail(thumbView, entry.file, entry.modifiedTime, entry.size, entry.directory);
    }

    /**
     * Uses Trace.isEnabled when it is available. If that call throws NoSuchMethodError or
     * NoClassDefFoundError, it falls back to calling Trace.isTagEnabled by reflection with the app
     * trace tag, caching the Method in isTagEnabledMethod.
     */
    public static boolean isTraceEnabled() {
        boolean b = false;
        try {
            // Once the reflective Method is cached, this branch is skipped, and every later call
            // goes straight to reflection.
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError ignore) {
        } catch (NoClassDefFoundError error) {
        }

        // The field and method are looked up only once. Later calls just invoke the cached handle.
        try {
            if (isTagEnabledMethod == null) {
                final Field traceField = Trace.class.getField("TRACE_TAG_APP");
                traceTag = traceField.getLong(null);
                final Method method = Trace.class.getMethod("isTagEnabled",
                                                            long.class);
                isTagEnabledMethod = method;
            }
            // traceTag must be filled before this invoke. The lookup above does that on the first
            // pass.
            b = (boolean) isTagEnabledMethod.invoke(null, traceTag);
        } catch (Exception e) {
            // Failures thrown by isTagEnabled itself are passed on to the caller, unwrapped if
            // unchecked. Lookup or access failures are only logged, and the result is false.
            if (e instanceof InvocationTargetException) {
                final Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }

            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return b;
    }

    public static Method isTagEnabledMethod;

    /**
     * Expects a JSON array of arrays of key names and flattens them in order. Example:
     * [["A","B"],["C"]] gives three handlers A, B, C. Each handler's host is set to
     * viewController.
     */
    public static ArrayList parseJsonItems(String json, ActivityTerminalListener viewController) {
        ArrayList<KeyHandler> strList = new ArrayList<>();
        try {
            JSONArray arr1 = new JSONArray(json);
            for (int i = 0; i < arr1.length(); i++) {
                JSONArray arr2 = arr1.getJSONArray(i);
                for (int j = 0; j < arr2.length(); j++) {
                    // Each string is turned into a KeyCode by name through valueOf before the
                    // handler is built.
                    KeyHandler keyHandler = new KeyHandler(KeyCode.valueOf(arr2.getString(j)));
                    keyHandler.host = viewController;
                    strList.add(keyHandler);
                }
            }
        } catch (JSONException e) {
        }
        // On malformed JSON, parsing stops, and the handlers built so far are returned, possibly
        // none.
        return strList;
    }

    /**
     * Picks a placeholder and an optional model from the entry's kind, then starts one Glide
     * request into thumbView. When glideFile stays null, the request has no file model to decode.
     * The optional folder icon request is attached as a thumbnail request.
     */
    public static void loadThumbnail(ImageView thumbView, FilePath file, long modifiedTime,
                                     long size, boolean isDirectory) {
        final Context context = thumbView.getContext();
        AppRequestBuilder iconRequest = null;
        BaseRequestOptions options = new RequestOptions();
        ThumbnailModel glideFile = null;
        // Directories never get a file model. They get only the folder placeholder and, when the
        // map has the folder's name, the extra icon request.
        if (isDirectory) {
            // The folder name is looked up as a key in the map returned by getInstalledApps.
            if (((HashMap) ApkIcons.getInstalledApps(context.getPackageManager())).containsKey(
                    file.name)) {
                BaseRequestOptions folderOptions = new RequestOptions();
                // With no current activity, theme index 0 is passed to the transformation.
                ThemedActivity current = BaseApp.currentActivity;
                folderOptions.transform(new FolderIconTransformation(
                        context, file, current == null ? 0 :
                                current.themeIndex));
                // This request loads the folder drawable resource with the transformation applied.
                // It is used as the thumbnail request of the main load.
                iconRequest = ((AppRequestBuilder) ((AppRequestBuilder) ((AppRequestManager) com.bumptech.glide.Glide.with(context)).as(Drawable.class)).load(Integer.valueOf(R.drawable.ic_item_folder))).applyOptions(folderOptions);
            }
            options.placeholder(R.drawable.ic_item_folder);
        } else {
            final String name = file.name;
            // Patterns are tested in this order, and the first match wins, so a name matching two
            // patterns gets the earlier kind. APKs always get a model; images and videos get one
            // only when canLoadThumbnail agrees.
            if (MimeTypes.apkExtensions.matcher(name).matches()) {
                glideFile = new ThumbnailModel(file, modifiedTime, size, true);
                options.placeholder(R.drawable.ic_item_apk);
            } else if (MimeTypes.imageExtensions.matcher(name).matches()) {
                if (canLoadThumbnail(file)) {
                    glideFile = new ThumbnailModel(file, modifiedTime, size, true);
                }
                options.placeholder(R.drawable.ic_item_image);
            } else if (MimeTypes.audioExtensions.matcher(name).matches()) {
                options.placeholder(R.drawable.ic_item_music);
            } else if (MimeTypes.videoExtensions.matcher(name).matches()) {
                if (canLoadThumbnail(file)) {
                    glideFile = new ThumbnailModel(file, modifiedTime, size, true);
                }
                options.placeholder(R.drawable.ic_item_movie);
            } else if (MimeTypes.textExtensions.matcher(name).matches()) {
                options.placeholder(R.drawable.ic_item_text);
            } else if (MimeTypes.archiveExtensions.matcher(name).matches()) {
                options.placeholder(R.drawable.ic_item_archive);
            } else if (MimeTypes.scriptExtensions.matcher(name).matches()) {
                options.placeholder(R.drawable.ic_item_script);
            } else {
                options.placeholder(R.drawable.ic_item_other);
            }
        }
        ((AppRequestBuilder) ((AppRequestBuilder) ((AppRequestManager) com.bumptech.glide.Glide.with(context)).as(Drawable.class)).load(glideFile)).applyOptions(options).thumbnail(iconRequest).into(thumbView);
    }


    /**
     * With a theme, the context is wrapped so that AppCompat resolves themed attributes against
     * that theme instead of ctx's own. With a null theme, ctx is used unchanged.
     */
    public static Drawable getThemedDrawable(Context ctx, int id, Resources.Theme theme) {
        if (theme != null) {
            ContextThemeWrapper newCtx = new ContextThemeWrapper(ctx, theme);
            Resources r = theme.getResources();
            // Uses the theme's resource configuration so that the wrapper resolves resources with
            // the same configuration as the theme.
            newCtx.applyOverrideConfiguration(r.getConfiguration());
            ctx = newCtx;
        }
        return AppCompatResources.getDrawable(ctx, id);
    }

    /**
     * Returns false only when a preference forbids it. A read-only path needs
     * "thumbnails_from_network", which defaults to off. An entry flagged 0x10 needs
     * "thumbnails_from_archive", which defaults to on.
     */
    public static boolean canLoadThumbnail(FilePath path) {
        if (path.isReadOnly() && !Prefs.getBoolean("thumbnails_from_network", false)) {
            return false;
        }
        // Resolves the path to its file system and mount point, which provide the flags checked
        // below.
        DataSource fs = FileSystemRegistry.resolve(path);
        final int flag = fs.fileSystem.getFlags(fs.mountPoint, path);
        // flag 0x10 marks entries that live inside an archive
        if (((flag & 0x10) == 0x10)
            && !Prefs.getBoolean("thumbnails_from_archive", true)) {
            return false;
        }
        return true;
    }

    /**
     * Prepares the shortcut list for the running SDK, then publishes it through ShortcutManager on
     * API 25 and later. Afterwards it touches the cached saver and the listener list.
     */
    public static void publishShortcuts(FileManagerActivity context, ArrayList<ShortcutInfoCompat> shortcutList) {
        // On API 32 and below, a copy is made and every element is dereferenced first, so a null
        // entry fails before anything is published.
        if (Build.VERSION.SDK_INT <= 32) {
            ArrayList<ShortcutInfoCompat> copy = new ArrayList<>(shortcutList);
            // fails fast on null entries
            for (ShortcutInfoCompat item : shortcutList) {
                item.getClass();
            }
            shortcutList = copy;
        }
        // On API 29 and below, only icons of types 4 and 6 are turned into bitmap icons. An item
        // whose icon is null, or whose stream cannot be opened or decoded, is dropped.
        if (Build.VERSION.SDK_INT <= 29) {
            // The loop walks a copy, so the set and remove calls on shortcutList do not disturb
            // the iteration.
            for (ShortcutInfoCompat item : new ArrayList<>(shortcutList)) {
                final IconCompat icon = item.getIcon();
                if (icon != null) {
                    int type = icon.mType;
                    // icons of type 4 and 6 are read from a stream and replaced by bitmap icons
                    if (type != 6 && type != 4) {
                        continue;
                    }
                    InputStream inputStream = openIconStream(context, icon);
                    if (inputStream != null) {
                        Bitmap bm = BitmapFactory.decodeStream(inputStream);
                        if (bm != null) {
                            IconCompat converted;
                            if (type == 6) {
                                converted = IconCompat.createWithAdaptiveBitmap(bm);
                            } else {
                                converted = IconCompat.createWithBitmap(bm);
                            }
                            // indexOf locates the item by equals, and a rebuilt item with the
                            // converted icon takes its place.
                            shortcutList.set(shortcutList.indexOf(item), new ShortcutInfoCompat.Builder(item).setIcon(converted).build());
                            continue;
                        }
                    }
                }
                // Reached for an item with a null icon, a stream that failed to open, or a bitmap
                // that failed to decode. Items of other icon types skip this line through
                // continue.
                shortcutList.remove(item);
            }
        }

        // addDynamicShortcuts returns false when the system rejects the call, and in that case the
        // saver and listener steps below are skipped.
        if (Build.VERSION.SDK_INT >= 25) {
            ArrayList<ShortcutInfo> infoList = new ArrayList<>();
            for (ShortcutInfoCompat item : shortcutList) {
                infoList.add(item.toShortcutInfo());
            }
            ShortcutManager shortcutManager =
                    context.getSystemService(ShortcutManager.class);
            if (!shortcutManager.addDynamicShortcuts(infoList)) {
                return;
            }
        }

        // Dereferencing the saver also creates and caches it on the first call.
        getShortcutSaver(context).getClass();
        // If the cached listener list has any element, Messages.unexpectedElement builds the
        // exception that is thrown.
        Iterator iterator = getShortcutListeners(context).iterator();
        if (iterator.hasNext()) {
            throw Messages.unexpectedElement(iterator);
        }
    }

    /**
     * Opens a uri icon's data: content and file uris through the resolver, any other value as a
     * plain file path. A failure gives null.
     */
    private static InputStream openIconStream(Context context, IconCompat icon) {
        Uri uri = icon.getUri();
        String scheme = uri.getScheme();
        try {
            if ("content".equals(scheme) || "file".equals(scheme)) {
                return context.getContentResolver().openInputStream(uri);
            }
            // A uri with any other scheme is read from a File named by the whole uri string.
            return new FileInputStream(new File(uri.toString()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads and writes maxSize under the cache's own lock, then trims outside it. Trimming runs
     * even when the size did not change.
     */
    public static void setCacheSize(LruCache2 cache, int minSize, int requestedSize) {
        int oldMaxSize;
        synchronized (cache.lock) {
            oldMaxSize = cache.maxSize;
        }
        // Growing is always allowed. Shrinking never goes below minSize. Example with old 100 and
        // min 10: a request of 200 gives 200, a request of 50 gives 50, and a request of 5 gives
        // 10.
        int newMax = (requestedSize > oldMaxSize) ? requestedSize : (requestedSize >= minSize) ? requestedSize : minSize;
        // A zero or negative result is rejected before the cache is touched, for example when
        // minSize is 0 and the request is 0 or less.
        if (newMax <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        synchronized (cache.lock) {
            cache.maxSize = newMax;
        }
        // Evicts entries right away when the new limit is smaller than the current contents.
        cache.trimToSize(newMax);
    }

    /**
     * Gets the PickerViewModel held in the dialog's ViewModelStore, creating it through
     * ArchiveViewModelFactory only when the store has none.
     */
    public static PickerViewModel getTerminalViewModel(DialogFragment owner) {
        final ActionDispatcher2 pathRepository = BaseApp.instance.getPathRepository();
        ViewModelProvider pVM = new ViewModelProvider(owner.getViewModelStore(),
                                                  new ArchiveViewModelFactory(2,
                                                                              pathRepository));
        Class modelClass = PickerViewModel.class;
        String canonicalName = modelClass.getCanonicalName();
        // getCanonicalName is null for local and anonymous classes, which cannot be keyed this
        // way.
        if (canonicalName == null) {
            throw new IllegalArgumentException(
                    "Local and anonymous classes can not be ViewModels");
        }
        // The key has the same form ViewModelProvider.get(Class) builds, so this call and any
        // default-key lookup share one instance.
        PickerViewModel viewModel = (PickerViewModel) pVM.get("androidx.lifecycle" +
                                                                                   ".ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
        return viewModel;
    }

    /**
     * Converts Lua stack values into out, guided by argTypes, for the first len parameters. It
     * returns false at the first value that cannot fit its parameter, leaving out only partly
     * filled.
     */
    public static boolean copyLuaArgs(LuaState L, int len, Class[] argTypes, Object[] out) {
        // Lua type tags: 0 nil, 1 boolean, 3 number, 4 string
        for (int i = 0; i < len; i++) {
            Class<?> type = argTypes[i];
            // Arguments start at stack index 2, so parameter i reads slot i + 2.
            int luaIndex = 2 + i;
            int luaType = L.typeOf(luaIndex);
            if (type.isPrimitive()) {
                // A primitive boolean accepts only a Lua boolean. Every other primitive accepts
                // only a Lua number, so a number passed for a boolean, or a string passed for an
                // int, fails.
                if (type == boolean.class && luaType == 1) {
                    out[i] = L.toBoolean(luaIndex);
                    continue;
                } else if (luaType != 3 || type == boolean.class) {
                    return false;
                }

                // Narrowing casts wrap silently. For example, Lua 300 passed for a byte becomes
                // 44, and 65 passed for a char becomes 'A'.
                if (type == byte.class)
                    out[i] = (byte) L.toLong(luaIndex);
                else if (type == short.class)
                    out[i] = (short) L.toLong(luaIndex);
                else if (type == char.class)
                    out[i] = (char) L.toLong(luaIndex);
                else if (type == int.class)
                    out[i] = (int) L.toInt(luaIndex);
                else if (type == float.class)
                    out[i] = (float) L.toNumber(luaIndex);
                else if (type == long.class)
                    out[i] = (Long) L.toLong(luaIndex);
                else if (type == double.class)
                    out[i] = (Double) L.toNumber(luaIndex);
            } else {
                // A Lua string is taken only for a String parameter. For any other reference type
                // it falls through and fails.
                if (type == String.class && luaType == 4) {
                    out[i] = L.toLString(luaIndex);
                    continue;
                }
                // A Java object matches if the parameter type is the same as or a supertype of its
                // runtime class. Lua nil matches any reference type as null.
                if (L.isJavaObject(luaIndex)) {
                    Object obj = L.checkJavaObject(luaIndex);
                    if (type.isAssignableFrom(obj.getClass())) {
                        out[i] = obj;
                        continue;
                    }
                } else if (luaType == 0) {
                    out[i] = null;
                    continue;
                }
                // Reached for Lua tables, functions and other values, or a Java object of an
                // incompatible type.
                return false;
            }
        }
        // Reaching the end means all len parameters were filled.
        return true;
    }

    /**
     * Copies newTop stack values, starting just above oldTop, into params as boxed Java values.
     * Any value that is not a string, number, boolean, nil or Java object throws, naming its Lua
     * type.
     */
    public static void readLuaArgs(LuaState L, int oldTop, int newTop, Object[] params) {
        // Lua type tags: 0 nil, 1 boolean, 3 number, 4 string
        for (int i = 0; i < newTop; i++) {
            // Example: oldTop 3 reads slots 5, 6 and so on, so the value at slot oldTop + 1 is
            // skipped.
            int luaIndex = 1 + oldTop + i + 1;
            int luaType = L.typeOf(luaIndex);
            if (luaType == 4) {
                String tmpStr = L.toLString(luaIndex);
                params[i] = tmpStr;
            } else if (luaType == 3) {
                // Lua integers become Long and other numbers become Double, so 2 and 2.0 arrive as
                // different boxed types.
                boolean isInteger = L.isInteger(luaIndex);
                if (isInteger) {
                    params[i] = (Long) L.toLong(luaIndex);
                } else {
                    params[i] = (Double) L.toNumber(luaIndex);
                }
            } else if (luaType == 1) {
                boolean tmpBool = L.toBoolean(luaIndex);
                params[i] = tmpBool;
            } else if (luaType == 0) {
                params[i] = null;
            } else if (L.isJavaObject(luaIndex)) {
                Object object = L.checkJavaObject(luaIndex);
                params[i] = object;
            } else {
                throw new IllegalArgumentException("Lua type " + L.typeName(luaType));
            }
        }
    }

    /**
     * Builds the factory dependencies, then gets or creates the ArchiveMainViewModel under the
     * default key in the activity's store. An existing instance is returned unchanged, and the new
     * dependencies are then not used.
     */
    public static ArchiveMainViewModel getDatabaseViewModel(AppCompatActivity owner) {
        final BaseApp app = BaseApp.instance;
        final AppDatabase database = AppDatabase.getInstance(app, app.dbExecutor);
        // A new task runner is built on every call, but only the first one ends up inside the
        // shared KindedCallback below.
        final ArchiveTaskRunner archiveRepository = new ArchiveTaskRunner(database.getFilePageDao(),
                                                                          app.dbExecutor);
        // Double-checked creation under the class lock makes the first caller's callback the
        // single shared instance.
        if (KindedCallback.instance == null) {
            synchronized (KindedCallback.class) {
                if (KindedCallback.instance == null) {
                    KindedCallback.instance = new KindedCallback(0, archiveRepository);
                }
            }
        }
        KindedCallback viewModelHolder = KindedCallback.instance;
        final ActionDispatcher sessionRepository = app.getSessionRepository();
        final KindedDelegate bookmarkRepository = app.getBookmarkRepository();
        // The factory ignores modelClass and always builds an ArchiveMainViewModel with the shared
        // callback and the app's session and bookmark repositories.
        ViewModelProvider filelistViewModel = new ViewModelProvider(owner.getViewModelStore(), new ViewModelProvider.Factory() {
            public ViewModel create(Class modelClass) { return new ArchiveMainViewModel(
                viewModelHolder, sessionRepository,
                bookmarkRepository); } });

        Class f = ArchiveMainViewModel.class;
        String className = f.getCanonicalName();
        if (className == null) {
            throw new IllegalArgumentException(
                    "Local and anonymous classes can not be ViewModels");
        }
        // Uses the default key, so other default-key lookups of ArchiveMainViewModel in the same
        // store get this instance.
        ArchiveMainViewModel viewModel = (ArchiveMainViewModel) filelistViewModel.get("androidx.lifecycle" +
                                                                                                ".ViewModelProvider.DefaultKey:" + className, f);
        return viewModel;
    }

    /**
     * Same result as getDatabaseViewModel for the same owner.
     */
    public static ArchiveMainViewModel getMainModel(AppCompatActivity owner) {
        return getDatabaseViewModel(owner);
    }

    /**
     * Another entry point to the same lookup as getMainModel.
     */
    public static ArchiveMainViewModel getMainViewModel(AppCompatActivity owner) {
        return getDatabaseViewModel(owner);
    }



    /**
     * Matching is exact and case-sensitive. Only "GET" and "HEAD" count as non-writing, so "get"
     * or "POST" return true. A null method throws NullPointerException from the string switch.
     */
    public static boolean isWriteMethod(String method) {
        switch (method) {
            case "GET":
            case "HEAD": {
                return false;
            }
            default:
                return true;
        }
    }

    /**
     * Gets or creates an EditorViewModel with the activity's default factory, so its creation
     * follows whatever that factory supports.
     */
    public static EditorViewModel getViewModel(AppCompatActivity owner) {
        ViewModelStore store = owner.getViewModelStore();
        ViewModelProvider.Factory defaultFactory;
        defaultFactory = owner.getDefaultViewModelProviderFactory();
        ViewModelProvider provider = new ViewModelProvider(store, defaultFactory);
        Class f = EditorViewModel.class;
        String className = f.getCanonicalName();
        if (className == null) {
            throw new IllegalArgumentException(
                    "Local and anonymous classes can not be ViewModels");
        }
        // Default-key lookup, so the same store always yields the same EditorViewModel.
        EditorViewModel viewModel = (EditorViewModel) provider.get("androidx" +
                                                                               ".lifecycle.ViewModelProvider.DefaultKey:" + className, f);
        return viewModel;
    }

    /**
     * Merges two coroutine contexts; elements in context replace ones with the same key in
     * receiver.
     */
    public static CoroutineContext plusContext(CoroutineContext receiver, CoroutineContext context) {
        CoroutineContext result = receiver.plus(context);
        return result;
    }

    /**
     * Writes two lowercase hex digits per byte, with negative bytes shown unsigned. Example:
     * {0x0a, -1} gives "0aff". An empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
            sb.append(String.format("%02x", bytes[i]));
        return sb.toString();
    }

    public static void setStatusBarLight(Window window, boolean lightBackground) {
        // On API 30 and later, the flag is passed straight to setDecorFitsSystemWindows. Older
        // versions edit the decor view's layout flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(lightBackground);
        } else {
            final View decorView = window.getDecorView();
            int sysUv = decorView.getSystemUiVisibility();
            int newSysUv;
            // true clears the stable, hide-navigation and fullscreen layout flags; false sets all
            // three. Other visibility bits are kept.
            if (lightBackground) {
                newSysUv = sysUv & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                     View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                     View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                newSysUv = sysUv | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                           View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                           View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(newSysUv);
        }
    }

    /**
     * Throws with message when state is false and otherwise does nothing.
     */
    public static void requireState(String message, boolean state) {
        if (!state) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Zero passes; only negative values throw.
     */
    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The exception message is the argument's name.
     */
    public static void requireNotNull(Object arg, String name) {
        if (arg == null) throw new NullPointerException(name);
    }

    /**
     * Requires strictly increasing levels. Example: 1, 1, 3 fails on the first check, and 1, 3, 3
     * fails on the second.
     */
    public static void checkZoomLevels(float minZoom, float mediumZoom, float maxZoom) {
        if (minZoom >= mediumZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. " + "Call setMinimumZoom() with a more appropriate value");
        } else if (mediumZoom >= maxZoom) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. " + "Call setMaximumZoom() with a more appropriate value");
        }
    }

    /**
     * Shows the adapter's pages in a fixed grid. With no pages, the adapter is removed instead.
     */
    public static void setupGrid(RecyclerView recyclerView, PagedAdapter adapter, int limit) {
        // Item animations are turned off for every call, even when the grid is cleared.
        recyclerView.setItemAnimator(null);
        int pageCount = adapter.pageCount;
        // A pageCount of zero or less detaches any adapter and leaves the layout manager as it
        // was.
        if (pageCount <= 0) {
            recyclerView.setAdapter(null);
        } else {
            recyclerView.getContext().getApplicationContext();
            // The grid is sized from pageCount, and the second argument is passed as 0.
            FixedGridLayoutManager m = new FixedGridLayoutManager(pageCount, 0);
            recyclerView.setLayoutManager(m);
            recyclerView.setAdapter(adapter);

            // Each call registers another layout listener with limit, so repeated calls on one
            // view add more listeners.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView, limit));
        }
    }

    /**
     * When exception is given, the close goes through Messages.close, and any close failure is
     * attached to it as suppressed instead of being thrown. Without an exception, the statement is
     * closed by its runtime type, and failures are rethrown unchecked.
     */
    public static final void closeQuietly(SqlStatement statement, Throwable exception) {
        try {
            if (statement != null) {
                if (exception != null) {
                    try {
                        Messages.close(statement);
                    } catch (Throwable suppressed) {
                        AppUtils.addSuppressedCompat(exception, suppressed);
                    }
                    return;
                }
                // Types are tried in order, so an object that is both AutoCloseable and an
                // ExecutorService is closed as AutoCloseable.
                if (statement instanceof AutoCloseable) {
                    ((AutoCloseable) statement).close();
                } else if (statement instanceof ExecutorService) {
                    ExecutorService executor = ((ExecutorService) statement);
                    // The common ForkJoinPool is never shut down here.
                    if (executor != ForkJoinPool.commonPool()) {
                        boolean terminated = executor.isTerminated();
                        if (!terminated) {
                            executor.shutdown();
                            boolean interrupted = false;
                            // Waits in one-day steps until termination. The first interrupt
                            // triggers shutdownNow, and the loop keeps waiting.
                            while (!terminated) {
                                try {
                                    terminated =
                                            executor.awaitTermination(1L, TimeUnit.DAYS);
                                } catch (InterruptedException e) {
                                    if (!interrupted) {
                                        executor.shutdownNow();
                                        interrupted = true;
                                    }
                                }
                            }

                            // The swallowed interrupt is restored on the thread only after the
                            // executor has terminated.
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                } else if (statement instanceof TypedArray) {
                    ((TypedArray) statement).recycle();
                } else if (statement instanceof MediaMetadataRetriever) {
                    ((MediaMetadataRetriever) statement).release();
                } else if ((Object) statement instanceof MediaDrm) {
                    ((MediaDrm) (Object) statement).release();
                } else {
                    // Unknown types are rejected, and the exception leaves through the catch below
                    // like any other failure.
                    throw new IllegalArgumentException();
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves without wrapping.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns a view of bytes [start, end) that shares the buffer's content and byte order. The
     * source buffer's position and limit are put back afterwards. Example: start 4 and end 10 give
     * a 6-byte slice whose index 0 is the buffer's byte 4.
     */
    public static ByteBuffer sliceBuffer(ByteBuffer buffer, int start, int end) {
        if (start < 0) {
            throw new IllegalArgumentException("start: " + start);
        }
        if (end < start) {
            throw new IllegalArgumentException("end < start: " + end + " < " + start);
        }
        // end may equal capacity, which makes the slice reach the last byte.
        final int capacity = buffer.capacity();
        if (end > buffer.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        // The current limit and position are saved so the finally block can restore them even if
        // slicing throws.
        final int limit = buffer.limit();
        final int position = buffer.position();

        ByteBuffer result;
        try {
            // The position is reset before the new limit is set, so position(start) below is
            // valid, as start ≤ end has already been checked.
            buffer.position(0);
            buffer.limit(end);
            buffer.position(start);
            result = buffer.slice();
            // slice() does not keep the source's byte order, so it is copied over explicitly.
            result.order(buffer.order());
        } finally {
            // The order matters: the position is reset, then the limit restored, then the
            // position, so the old position never exceeds the limit in effect.
            buffer.position(0);
            buffer.limit(limit);
            buffer.position(position);
        }

        return result;
    }

    /**
     * Performs the same checks on long values before narrowing. Since end ≤ capacity and capacity
     * is an int, both casts keep their values.
     */
    public static ByteBuffer sliceBufferLong(ByteBuffer buffer, long start, long end) {
        if (start < 0) {
            throw new IllegalArgumentException("start: " + start);
        }
        if (end < start) {
            throw new IllegalArgumentException("end < start: " + end + " < " + start);
        }
        final int capacity = buffer.capacity();
        if (end > buffer.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        // The int version repeats the checks and does the actual slicing.
        return sliceBuffer(buffer, (int) start, (int) end);
    }

    /**
     * Example: int[]{1, -2} gives a new long[]{1, -2}. A long[] is returned as the same array, and
     * any other value, including null, gives null.
     */
    public static long[] toLongArray(Serializable value) {
        if (value instanceof int[]) {
            int[] ints = (int[]) value;
            long[] longs = new long[ints.length];

            for (int i = 0; i < ints.length; ++i) {
                longs[i] = (long) ints[i];
            }
            return longs;
        } else if (value instanceof long[]) {
            return (long[]) value;
        } else {
            return null;
        }
    }

    /**
     * The handler's messages are asynchronous, so they are not held back by synchronization
     * barriers. Handler.createAsync is available from API 28.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    /**
     * Sets the archive's charset for entry names. Non-zip archives always get UTF-8. For zip
     * archives, the raw path bytes go through ICU detection, and anything short of a confident
     * match falls back to UTF-8.
     */
    public static void detectCharset(InArchive e) {
        // Only the zip format is checked, and all other formats skip detection.
        if (!e.zipFormat) {
            e.charset = StandardCharsets.UTF_8;
            return;
        }
        try {
            RawPathList pathList = e.getPathList();
            if (pathList == null) {
                e.charset = StandardCharsets.UTF_8;
                return;
            }
            CharsetDetector detector = new CharsetDetector();
            // Only the first length bytes are used; bytes past that in the backing array are
            // ignored.
            detector.setText(java.util.Arrays.copyOf(pathList.bytes, pathList.length));
            CharsetMatch match = detector.detect();
            // A match with confidence 70 or more out of 100 is used. Example: 65 falls back to
            // UTF-8.
            if (match != null && match.getConfidence() >= 70) {
                e.charset = Charset.forName(match.getName());
                return;
            }
        } catch (IOException ignore) {
        }
        // Reached when no match or only a weak match was found, or when reading the paths threw
        // IOException.
        e.charset = StandardCharsets.UTF_8;
    }

    /**
     * Both null checks throw when the fragment has no context, that is, when it is detached. Off
     * the main thread, the application-wide manager is returned, so the load is not tied to the
     * fragment's lifecycle.
     */
    public static AppRequestManager getGlideRequest(ImageViewerFragment fragment) {
        Context context = fragment.getContext();
        Preconditions.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() " + "returns null (which usually occurs when getActivity() is called before the Fragment is attached " + "or after the Fragment is destroyed).");
        RequestManagerRetriever retriever = com.bumptech.glide.Glide.get(context).getRequestManagerRetriever();
        // Dereferences the retriever so that a null value fails right here.
        retriever.getClass();
        Preconditions.checkNotNull(fragment.getContext(), "You cannot start a load on a fragment before it is attached or after it is destroyed");

        com.bumptech.glide.RequestManager manager;
        // Fragment-scoped managers are handed out only on the main thread; other threads get the
        // application-context manager.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Context appContext = fragment.getContext().getApplicationContext();
            manager = retriever.get(appContext);
            return (AppRequestManager) manager;
        }

        // registers the host activity with the frame waiter and gets or creates the manager
        manager = retriever.get(fragment);
        return (AppRequestManager) manager;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
