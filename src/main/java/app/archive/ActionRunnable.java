/*
 * Bundles many small jobs into one Runnable: `mode` picks the job in `run()`, and `obj` is cast to
 * the type that job needs, so a mode paired with the wrong object fails with ClassCastException.
 * The jobs cover several areas: rebuilding a directory listing diff, process-level pause and stop
 * events, showing the soft keyboard, and shutting down the FTP and HTTP services. Others close
 * terminal and hex-editor resources, evict idle pool entries, save history records and clear
 * Glide's disk cache. Mode 5 hands off to `loadEmojiMetadata`, which reports success or failure to
 * the loader's callback under the loader's lock. Mode 24 keeps looping until the queue holds no
 * entries, and any mode without its own case must run off the main thread.
 */
package app.archive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import activity.Dispatcher;
import activity.RunnableSlot;
import adapter.ListDiffCallback;
import androidx.core.app.ActivityCompat;
import aterm.terminal.MultiRoleHolder;
import app.filechooser.FileChooserFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.aterm.LocalTerminal;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.hexedit.viewmodel.TemplateItemViewModel;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.plugin.ftp.FtpService;
import com.dratenex.plugin.httpd.NanoHttpdService;

import androidx.core.content.ContextCompat;
import app.ui.binding.FileChooserBinding;
import app.dialog.ProgressDialogFragment;
import androidx.customview.widget.ViewDragHelper;
import drawer.DrawerHelper;
import app.editor.ui.DocumentTab;
import emoji.EmojiLoader;
import androidx.core.provider.FontsContractCompat;
import ftpserver.FtpServer;
import dialog.DialogHandler;
import history.Recorder;
import httpserver.HttpServer;

import in.mfile.R;

import app.dialog2.DelayedDialog;
import app.dialog2.TextInputDialog;
import app.dialog2.ListDialog;
import app.dialog2.CharInputDialog;
import app.filelist.FileListModel;
import app.files.ObservableList;
import pool.Entry;
import pool.TaskQueue;
import app.dialogs.LoadingProgressDialog;
import sidesheet.SideSheetHelper;
import app.db.statements.MultiStateHolder;
import app.files.task.ProgressReporter;
import app.files.task.ProgressState;
import app.hexedit.template.TemplateNodeItem;
import app.hexedit.template.TemplateSession;
import com.bumptech.glide.util.Util;
import widgets.SwitchItem;
import widgets.ToggleItem;
import trace.TraceHelper;
import androidx.core.graphics.TypefaceCompat;
import app.storage.access.ThemedActivity;
import util.NameUtils;
import app.vfs.ArchiveItem;
import app.vfs.FilePath;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the job `run()` performs. Values 0 to 28 have their own case; any other value clears
     * the Glide disk cache.
     */
    public final int mode;
    /**
     * The object the selected job acts on. Its required type depends on `mode`, and nothing checks
     * it before the cast.
     */
    public final Object obj;

    public ActionRunnable(int mode, Object obj) {
        this.mode = mode;
        this.obj = obj;
    }

    /**
     * Fetches the font, builds a Typeface, and reads emoji metadata from a memory-mapped buffer of
     * the font's URI. It then passes the metadata to `callback.O`. Any throwable along the way,
     * including a non-zero fetch result, goes to `callback.N` instead. `cleanup` runs on both
     * paths.
     */
    private final void loadEmojiMetadata() {
        EmojiLoader loader = (EmojiLoader) this.obj;
        synchronized (loader.lock) {
            // With no callback set, nobody is waiting for the result, so the font is not even
            // fetched.
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontsContractCompat.FontInfo result = loader.fetchFont();
            int status = result.getResultCode();
            if (status == 2) {
                synchronized (loader.lock) {
                }
            }
            // Every non-zero result code, for example 1 or 2, becomes an exception here and is
            // reported through the outer catch.
            if (status != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }
            MultiRoleHolder metadata;
            // Two trace sections are opened. On failure each catch ends its own section before
            // rethrowing, so begin and end calls stay paired whether or not creation fails.
            try {
                Method traceMethod = TraceHelper.traceMethod;
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                FontsContractCompat.FontInfo[] fonts = {result};
                Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fonts, 0);
                MappedByteBuffer buffer = com.bumptech.glide.c_2.J(loader.context, result.getUri());
                // Both the mapped buffer and the typeface are required; either one being null is
                // reported as a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new MultiRoleHolder(typeface, commons.text.AppUtils.readEmojiMetadata(buffer));
                } catch (Throwable th) {
                    Method innerTraceMethod = TraceHelper.traceMethod;
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
            } catch (Throwable th) {
                Method outerTraceMethod = TraceHelper.traceMethod;
                Trace.endSection();
                throw th;
            }
            // Closes the outer buildTypeface section; the inner MetadataRepo section was already
            // closed just above.
            Trace.endSection();
            // The callback is read again under the lock instead of reusing the earlier check, so a
            // callback cleared while the font loaded receives nothing.
            synchronized (loader.lock) {
                com.bumptech.glide.d_2 callback = loader.callback;
                if (callback != null) {
                    callback.O(metadata);
                }
            }
            // `cleanup` follows delivery here and follows the error report in the catch, so it is
            // reached whatever the outcome.
            loader.cleanup();
        } catch (Throwable th) {
            synchronized (loader.lock) {
                com.bumptech.glide.d_2 callback = loader.callback;
                if (callback != null) {
                    callback.N(th);
                }
            }
            loader.cleanup();
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Reloads the current directory's entries and diffs them against the displayed items.
            // The diff and a token are taken under `viewModel.lock`, so both match the items at
            // that moment, and are then handed to a RenameTask on the main executor.
            case 0: {
                FileBrowserViewModel viewModel = (FileBrowserViewModel) this.obj;
                FileListModel state = viewModel.currentState();
                FilePath file = state.getCurrentDirOrDefault();
                List entries = state.loadEntries(Collections.EMPTY_MAP);
                synchronized (viewModel.lock) {
                    ArrayList diff = NameUtils.diff(new ListDiffCallback(viewModel.items, entries));
                    // A fresh token is drawn for each listing. CommitTask, for instance, applies
                    // its listing only while `viewModel.generation` still equals its token.
                    int token = viewModel.nextToken();
                    viewModel.executors.mainExecutor.execute(new RenameTask(viewModel, file, token, diff, entries));
                }
                return;
            }
            // Sends ON_PAUSE only when no activity is resumed. ON_STOP is sent only when none is
            // started and a pause has already been sent, so a stop never comes before its pause.
            case 1: {
                androidx.lifecycle.ProcessLifecycleOwner lifecycleState = (androidx.lifecycle.ProcessLifecycleOwner) this.obj;
                androidx.lifecycle.LifecycleRegistry lifecycleRegistry = lifecycleState.mRegistry;
                if (lifecycleState.mResumedCounter == 0) {
                    lifecycleState.mPauseSent = true;
                    lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleState.mStartedCounter == 0 && lifecycleState.mPauseSent) {
                    lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    lifecycleState.mStopSent = true;
                }
                break;
            }
            // Runs the pending runnable once and then clears the slot. Because clearing comes
            // after running, a runnable that throws stays in the slot.
            case 2: {
                RunnableSlot slot = (RunnableSlot) this.obj;
                Runnable pending = slot.pending;
                if (pending != null) {
                    pending.run();
                    slot.pending = null;
                }
                break;
            }
            case 3:
                Dispatcher.dispatch((Dispatcher) this.obj);
                break;
            // Skipped for an activity that is already finishing, so a closing screen is not
            // rebuilt.
            case 4: {
                Activity act = (Activity) this.obj;
                if (!act.isFinishing()) {
                    ActivityCompat.recreate(act);
                }
                break;
            }
            case 5:
                loadEmojiMetadata();
                break;
            case 6:
                ((ProgressDialogFragment) this.obj).Z();
                break;
            // Shows a bottom progress dialog whose model is the reporter's ProgressState; its
            // arguments bundle is empty.
            case 7: {
                ProgressState state = ((ProgressReporter) this.obj).progress;
                Bundle args = new Bundle();
                LoadingProgressDialog dialog = new LoadingProgressDialog();
                dialog.model = state;
                dialog.setArguments(args);
                ThemedActivity.showDialog(dialog, "bottom_load_file_progress");
                break;
            }
            case 8:
                ((com.google.android.material.timepicker.RadialViewGroup) this.obj).updateLayoutParams();
                break;
            // Writes one byte of value 4 to the terminal's output stream, closing that stream even
            // if the write throws, with any close failure attached as suppressed. It then closes
            // both pty streams. An IOException from the write is swallowed so the pty streams
            // still get closed; errors there are only logged.
            case 9: {
                LocalTerminal term = (LocalTerminal) this.obj;
                try {
                    OutputStream out = term.getOutputStream();
                    try {
                        out.write(4);
                    } catch (Throwable th) {
                        try {
                            out.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
                try {
                    term.ptyInput.close();
                    term.ptyOutput.close();
                } catch (Exception e) {
                    Log.e("LocalTerminal", "closePty: ", e);
                }
                break;
            }
            // For each hex document, closes its data channels, drops the reference, then closes
            // the temporary file. A failure on one temp file does not stop the remaining
            // documents.
            case 10:
                for (HexDocument doc : (Iterable<HexDocument>) ((HexEditViewModel) this.obj).sessions) {
                    if (doc.data != null) {
                        doc.data.closeChannels();
                        doc.data = null;
                    }
                    ArchiveItem tempFile = doc.tempFile;
                    if (tempFile != null) {
                        try {
                            tempFile.close();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                break;
            // The assignment happens only if `readMetadata` returns, so on any exception the
            // previous metadata is kept and no change is notified.
            case 11: {
                TemplateItemViewModel viewModel = (TemplateItemViewModel) this.obj;
                try {
                    viewModel.metadata = viewModel.readMetadata();
                    viewModel.notifyChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Shows the soft keyboard for the view, looking up the input method service through
            // ContextCompat.
            case 12: {
                View view = (View) this.obj;
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                break;
            }
            // Stores the word count as a string, or an empty string when the tab has no document,
            // then notifies bound views of that property.
            case 13: {
                DocumentTab doc = (DocumentTab) this.obj;
                doc.wordCount = doc.document != null ? "" + doc.document.countWords() : "";
                doc.notifyPropertyChanged(189);
                break;
            }
            // The holder carries the drawer helper and two navigation views; nothing happens when
            // the helper is absent.
            case 14: {
                MultiStateHolder holder = (MultiStateHolder) this.obj;
                DrawerHelper helper = (DrawerHelper) holder.first;
                if (helper != null) {
                    helper.sync((NavigationView) holder.second, (NavigationView) holder.third, true);
                }
                break;
            }
            // Stops the FTP service in this order: set the stop flag, close and drop the server,
            // interrupt the server thread and wait up to 10000 ms (ten seconds) for it, then clear
            // the static instance. After that it releases the Wi-Fi and wake locks, shows a toast,
            // and broadcasts the stop.
            case 15: {
                FtpService service = (FtpService) this.obj;
                service.stopRequested = true;
                FtpServer server = service.server;
                if (server != null) {
                    try {
                        server.close();
                    } catch (IOException e) {
                        // ignore
                    }
                    service.server = null;
                }
                service.serverThread.interrupt();
                try {
                    service.serverThread.join(10000L);
                } catch (InterruptedException e) {
                    // ignore
                }
                // The thread reference is cleared only if the thread actually ended within the
                // wait; one still alive after ten seconds stays referenced.
                if (!service.serverThread.isAlive()) {
                    service.serverThread = null;
                }
                FtpService.instance = null;
                WifiManager.WifiLock wifiLock = service.wifiLock;
                if (wifiLock != null) {
                    wifiLock.release();
                    service.wifiLock = null;
                }
                PowerManager.WakeLock wakeLock = service.wakeLock;
                if (wakeLock != null) {
                    wakeLock.release();
                    service.wakeLock = null;
                }
                BaseApp.showToastRes(R.string.server_stopped);
                Intent stopBroadcast = new Intent("files.ftpd.ACTION_SERVER_STOPPED");
                // `setPackage` limits delivery of the stop broadcast to receivers in this app's
                // own package.
                stopBroadcast.setPackage(service.getPackageName());
                service.sendBroadcast(stopBroadcast);
                return;
            }
            // Mirrors the loading flag into the swipe-refresh spinner. Skipped when the binding is
            // gone or no value has been posted yet.
            case 16: {
                FileChooserFragment fragment = (FileChooserFragment) this.obj;
                Boolean value = (Boolean) fragment.viewModel.isLoading.getValue();
                FileChooserBinding binding = fragment.binding;
                if (binding != null && value != null) {
                    binding.refreshLayout.setRefreshing(value);
                }
                break;
            }
            case 17: {
                // Follows the same shutdown order as mode 15 for the HTTP service. A failure while
                // stopping connections is logged, and the server reference is dropped anyway.
                NanoHttpdService service2 = (NanoHttpdService) this.obj;
                service2.stopRequested = true;
                HttpServer server = service2.server;
                if (server != null) {
                    try {
                        // Closes the server socket and every client connection, then waits for
                        // the server thread with no timeout.
                        server.stop();
                    } catch (Exception e) {
                        Log.e("NanoHttpdService", "Could not stop all connections", e);
                    }
                    service2.server = null;
                }
                service2.serverThread.interrupt();
                try {
                    service2.serverThread.join(10000L);
                } catch (InterruptedException e) {
                    // ignore
                }
                if (!service2.serverThread.isAlive()) {
                    service2.serverThread = null;
                }
                NanoHttpdService.instance = null;
                WifiManager.WifiLock wifiLock = service2.wifiLock;
                if (wifiLock != null) {
                    wifiLock.release();
                    service2.wifiLock = null;
                }
                PowerManager.WakeLock wakeLock = service2.wakeLock;
                if (wakeLock != null) {
                    wakeLock.release();
                    service2.wakeLock = null;
                }
                BaseApp.showToastRes(R.string.server_stopped);
                Intent stopIntent = new Intent("files.httpd.ACTION_SERVER_STOPPED");
                stopIntent.setPackage(service2.getPackageName());
                service2.sendBroadcast(stopIntent);
                return;
            }
            // Modes 18 to 21 show the keyboard for an input field held by different dialog types.
            // Each returns quietly when the dialog has no context or no input method service, and
            // modes 18 and 21 also require the edit text.
            case 18: {
                TextInputDialog dialog2 = (TextInputDialog) this.obj;
                Context ctx = dialog2.getContext();
                if (ctx != null && dialog2.editText != null) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(dialog2.editText, 0);
                    }
                }
                break;
            }
            case 19: {
                DelayedDialog dialog3 = (DelayedDialog) this.obj;
                Context ctx = dialog3.getContext();
                if (ctx != null) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(dialog3.manager.inputField, 0);
                    }
                }
                break;
            }
            case 20: {
                ListDialog dialog4 = (ListDialog) this.obj;
                Context ctx = dialog4.getContext();
                if (ctx != null) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(dialog4.picker.startPicker.inputField, 0);
                    }
                }
                break;
            }
            case 21: {
                CharInputDialog dialog5 = (CharInputDialog) this.obj;
                Context ctx = dialog5.getContext();
                if (ctx != null && dialog5.editText != null) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(dialog5.editText, 0);
                    }
                }
                break;
            }
            // Side-sheet settle step: clears the pending flag. While the drag helper still reports
            // motion, it calls `continueSettling` toward `targetState` again. Otherwise, if the
            // behavior's state is still 2, it sets `targetState` directly.
            case 22: {
                SideSheetHelper helper2 = (SideSheetHelper) this.obj;
                helper2.pending = false;
                SideSheetBehavior behavior = (SideSheetBehavior) helper2.behavior;
                ViewDragHelper dragHelper = behavior.viewDragHelper;
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    helper2.continueSettling(helper2.targetState);
                } else if (behavior.state == 2) {
                    behavior.setStateInternal(helper2.targetState);
                }
                break;
            }
            // Rebuilds the task list from the template root's direct children. It requires both an
            // interpreter and a root; otherwise the existing list is left untouched.
            case 23: {
                TemplateSession session = (TemplateSession) this.obj;
                if (session.interpreter != null && session.root != null) {
                    ObservableList tasks = session.tasks;
                    tasks.clear();
                    Iterator<Node> iter = session.root.childrenIter();
                    while (iter.hasNext()) {
                        Node node = iter.next();
                        tasks.add(new TemplateNodeItem(session, null, node, 0));
                    }
                }
                break;
            }
            // Pool cleanup loop. Each pass, under the queue's lock, it counts leased and idle
            // entries and finds the idle entry with the greatest age. That entry is removed and
            // its socket closed when its age reaches `idleTimeout` or idle entries exceed
            // `maxIdle`; then the loop repeats at once.
            case 24: {
                TaskQueue taskQueue = (TaskQueue) this.obj;
                while (true) {
                    long now = System.nanoTime();
                    long delayNs;
                    // Either evicts the longest idle entry or computes how long to wait before the next pass.
                    evict: {
                        Entry evictedEntry;
                        synchronized (taskQueue) {
                            long max = Long.MIN_VALUE;
                            evictedEntry = null;
                            int idle = 0;
                            int leased = 0;
                            for (Entry entry : (ArrayDeque<Entry>) taskQueue.entries) {
                                if (taskQueue.countInUse(entry, now) > 0) {
                                    leased++;
                                    continue;
                                }
                                idle++;
                                // Every entry's age is measured against the same `now` taken at
                                // the start of the pass.
                                long idleAge = now - entry.timestamp;
                                if (idleAge > max) {
                                    evictedEntry = entry;
                                    max = idleAge;
                                }
                            }
                            delayNs = taskQueue.idleTimeout;
                            // No eviction means waiting instead. With `idleTimeout` 300 s and the
                            // oldest idle entry 120 s old, the wait is 180 s. With only leased
                            // entries, the full `idleTimeout` is waited. With no entries at all,
                            // `scheduled` is cleared under the lock and the job ends.
                            if (max < delayNs && idle <= taskQueue.maxIdle) {
                                if (idle > 0) {
                                    delayNs -= max;
                                    break evict;
                                }
                                if (leased > 0) {
                                    break evict;
                                }
                                taskQueue.scheduled = false;
                                delayNs = -1L;
                                break evict;
                            }
                            taskQueue.entries.remove(evictedEntry);
                        }
                        // The socket is closed after leaving the synchronized block, so the
                        // queue's lock is not held during the close.
                        okhttp3.internal.Util.closeQuietly(evictedEntry.socket);
                        delayNs = 0L;
                    }
                    if (delayNs == -1L) {
                        return;
                    }
                    if (delayNs > 0L) {
                        // Splits nanoseconds for `Object.wait(millis, nanos)`: 2,500,000,123 ns
                        // becomes 2500 ms plus 123 ns. An interrupt only ends the current wait;
                        // the loop continues.
                        long delayMs = delayNs / 1000000L;
                        long remainder = delayNs - 1000000L * delayMs;
                        synchronized (taskQueue) {
                            try {
                                taskQueue.wait(delayMs, (int) remainder);
                            } catch (InterruptedException ex) {
                                // ignore
                            }
                        }
                    }
                }
            }
            case 25:
                ((ToggleItem) this.obj).setChecked(true);
                break;
            // Sets both the checked state and the dirty flag from whether the dropdown popup is
            // currently showing.
            case 26: {
                SwitchItem item2 = (SwitchItem) this.obj;
                boolean expanded = item2.dropdown.isPopupShowing();
                item2.setChecked(expanded);
                item2.dirty = expanded;
                break;
            }
            case 27:
                ((TextInputLayout) this.obj).getEditText().requestLayout();
                break;
            // Rewrites the store as UTF-8 text, one record per line: name, path and search
            // separated by a space, each line ended by a newline. An IOException ends the write
            // silently; try-with-resources still closes the writer.
            case 28: {
                Recorder recorder = (Recorder) this.obj;
                FilePath storeFile = Recorder.storeFile;
                try (Writer writer = new OutputStreamWriter(Recorder.storeFile.openOutputStream(), StandardCharsets.UTF_8)) {
                    for (DialogHandler record : (Iterable<DialogHandler>) recorder.records) {
                        writer.write(record.name);
                        writer.write(32);
                        writer.write(record.path);
                        writer.write(32);
                        writer.write(record.search);
                        writer.write(10);
                    }
                } catch (IOException e) {
                    // ignore
                }
                break;
            }
            // Any mode outside 0 to 28 treats `obj` as a Context and clears Glide's disk cache.
            // Both the assertion and the looper check reject a caller on the main thread.
            default: {
                com.bumptech.glide.Glide requestManager = com.bumptech.glide.Glide.get((Context) this.obj);
                Util.assertBackgroundThread();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new IllegalArgumentException("You must call this method on a background thread");
                }
                requestManager.clearDiskCache();
                break;
            }
        }
    }

}
