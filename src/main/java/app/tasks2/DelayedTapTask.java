/*
 * Gives a range of deferred jobs a single Runnable form: drawer edge peeking for
 * DrawerDragCallback, menu rebuilds, keyboard requests, action-mode hiding, live-data re-delivery,
 * a process-output collector, and start-up of the FTP and HTTP services. Most branches act once on
 * the UI state of their target and return. Case 16 blocks its thread and case 8 waits on a child
 * process, so those two belong off the main thread. The server branches read their settings from
 * Prefs, take Wi-Fi and wake locks on the service, and report the outcome by a package-limited
 * broadcast before calling back into the service.
 */
package app.tasks2;

import ftpserver.FtpAuthenticator;
import ftpserver.FtpServer;
import httpserver.HttpServer;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import aterm.terminal.TerminalView;

import app.adapter.CodeTextWatcher;
import app.editor.ui.EditorViewModel;
import app.editor.ui.MatchRange;
import app.files.AppUtils;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.bumptech.glide.RequestManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.base.BaseApp;
import com.dratenex.common.widget.LongPressRepeatButton;
import com.dratenex.nmm.ViewFilterCallback;
import com.dratenex.plugin.ftp.FtpService;
import com.dratenex.plugin.httpd.NanoHttpdService;

import androidx.fragment.app.FragmentManager;

import imageviewer.ImageGridAdapter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.ReferenceQueue;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.WeakHashMap;

import androidx.appcompat.view.menu.MenuBuilder;

import android.widget.ListView;

import app.commons.hex.EditHex;
import mao.commons.images.FrameSequenceDrawable;
import commons.text.SciEdit;


import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.R;

import app.prefs.Prefs;
import w8.RepositoryHolder;

/**
 * Each instance runs one behaviour, chosen by kind, on one target object. The target is cast to a
 * type that depends on kind, so a kind paired with the wrong target fails with ClassCastException
 * when run. Kind 1 posts this same instance again, so one object can keep running over many
 * frames.
 */
public final class DelayedTapTask implements Runnable {
    /**
     * Selects the branch in run(). It is fixed at construction, so one instance always runs the
     * same branch.
     */
    public final int kind;

    public final Object target;

    public DelayedTapTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskKind = kind;
        // Gravity.LEFT, the edge case 0 checks first. Gravity.RIGHT (5) is the other edge.
        int defaultEdge = 3;
        long zero = 0L;
        // Shared scratch value that starts at 0 on every run. Case 0 uses it as a loop counter
        // and case 8 as the exit code.
        int index = 0;
        // Kinds 0 to 28 each have their own branch. Any other kind falls through to the default
        // branch.
        switch (taskKind) {
            case 0: {
                // DrawerDragCallback.onEdgeTouched posts this 160 ms after a finger lands on a
                // drawer edge. It slides the closed drawer out by the helper's edge size.
                DrawerDragCallback callback = (DrawerDragCallback) target;
                DrawerLayout drawerLayout = callback.drawerLayout;
                int touchSlop = callback.dragHelper.getEdgeSize();
                int gravity = callback.gravity;
                boolean isLeft = gravity == 3;
                View drawerView;
                int targetX;
                if (isLeft) {
                    drawerView = callback.findDrawer(defaultEdge);
                    // For the left drawer the target leaves edge-size pixels showing. With a 300
                    // px drawer and a 20 px edge size, targetX is -300 + 20 = -280. With no drawer
                    // it is just the edge size.
                    targetX = (drawerView != null ? -drawerView.getWidth() : 0) + touchSlop;
                } else {
                    drawerView = callback.findDrawer(5);
                    // For the right drawer on a 1080 px wide layout with a 20 px edge, targetX is
                    // 1060, which leaves 20 px inside the right edge.
                    targetX = drawerLayout.getWidth() - touchSlop;
                }
                if (drawerView != null) {
                    // The drawer slides only when it is hidden further than the peek position, so
                    // a drawer already peeking or open stays put. In the left example a drawer at
                    // -300 moves to -280, but one at -100 does not.
                    boolean shouldClose = (isLeft && drawerView.getLeft() < targetX) || (!isLeft && drawerView.getLeft() > targetX);
                    if (shouldClose && drawerLayout.getDrawerLockMode(drawerView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                        callback.dragHelper.smoothSlideViewTo(drawerView, targetX, drawerView.getTop());
                        drawerLayout.invalidate();

                        // The opposite drawer is closed with animation, so only one drawer shows
                        // while this one peeks.
                        int otherEdge = (gravity == 3) ? 5 : defaultEdge;
                        View otherView = callback.findDrawer(otherEdge);
                        if (otherView != null) {
                            drawerLayout.closeDrawer(otherView, true);
                        }

                        // Cancel touches the children may still be tracking
                        {
                            long uptimeMillis;
                            // Action 3 is ACTION_CANCEL, and the down time and event time are the
                            // same. The event is recycled after all children have had it.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis = SystemClock.uptimeMillis(), uptimeMillis, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            // index starts at 0 from the shared scratch value, so every child gets
                            // the same cancel event in order.
                            for (; index < childCount; index++) {
                                drawerLayout.getChildAt(index).dispatchTouchEvent(event);
                            }
                            event.recycle();
                        }
                    }
                }
                return;
            }
            case 1: {
                LongPressRepeatButton button = (LongPressRepeatButton) target;
                // The count rises before the click, so a click listener reading repeatCount
                // already sees the new value.
                button.repeatCount++;
                button.performClick();
                // Reposts itself after the system key-repeat delay. This branch never ends the
                // chain itself.
                button.postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
                return;
            }
            case 2: {
                Toolbar toolbar = (Toolbar) target;
                // The menu is refilled from the hosting activity's window callback, the same
                // create-and-prepare path an activity uses for its panel menu.
                Window.Callback callback = AppUtils.findActivity(toolbar).getWindow().getCallback();
                Menu menu = toolbar.getMenu();
                MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    // Item-change dispatch is held while the menu is cleared and refilled, so
                    // views see one change at the end rather than one per item.
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // If the activity declines either to create or to prepare the panel, the
                    // toolbar is left with an empty menu rather than a half-built one.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    // This runs in finally, so dispatch resumes even if a callback throws.
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
                return;
            }
            // The current value is read under the live data's lock and set again after the lock is
            // released, so its observers get it once more.
            case 3: {
                Object value;
                synchronized (target) {
                    value = ((MutableLiveData) target).getValue();
                }
                ((MutableLiveData) target).setValue(value);
                return;
            }
            case 4: {
                // getCurrentFocus() gives whichever view in the dialog has focus, and the soft
                // keyboard is requested for that view with no flags.
                View editText = ((EditTextPreferenceDialogFragmentCompat) target).getDialog().getCurrentFocus();
                ((InputMethodManager) editText.getContext().getSystemService("input_method")).showSoftInput(editText, 0);
                return;
            }
            case 5: {
                ViewGroup listView = ((PreferenceFragmentCompat) target).getListView();
                // Tells the list's parent chain that a focusable view is now available, so a
                // window without focus can give it to the list.
                listView.focusableViewAvailable(listView);
                return;
            }
            case 6: {
                ((PreferenceGroupAdapter) target).onPreferenceHierarchyChange(null);
                return;
            }
            case 7: {
                // hide(0L) is applied only when the view holds an action mode. EditHex (20) and
                // SciEdit (22) follow the same pattern.
                ActionMode actionMode = ((TerminalView) target).actionMode;
                if (actionMode != null) {
                    actionMode.hide(0L);
                }
                return;
            }
            // Stderr is read on its own thread while stdout is read to EOF, and stderr is added
            // to the same buffer after stdout. If an IOException happens, the buffer keeps
            // whatever was read before it.
            case 8: {
                RepositoryHolder holder = (RepositoryHolder) target;
                // The process comes from the holder, and the result goes back through
                // holder.callback.
                final Process process = (Process) holder.process;
                StringBuilder builder = new StringBuilder();
                final StringBuilder errBuilder = new StringBuilder();
                // A second thread drains stderr so the child cannot stall on a full stderr pipe
                // while this thread is still reading stdout to its end.
                Thread errThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Reader reader1 = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
                            char[] ecs = new char[1024];
                            int read;
                            while ((read = reader1.read(ecs)) != -1) {
                                errBuilder.append(ecs, 0, read);
                            }
                        } catch (IOException e2) {
                            Log.e("background-job", "stdin and stderr: ", e2);
                        }
                    }
                };
                errThread.start();
                try {
                    Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                    char[] cs = new char[1024];
                    while (true) {
                        int read = reader.read(cs);
                        if (read == -1) {
                            break;
                        }
                        builder.append(cs, 0, read);
                    }
                } catch (IOException e2) {
                    Log.e("background-job", "stdin and stderr: ", e2);
                }
                try {
                    // Joining first means errBuilder is complete before it is appended, so stdout
                    // text always comes before stderr text in the result.
                    errThread.join();
                    builder.append(errBuilder);
                    // index becomes the exit code. If the wait is interrupted it stays 0, the same
                    // as a normal exit. An interrupted join also leaves stderr out.
                    index = process.waitFor();
                } catch (InterruptedException e2) {
                    Log.e("background-job", "waitFor: ", e2);
                }
                ViewFilterCallback filterCallback = (ViewFilterCallback) holder.callback;
                MutableLiveData liveResult = (MutableLiveData) filterCallback.value;
                int kind = filterCallback.kind;
                FilePath tempDir = EditorViewModel.tempDir;
                // postValue is the LiveData call usable off the main thread. The posted result
                // carries the callback's kind with the combined text and the exit code.
                liveResult.postValue(new MatchRange(kind, builder, index));
                return;
            }
            case 9: {
                RequestManager request = (RequestManager) target;
                // Calls the request manager's start hook directly, which resumes its paused
                // requests.
                request.onStart();
                return;
            }
            case 10: {
                FtpService service = (FtpService) target;
                // The served root is the ftp_server_path setting, or BaseApp.rootPath when that
                // setting is unset.
                FilePath path = FileSystemRegistry.fromPath(Prefs.getPreferences().getString("ftp_server_path", BaseApp.rootPath.getPath()));
                CodeTextWatcher watcher = new CodeTextWatcher(23, path);
                String string = Prefs.getPreferences().getString("ftp_server_charset", "UTF-8");
                Charset previousCharset = FtpServer.charset;
                Charset charset;
                try {
                    // Any name that Charset.forName rejects, whether unknown or malformed, falls
                    // back to UTF-8.
                    charset = Charset.forName(string);
                } catch (Exception e2) {
                    charset = StandardCharsets.UTF_8;
                }
                // This static value is shared by every user of FtpServer, not only this server.
                FtpServer.charset = charset;
                FtpAuthenticator serverTask = new FtpAuthenticator(watcher);
                // The new server replaces service.server before listening, so after a failure the
                // field still holds the server that could not bind.
                service.server = new FtpServer(serverTask);
                try {
                    Application application = service.getApplication();
                    InetAddress localHost;
                    // Either address lookup may throw an IOException, such as
                    // UnknownHostException, which sends control to the failure branch.
                    if (Prefs.getPreferences().getBoolean("ftp_server_use_localhost", false)) {
                        localHost = InetAddress.getLocalHost();
                    } else {
                        localHost = AppUtils.getLocalIpAddress(application);
                    }
                    service.address = localHost;
                    service.server.listen(localHost, Prefs.getPreferences().getInt("ftp_server_port", 2121));
                    // Both locks are created once per service and are not reference-counted, so
                    // acquiring again on a restart does not stack, and one release frees each.
                    if (service.wifiLock == null) {
                        (service.wifiLock = ((WifiManager) service.getApplicationContext().getSystemService("wifi")).createWifiLock("FtpService")).setReferenceCounted(false);
                    }
                    service.wifiLock.acquire();
                    if (service.wakeLock == null) {
                        (service.wakeLock = ((PowerManager) service.getSystemService("power")).newWakeLock(1, "FtpService")).setReferenceCounted(false);
                    }
                    // Wake lock level 1 is PARTIAL_WAKE_LOCK, which keeps the CPU awake. The
                    // 600000 ms timeout releases it by itself after ten minutes.
                    service.wakeLock.acquire(600000L);
                    Intent intent = new Intent("files.ftpd.ACTION_SERVER_STARTED");
                    // setPackage limits the broadcast to receivers in this app.
                    intent.setPackage(service.getPackageName());
                    service.sendBroadcast(intent);
                    service.onServerStarted();
                } catch (IOException e2) {
                    // The failure broadcast carries the exception message. The service then leaves
                    // the foreground, removing its notification, and stops itself.
                    Intent intent = new Intent("files.ftpd.ACTION_SERVER_FAILED");
                    intent.setPackage(service.getPackageName());
                    intent.putExtra("server_failed_msg", e2.getMessage());
                    service.sendBroadcast(intent);
                    service.stopForeground(true);
                    service.stopSelf();
                }
                return;
            }
            case 11: {
                View view = (View) target;
                ((ViewGroup) view.getParent()).endViewTransition(view);
                return;
            }
            case 12: {
                DialogFragment owner = (DialogFragment) target;
                owner.onDismiss(owner.getDialog());
                return;
            }
            case 13: {
                ((FragmentManager) target).executePendingTransactions();
                return;
            }
            // Same flow as case 10, but the default port is 8888. address is stored only after start()
            // has returned without throwing.
            case 14: {
                NanoHttpdService service = (NanoHttpdService) target;
                try {
                    Application application = service.getApplication();
                    boolean running = NanoHttpdService.running;
                    InetAddress localHost;
                    if (Prefs.getPreferences().getBoolean("http_server_use_localhost", false)) {
                        localHost = InetAddress.getLocalHost();
                    } else {
                        localHost = AppUtils.getLocalIpAddress(application);
                    }
                    // The HTTP server takes the host as a string and its root from
                    // http_server_path. If start() throws, address and the locks are left
                    // untouched.
                    String hostAddress = localHost.getHostAddress();
                    (service.server = new HttpServer(Prefs.getPreferences().getInt("http_server_port", 8888), hostAddress, Prefs.getPreferences().getString("http_server_path", BaseApp.rootPath.getPath()))).start();
                    service.address = localHost;
                    if (service.wifiLock == null) {
                        (service.wifiLock = ((WifiManager) service.getApplicationContext().getSystemService("wifi")).createWifiLock("NanoHttpdService")).setReferenceCounted(false);
                    }
                    service.wifiLock.acquire();
                    if (service.wakeLock == null) {
                        (service.wakeLock = ((PowerManager) service.getSystemService("power")).newWakeLock(1, "NanoHttpdService")).setReferenceCounted(false);
                    }
                    service.wakeLock.acquire(600000L);
                    Intent intent = new Intent("files.httpd.ACTION_SERVER_STARTED");
                    intent.setPackage(service.getPackageName());
                    service.sendBroadcast(intent);
                    service.onServerStarted();
                } catch (IOException e2) {
                    Intent intent = new Intent("files.httpd.ACTION_SERVER_FAILED");
                    intent.setPackage(service.getPackageName());
                    intent.putExtra("server_failed_msg", e2.getMessage());
                    service.sendBroadcast(intent);
                    service.stopForeground(true);
                    service.stopSelf();
                }
                return;
            }
            case 15: {
                // Priority 10 is THREAD_PRIORITY_BACKGROUND. It is set on the calling thread and
                // stays in effect after the target returns.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
                return;
            }
            // This branch returns only when its thread is interrupted, so it must run on a thread
            // of its own. remove() blocks until a reference is enqueued.
            case 16: {
                ReferenceQueue queue = (ReferenceQueue) target;
                // Drains the reference queue until the thread is interrupted
                while (true) {
                    try {
                        while (true) {
                            // Each reference taken from the queue is cleared and then dropped.
                            queue.remove().clear();
                        }
                    } catch (InterruptedException e2) {
                        // Restoring the interrupt flag lets the thread's owner still see the
                        // interrupt after this branch returns.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 17: {
                ListView view = (ListView) target;
                // Asks the list to recompute its drawable state from its current flags.
                view.refreshDrawableState();
                return;
            }
            case 18: {
                SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) target;
                // The keyboard is asked for only while the search field has the focus.
                if (autoComplete.hasFocus()) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                }
                return;
            }
            case 19: {
                ((Toolbar) target).showOverflowMenu();
                return;
            }
            case 20: {
                ActionMode mode = ((EditHex) target).actionMode;
                if (mode != null) {
                    mode.hide(0L);
                }
                return;
            }
            case 21: {
                FrameSequenceDrawable drawable;
                // Both fields change together while the drawable's lock is held.
                synchronized (((FrameSequenceDrawable) target).lock) {
                    drawable = (FrameSequenceDrawable) target;
                    drawable.nextFrame = -1;
                    drawable.state = 0;
                }
                drawable.getClass();
                return;
            }
            case 22: {
                ActionMode actionMode = ((SciEdit) target).actionMode;
                if (actionMode != null) {
                    actionMode.hide(0L);
                }
                return;
            }
            case 23: {
                View endIconView = ((TextInputLayout) target).findViewById(R.id.text_input_end_icon);
                endIconView.performClick();
                // jumpDrawablesToCurrentState skips the pressed-state animation that the
                // programmatic click would otherwise leave running.
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 24: {
                ImageGridAdapter adapter = (ImageGridAdapter) target;
                // loading is cleared before w() runs.
                adapter.loading = false;
                adapter.w();
                return;
            }
            // A running fade is cancelled first. The value then animates from where it is to 0
            // over 500 ms.
            case 25: {
                ValueAnimator valueAnimator = (ValueAnimator) target;
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                }
                // getAnimatedValue must be a Float, so the animator must already hold float
                // values. A current value of 0.8 gives a run from 0.8 to 0.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 26: {
                // ItemTouchHelper scrolls the list itself while the selected item is held past its
                // edges; it keeps the item and the timing to itself, so no public call runs it here.
                return;
            }
            case 27: {
                ((StaggeredGridLayoutManager) target).invalidateSpanAssignments();
                return;
            }
            case 28: {
                // BottomSheetBehavior settles the sheet itself; the target state it settles to is
                // its own, so no public call runs this step here.
                return;
            }
            // AutoScrollHelper runs its scroll ticks itself; their timing is its own, so no public
            // call runs one here.
            default: {
                return;
            }
        }
    }
}
