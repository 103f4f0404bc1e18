package app.notify;

import android.app.Application;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionDispatcher2;
import com.dratenex.hexedit.viewmodel.ReplaceCallback;
import dispatch.ErrorLogger;
import dispatch.WorkerScheduler;
import drawing.DrawListenerHolder;
import editing.EditListener;
import executor.RequestHolder;
import app.vfs.IoUtils;
import fonts.TypefaceCallback;
import functions.Consumer;
import logging.LogTags;
import app.commons.hex.FindAllRunnable;
import app.commons.hex.FindRangeRunnable;
import app.commons.hex.HexMovementMethod;
import app.commons.hex.HexView;
import app.commons.hex.SeekCallback;
import app.commons.hex.SpannedBuffer;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import recycler.ItemAnimator;
import recycler.ItemChangeInfo;
import recycler.RecyclerAdapterState;
import settings.ListEntry;
import settings.SettingsViewModel;
import startup.ResourceManager;
import com.bumptech.glide.util.Util;
import worker.TaskWorker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runnable whose action is selected by {@link #kind}.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public Object payload;
    public final Object target;

    @Override
    public final void run() {
        // Each kind reads payload and target as different types, so a constructor must pair a kind
        // with the matching objects or the casts below throw ClassCastException.
        switch (kind) {
            case 0: {
                Encoding encoding = (Encoding) payload;
                encoding.currentToken = target;
                return;
            }
            case 1: {
                ((Application) target).unregisterActivityLifecycleCallbacks((Encoding) payload);
                return;
            }
            case 2: {
                Object activity = payload;
                Object activityThread = target;
                try {
                    Method method = ActivityRecreator.performStopActivityWithReason;
                    if (method != null) {
                        // The reason-taking stop method is preferred when it resolved; otherwise
                        // the older two-argument form is used.
                        method.invoke(activityThread, activity, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStopActivity.invoke(activityThread, activity, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses and other messages are swallowed like any other
                    // throwable.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e2) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e2);
                }
                return;
            }
            case 3: {
                ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) target;
                File file = (File) payload;
                // On failure this same runnable is rescheduled, so deletion repeats every 30
                // seconds until it succeeds; with no executor it gives up after one log line.
                if (!IoUtils.deleteRecursively(file)) {
                    if (scheduledExecutorService != null) {
                        Log.i("VFSLog", String.format("Failed to delete root (%s), retrying in 30sec.", file));
                        scheduledExecutorService.schedule(this, 30, TimeUnit.SECONDS);
                    } else {
                        Log.i("VFSLog", String.format("Failed to delete root (%s).", file));
                    }
                }
                return;
            }
            case 4: {
                TaskWorker taskWorker = (TaskWorker) target;
                int i = 0;
                final WorkerScheduler workerScheduler = taskWorker.scheduler;
                while (true) {
                    // A throwing task is logged and the loop continues, so one failure does not
                    // stop the queued tasks behind it.
                    try {
                            ((Runnable) payload).run();
                    } catch (Throwable th) {
                        ErrorLogger.handleException(LogTags.DEFAULT, th);
                    }
                    Runnable next = taskWorker.obtainNextTask();
                    if (next == null) {
                        break;
                    }
                    // Storing the next task in payload lets a re-dispatch of this runnable resume
                    // with it instead of the task already run.
                    payload = next;
                    i++;
                    // after 16 tasks, hand the rest back to the scheduler if it wants to dispatch
                    if (i >= 16 && workerScheduler.isDispatchNeeded()) {
                        workerScheduler.dispatch(taskWorker, this);
                        return;
                    }
                }
                return;
            }
            case 5: {
                ArrayList arrayList = (ArrayList) payload;
                ListEntry listEntry = (ListEntry) target;
                // The entry is applied at most once: it is removed before its state is applied,
                // and a missing entry is ignored.
                if (arrayList.contains(listEntry)) {
                    arrayList.remove(listEntry);
                    ViewHelper.applyState(listEntry.owner.view, listEntry.state);
                    return;
                }
                return;
            }
            case 6: {
                Typeface typeface = (Typeface) target;
                ActionDispatcher2 actionDispatcher2 = (ActionDispatcher2) payload;
                TypefaceCallback typefaceCallback = (TypefaceCallback) actionDispatcher2.target;
                if (typefaceCallback != null) {
                    typefaceCallback.onTypefaceLoaded(typeface);
                    return;
                }
                return;
            }
            case 7: {
                ((Consumer) payload).accept(target);
                return;
            }
            case 8: {
                final RequestHolder requestHolder = (RequestHolder) target;
                if (requestHolder.preventNetwork) {
                    // The thread policy is set on the executing thread and not restored
                    // afterwards.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) payload).run();
                    return;
                } catch (Throwable th2) {
                    // A throwable from the request is only logged, and only when ERROR logging is
                    // enabled for the tag; it never propagates.
                    requestHolder.errorStrategy.getClass();
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th2);
                        return;
                    }
                    return;
                }
            }
            case 9: {
                long[] jArr = (long[]) payload;
                FindAllRunnable findAllRunnable = (FindAllRunnable) target;
                ReplaceCallback replaceCallback = findAllRunnable.viewModel;
                byte[] bArr = findAllRunnable.needle;
                HexView hexView = findAllRunnable.editor;
                EditListener spanWatcher = hexView.movementMethod;
                if (spanWatcher != null) {
                    SpannedBuffer text = hexView.text;
                    ((HexMovementMethod) spanWatcher).onSpanRelease(hexView, text);
                }
                // An empty or null result still reports completion, with zero replacements and -1
                // positions.
                if (jArr == null || jArr.length <= 0) {
                    replaceCallback.onReplaceDone(findAllRunnable.document, 0, -1, -1);
                } else {
                    int length = bArr.length;
                    hexView.beginEdit();
                    int length2 = jArr.length;
                    long j = 0;
                    long j2 = 0;
                    // The array holds start/end pairs in original offsets; j is the running shift
                    // from earlier replacements. With a 4-byte needle and ranges [10,12) and
                    // [20,22), the second is replaced at [22,24) because the first grew the data
                    // by 2.
                    for (int i3 = 0; i3 < length2; i3 += 2) {
                        j2 = jArr[i3] + j;
                        findAllRunnable.document.replace(j2, jArr[i3 + 1] + j, bArr);
                        // each replacement shifts the following ranges by the length difference
                        j += length - ((int) (jArr[i3 + 1] - jArr[i3]));
                    }
                    hexView.endEdit();
                    // The reported range is the last replacement, from j2 to j2 plus the needle
                    // length.
                    replaceCallback.onReplaceDone(findAllRunnable.document, jArr.length / 2, j2, length + j2);
                }
                hexView.searching = false;
                return;
            }
            case 10: {
                FindRangeRunnable findRangeRunnable = (FindRangeRunnable) target;

                HexView hexView2 = findRangeRunnable.editor;
                EditListener movementMethod = hexView2.movementMethod;
                if (movementMethod != null) {
                    SpannedBuffer text2 = hexView2.text;
                    ((HexMovementMethod) movementMethod).onSpanRelease(hexView2, text2);
                }
                findRangeRunnable.editor.searching = false;
                // A null result is reported as -1, -1; otherwise only the first pair is used.
                long j3 = -1;
                long j4 = -1;
                long[] ranges = (long[]) payload;
                if (ranges != null) {
                    findRangeRunnable.document.revision = 0;
                    j3 = ranges[0];
                    j4 = ranges[1];
                }
                SeekCallback callback = findRangeRunnable.listener;
                if (callback != null) {
                    callback.onRangeFound(j3, j4, findRangeRunnable.document);
                    return;
                }
                return;
            }
            case 11: {
                ItemChangeInfo itemChangeInfo = (ItemChangeInfo) payload;

                ViewHolder baseViewHolder = itemChangeInfo.viewHolder;
                RecyclerAdapterState recyclerAdapterState = (RecyclerAdapterState) target;
                RecyclerView recyclerView = recyclerAdapterState.recyclerView;
                // Skipped when the view is gone, the change was overridden or the holder has no
                // position.
                if (recyclerView != null && recyclerView.x && !itemChangeInfo.overridden && baseViewHolder.getPosition() != -1) {
                    ItemAnimator itemAnimator = recyclerAdapterState.recyclerView.getItemAnimator();
                    // The swipe is dispatched only when no animator is running and every pending
                    // animation has ended; otherwise this runnable re-posts itself to try on a
                    // later frame.
                    if (itemAnimator == null || !itemAnimator.isRunning()) {
                        ArrayList arrayList = recyclerAdapterState.pendingAnimations;
                        int size = arrayList.size();
                        int i4 = 0;
                        while (true) {
                            if (i4 >= size) {
                                recyclerAdapterState.callback.dispatchSwipe(baseViewHolder);
                                return;
                            }
                            if (!((ItemChangeInfo) arrayList.get(i4)).ended) {
                                break;
                            }
                            i4++;
                        }
                    }
                    recyclerAdapterState.recyclerView.post(this);
                    return;
                }
                return;
            }
            default: {
                // Must run on the main thread; the draw listener removes itself here so this runs
                // once per registration.
                final ResourceManager manager = ResourceManager.getInstance();
                manager.getClass();
                Util.assertMainThread();
                manager.firstFrameDrawn.set(true);
                ((DrawListenerHolder) target).state.drawn = true;
                ((DrawListenerHolder) target).view.getViewTreeObserver().removeOnDrawListener((DrawListenerHolder) payload);
                ((DrawListenerHolder) target).state.callbacks.clear();
                return;
            }
        }
    }

    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * The view model argument is not stored.
     */
    public DispatchRunnable(SettingsViewModel settingsViewModel, ArrayList arrayList, ListEntry listEntry) {
        this.kind = 5;
        this.payload = arrayList;
        this.target = listEntry;
    }

    /**
     * Argument order is target before payload, the reverse of the three-argument constructor; the
     * boolean is not used.
     */
    public DispatchRunnable(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    public DispatchRunnable(RecyclerAdapterState recyclerAdapterState, ItemChangeInfo itemChangeInfo, int i) {
        this.kind = 11;
        this.target = recyclerAdapterState;
        this.payload = itemChangeInfo;
    }
}
