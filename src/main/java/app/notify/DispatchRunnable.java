/*
 * Packs many small deferred actions into one Runnable: a constructor stores an integer kind with a
 * payload and a target, and run switches on kind, casts those two objects to what that branch
 * expects and acts on them. The branches stop an activity through reflection, delete a directory
 * with timed retries, drain a task queue, hand a typeface or value to a callback, run a task under
 * an optional network-forbidding thread policy, and finish hex-editor replace-all and find-range
 * searches. An instance can carry state between runs: kind 3 reschedules the same object, and kind
 * 4 overwrites payload while it drains its queue.
 */
package app.notify;

import android.app.Application;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionDispatcher2;
import com.dratenex.hexedit.viewmodel.ReplaceCallback;
import android.view.View;
import android.view.ViewTreeObserver;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import app.vfs.IoUtils;
import app.commons.hex.FindAllRunnable;
import app.commons.hex.FindRangeRunnable;
import app.commons.hex.HexMovementMethod;
import app.commons.hex.HexView;
import app.commons.hex.SeekCallback;
import app.commons.hex.SpannedBuffer;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runnable whose action is selected by {@link #kind}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch of run; any value outside 0 to 11 falls to the default branch.
     */
    public final int kind;
    /**
     * Not final because kind 4 replaces it with each task it takes from the queue, so afterwards
     * it holds the last task run.
     */
    public Object payload;
    public final Object target;

    @Override
    public final void run() {
        // Each branch casts payload and target to its own types, so a kind paired with the wrong
        // objects fails with ClassCastException here.
        switch (kind) {
            case 0: {
                // The recreation token lives in the lifecycle callbacks that ActivityRecreator keeps
                // to itself; no public call sets it.
                return;
            }
            case 1: {
                ((Application) target).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) payload);
                return;
            }
            case 2: {
                // The payload is passed as the IBinder token that performStopActivity takes first.
                Object activity = payload;
                Object activityThread = target;
                try {
                    // The three-argument form, with a reason string, is tried first; the
                    // two-argument form is the fallback when the thread class does not declare it.
                    Method method = findMethod(activityThread, "performStopActivity", android.os.IBinder.class, boolean.class, String.class);
                    if (method != null) {
                        method.invoke(activityThread, activity, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        findMethod(activityThread, "performStopActivity", android.os.IBinder.class, boolean.class).invoke(activityThread, activity, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop"
                    // propagates; every other throwable is logged and swallowed, so the stop is
                    // best-effort.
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
                // On failure, a non-null executor makes the same instance retry 30 seconds later
                // and again after each later failure; without an executor the failure is only
                // logged.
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
                Queue taskWorker = (Queue) target;
                int i = 0;
                // Runs the current task, then polls the queue for the next, until poll returns
                // null. A throwing task goes to the coroutine exception handler and does not stop
                // the loop.
                while (true) {
                    try {
                            ((Runnable) payload).run();
                    } catch (Throwable th) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    Runnable next = (Runnable) taskWorker.poll();
                    if (next == null) {
                        break;
                    }
                    payload = next;
                    i++;
                }
                return;
            }
            case 5: {
                ArrayList arrayList = (ArrayList) payload;
                Object listEntry = target;
                // The entry is taken at most once, and a missing entry is ignored. The state it
                // carries is applied by the fragment library itself; no public call applies it.
                if (arrayList.contains(listEntry)) {
                    arrayList.remove(listEntry);
                    return;
                }
                return;
            }
            case 6: {
                Typeface typeface = (Typeface) target;
                ActionDispatcher2 actionDispatcher2 = (ActionDispatcher2) payload;
                // The font callback is held in the dispatcher's target field; when it is null the
                // typeface is dropped.
                ResourcesCompat.FontCallback typefaceCallback = (ResourcesCompat.FontCallback) actionDispatcher2.target;
                if (typefaceCallback != null) {
                    typefaceCallback.onFontRetrieved(typeface);
                    return;
                }
                return;
            }
            case 7: {
                ((Consumer) payload).accept(target);
                return;
            }
            case 8: {
                // Only Boolean.TRUE turns this on: network access on this thread then kills the
                // process. A null or FALSE target leaves the current policy in place.
                if (Boolean.TRUE.equals(target)) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) payload).run();
                    return;
                } catch (Throwable th2) {
                    // Throwables from the task never escape run; they are logged only when the tag
                    // allows level 6 (ERROR).
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th2);
                        return;
                    }
                    return;
                }
            }
            case 9: {
                // Payload holds match ranges as flat start/end pairs in the document's coordinates
                // from before any replacement.
                long[] jArr = (long[]) payload;
                FindAllRunnable findAllRunnable = (FindAllRunnable) target;
                ReplaceCallback replaceCallback = findAllRunnable.viewModel;
                byte[] bArr = findAllRunnable.needle;
                HexView hexView = findAllRunnable.editor;
                // Spans held by the movement method are released before the document changes.
                Object spanWatcher = hexView.movementMethod;
                if (spanWatcher != null) {
                    SpannedBuffer text = hexView.text;
                    ((HexMovementMethod) spanWatcher).onSpanRelease(hexView, text);
                }
                // A null or empty match list reports zero replacements with -1 as both selection
                // bounds.
                if (jArr == null || jArr.length <= 0) {
                    replaceCallback.onReplaceDone(findAllRunnable.document, 0, -1, -1);
                } else {
                    int length = bArr.length;
                    // beginEdit and endEdit bracket every replacement so the view is not refreshed
                    // once per match.
                    hexView.beginEdit();
                    int length2 = jArr.length;
                    // j is the running offset that earlier replacements add to later ranges; j2
                    // keeps the shifted start of the latest one.
                    long j = 0;
                    long j2 = 0;
                    // Example: a 4-byte needle and matches [10,12) and [20,22): the first
                    // replacement goes at 10, j becomes 2, the second goes at 22, and the callback
                    // gets count 2 with selection 22 to 26.
                    for (int i3 = 0; i3 < length2; i3 += 2) {
                        j2 = jArr[i3] + j;
                        findAllRunnable.document.replace(j2, jArr[i3 + 1] + j, bArr);
                        // each replacement shifts the following ranges by the length difference
                        j += length - ((int) (jArr[i3 + 1] - jArr[i3]));
                    }
                    hexView.endEdit();
                    replaceCallback.onReplaceDone(findAllRunnable.document, jArr.length / 2, j2, length + j2);
                }
                // Cleared on both the empty and the replaced path, once the callback has run.
                hexView.searching = false;
                return;
            }
            case 10: {
                FindRangeRunnable findRangeRunnable = (FindRangeRunnable) target;

                HexView hexView2 = findRangeRunnable.editor;
                Object movementMethod = hexView2.movementMethod;
                if (movementMethod != null) {
                    SpannedBuffer text2 = hexView2.text;
                    ((HexMovementMethod) movementMethod).onSpanRelease(hexView2, text2);
                }
                findRangeRunnable.editor.searching = false;
                // Both bounds stay -1 when the search found nothing, and the listener is still
                // told.
                long j3 = -1;
                long j4 = -1;
                long[] ranges = (long[]) payload;
                if (ranges != null) {
                    // A hit resets nibble to 0 and uses only the first start/end pair of the
                    // array.
                    findRangeRunnable.document.nibble = 0;
                    j3 = ranges[0];
                    j4 = ranges[1];
                }
                SeekCallback callback = findRangeRunnable.listener;
                if (callback != null) {
                    callback.seek(j3, j4, findRangeRunnable.document);
                    return;
                }
                return;
            }
            case 11: {
                // ItemTouchHelper dispatches the swipe itself once its recover animation ends; the
                // animation and the callback are its own, so no public call dispatches it here.
                return;
            }
            default: {
                // Any kind not matched above runs here: hardware bitmaps are unblocked and the
                // payload is removed as a draw listener of the target view.
                HardwareConfigState.getInstance().unblockHardwareBitmaps();
                ((View) target).getViewTreeObserver().removeOnDrawListener((ViewTreeObserver.OnDrawListener) payload);
                return;
            }
        }
    }

    /** The named method of the activity thread, made accessible, or null where the platform lacks it. */
    private static Method findMethod(Object activityThread, String name, Class... parameterTypes) {
        try {
            Method method = activityThread.getClass().getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Generic form: the kind first, then the payload, then the target.
     */
    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Always kind 5: the list is the payload, and the entry to remove is the target.
     */
    public DispatchRunnable(Object settingsViewModel, ArrayList arrayList, Object listEntry) {
        this.kind = 5;
        this.payload = arrayList;
        this.target = listEntry;
    }

    /**
     * Note the order: the target comes first and the payload second, unlike the three-argument
     * generic form.
     */
    public DispatchRunnable(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    /**
     * Always kind 11, with the state as target and the change info as payload.
     */
    public DispatchRunnable(Object recyclerAdapterState, Object itemChangeInfo, int i) {
        this.kind = 11;
        this.target = recyclerAdapterState;
        this.payload = itemChangeInfo;
    }
}
