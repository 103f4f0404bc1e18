package app.tasks2;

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

import androidx.appcompat.app.q0_2;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.x_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import aterm.terminal.MultiRoleHolder;
import aterm.terminal.TerminalView;

import app.adapter.CodeTextWatcher;
import app.editor.ui.EditorViewModel;
import app.editor.ui.MatchRange;
import app.files.AppUtils;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.bumptech.glide.n_2;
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

import l.MenuBuilder;

import app.spinner.r1_2;

import app.commons.hex.EditHex;
import mao.commons.images.FrameSequenceDrawable;
import commons.text.SciEdit;

import n0.r0_2;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import r1.k_2;
import r1.n0_2;
import r1.r_2;
import r1.t_2;

import app.prefs.Prefs;
import w8.RepositoryHolder;

/**
 * Each instance runs one behaviour, chosen by kind, on one target object. The target is cast to a
 * type that depends on kind, so a kind paired with the wrong target fails with ClassCastException
 * when run. Kinds 1 and 26 and the default branch post this same instance again, so one object can
 * keep running over many frames.
 */
public final class DelayedTapTask implements Runnable {
    public final int kind;

    public final Object target;

    public DelayedTapTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskKind = kind;
        int defaultEdge = 3;
        long zero = 0L;
        // Shared scratch value that starts at 0 on every run. Case 0 uses it as a loop counter,
        // case 8 as the exit code, and case 26 as the vertical scroll amount.
        int index = 0;
        // Kinds 0 to 28 each have their own branch. Any other kind falls through to the default
        // branch, which treats target as a scroller.
        switch (taskKind) {
            // Edge values follow Gravity: 3 is left and 5 is right. The drawer slides only if less
            // of it than the touch slop is showing, so a drawer that is already further out is
            // left alone.
            case 0: {
                DrawerDragCallback callback = (DrawerDragCallback) target;
                DrawerLayout drawerLayout = callback.drawerLayout;
                int touchSlop = callback.dragHelper.o;
                int gravity = callback.gravity;
                boolean isLeft = gravity == 3;
                View drawerView;
                int targetX;
                if (isLeft) {
                    drawerView = drawerLayout.f(defaultEdge);
                    // Example: a drawer 300 wide with a slop of 16 gives targetX = -300 + 16 =
                    // -284. With no left drawer the target is just the slop.
                    targetX = (drawerView != null ? -drawerView.getWidth() : 0) + touchSlop;
                } else {
                    drawerView = drawerLayout.f(5);
                    // Example: a parent 1080 wide with a slop of 16 gives 1064.
                    targetX = drawerLayout.getWidth() - touchSlop;
                }
                if (drawerView != null) {
                    boolean shouldClose = (isLeft && drawerView.getLeft() < targetX) || (!isLeft && drawerView.getLeft() > targetX);
                    if (shouldClose && drawerLayout.i(drawerView) == 0) {
                        e layoutParams = (e) drawerView.getLayoutParams();
                        callback.dragHelper.s(drawerView, targetX, drawerView.getTop());
                        layoutParams.c = true;
                        drawerLayout.invalidate();

                        int otherEdge = (gravity == 3) ? 5 : defaultEdge;
                        View otherView = drawerLayout.f(otherEdge);
                        if (otherView != null) {
                            drawerLayout.d(otherView, true);
                        }

                        // Cancel touches the children may still be tracking
                        if (!drawerLayout.w) {
                            long uptimeMillis;
                            // Action 3 is ACTION_CANCEL, and the down time and event time are the
                            // same. The event is recycled after all children have had it. Because
                            // w is set afterwards, later runs skip this until w is false again.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis = SystemClock.uptimeMillis(), uptimeMillis, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            for (; index < childCount; index++) {
                                drawerLayout.getChildAt(index).dispatchTouchEvent(event);
                            }
                            event.recycle();
                            drawerLayout.w = true;
                        }
                    }
                }
                return;
            }
            // Each run counts a repeat, clicks, and posts itself again after the key repeat delay.
            // It keeps repeating until it is removed from the button's queue.
            case 1: {
                LongPressRepeatButton button = (LongPressRepeatButton) target;
                button.repeatCount++;
                button.performClick();
                button.postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
                return;
            }
            // The menu is cleared before the callback fills it again. If onCreatePanelMenu or
            // onPreparePanel returns false, the menu is left empty.
            case 2: {
                q0_2 delegate = (q0_2) target;
                Window.Callback callback = delegate.l;
                Menu menu = delegate.z0();
                MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.w();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.v();
                    }
                }
                return;
            }
            // The value is read and replaced with MutableLiveData.k under one lock, so each stored value is
            // taken only once. l() then runs after the lock is released.
            case 3: {
                Object value;
                synchronized (((MutableLiveData) target).a) {
                    value = ((MutableLiveData) target).f;
                    ((MutableLiveData) target).f = MutableLiveData.k;
                }
                ((MutableLiveData) target).setValue(value);
                return;
            }
            case 4: {
                ((androidx.preference.e) target).d0();
                return;
            }
            case 5: {
                ViewGroup listView = ((PreferenceFragmentCompat) target).d0;
                listView.focusableViewAvailable(listView);
                return;
            }
            case 6: {
                ((x_2) target).y();
                return;
            }
            case 7: {
                ActionMode actionMode = ((TerminalView) target).actionMode;
                if (actionMode != null) {
                    actionMode.hide(0L);
                }
                return;
            }
            // Stdout is read to EOF before stderr is read, and both go into one buffer. If an
            // IOException happens, the buffer keeps whatever was read before it.
            case 8: {
                RepositoryHolder holder = (RepositoryHolder) target;
                Process process = (Process) holder.process;
                StringBuilder builder = new StringBuilder();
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
                    Reader reader1 = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
                    while (true) {
                        int read = reader1.read(cs);
                        if (read == -1) {
                            break;
                        }
                        builder.append(cs, 0, read);
                    }
                } catch (IOException e2) {
                    Log.e("background-job", "stdin and stderr: ", e2);
                }
                try {
                    // If the wait is interrupted, index stays 0 and the result reports exit code
                    // 0.
                    index = process.waitFor();
                } catch (InterruptedException e2) {
                    Log.e("background-job", "waitFor: ", e2);
                }
                ViewFilterCallback filterCallback = (ViewFilterCallback) holder.callback;
                MutableLiveData liveResult = (MutableLiveData) filterCallback.value;
                int kind = filterCallback.kind;
                FilePath tempDir = EditorViewModel.tempDir;
                liveResult.postValue(new MatchRange(kind, builder, index));
                return;
            }
            case 9: {
                n_2 request = (n_2) target;
                request.h_2.c(request);
                return;
            }
            // Builds and starts the FTP server from preferences. It uses port 2121 and the app
            // root path unless these are set.
            case 10: {
                FtpService service = (FtpService) target;
                FilePath path = FileSystemRegistry.fromPath(Prefs.getPreferences().getString("ftp_server_path", BaseApp.rootPath.getPath()));
                CodeTextWatcher watcher = new CodeTextWatcher(23, path);
                String string = Prefs.getPreferences().getString("ftp_server_charset", "UTF-8");
                Charset previousCharset = s5.a_2.a;
                Charset charset;
                try {
                    // Any charset name the platform rejects falls back to UTF-8.
                    charset = Charset.forName(string);
                } catch (Exception e2) {
                    charset = StandardCharsets.UTF_8;
                }
                // This static value is shared by every user of s5.a_2, not only this server.
                s5.a_2.a = charset;
                l5.d_2 serverTask = new l5.d_2(16, watcher);
                service.server = new s5.e(serverTask);
                try {
                    Application application = service.getApplication();
                    InetAddress localHost;
                    if (Prefs.getPreferences().getBoolean("ftp_server_use_localhost", false)) {
                        localHost = InetAddress.getLocalHost();
                    } else {
                        localHost = AppUtils.getLocalIpAddress(application);
                    }
                    service.address = localHost;
                    service.server.K(localHost, Prefs.getPreferences().getInt("ftp_server_port", 2121));
                    if (service.wifiLock == null) {
                        (service.wifiLock = ((WifiManager) service.getApplicationContext().getSystemService("wifi")).createWifiLock("FtpService")).setReferenceCounted(false);
                    }
                    service.wifiLock.acquire();
                    if (service.wakeLock == null) {
                        (service.wakeLock = ((PowerManager) service.getSystemService("power")).newWakeLock(1, "FtpService")).setReferenceCounted(false);
                    }
                    service.wakeLock.acquire(600000L);
                    Intent intent = new Intent("files.ftpd.ACTION_SERVER_STARTED");
                    // Limiting the broadcast to this package keeps other apps from receiving it.
                    intent.setPackage(service.getPackageName());
                    service.sendBroadcast(intent);
                    service.onServerStarted();
                } catch (IOException e2) {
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
                g1.e transition = (g1.e) target;
                transition.b.endViewTransition(transition.c);
                transition.d.d();
                return;
            }
            case 12: {
                g1.m_2 owner = (g1.m_2) target;
                owner.e0.onDismiss(owner.m0);
                return;
            }
            case 13: {
                ((FragmentManager) target).y(true);
                return;
            }
            // Same flow as case 10, but the default port is 8888. address is stored only after f()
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
                    String hostAddress = localHost.getHostAddress();
                    (service.server = md.b_2.h(Prefs.getPreferences().getInt("http_server_port", 8888), hostAddress, Prefs.getPreferences().getString("http_server_path", BaseApp.rootPath.getPath()))).f();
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
                // Priority 10 is THREAD_PRIORITY_BACKGROUND. It applies to the calling thread, so
                // work run on that thread afterwards keeps the lower priority.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
                return;
            }
            // This branch never returns, so it must run on a thread of its own. remove() blocks
            // until a reference is enqueued.
            case 16: {
                MultiRoleHolder holder = (MultiRoleHolder) target;
                holder.getClass();
                // Drains the reference queue for as long as the thread lives
                while (true) {
                    try {
                        while (true) {
                            holder.cleanupReference((j3.b_2) ((ReferenceQueue) holder.third).remove());
                        }
                    } catch (InterruptedException e2) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 17: {
                r1_2 view = (r1_2) target;
                view.q = null;
                view.drawableStateChanged();
                return;
            }
            case 18: {
                SearchView$SearchAutoComplete autoComplete = (SearchView$SearchAutoComplete) target;
                // The keyboard request is served at most once, because k is cleared after it is
                // shown.
                if (autoComplete.k) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                    autoComplete.k = false;
                }
                return;
            }
            case 19: {
                ((Toolbar) target).v();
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
                View endIconView = ((TextInputLayout) target).h_2.l;
                // Jumping the drawables straight to their current state means the click shows no
                // pressed animation.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 24: {
                ImageGridAdapter adapter = (ImageGridAdapter) target;
                // loading is cleared before refresh() runs.
                adapter.loading = false;
                adapter.refresh();
                return;
            }
            // State 1 cancels the running animation and state 2 continues from its value. Both
            // then animate from the current value to 0 over 500 ms. Any other state leaves the
            // animator untouched.
            case 25: {
                k_2 animator = (k_2) target;
                ValueAnimator valueAnimator = animator.z;
                int state = animator.A;
                if (state == 1) {
                    valueAnimator.cancel();
                } else if (state != 2) {
                    return;
                }
                animator.A = 3;
                // getAnimatedValue() must hold a Float, so z must have been set up with float
                // values.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 26: {
                // Scrolls the list while the selected item is held past its edges
                t_2 state = (t_2) target;
                if (state.c != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long lastTime = state.B;
                    // Long.MIN_VALUE means no scroll has started yet, so the first tick passes an
                    // elapsed time of 0.
                    long elapsed = lastTime != Long.MIN_VALUE ? currentTimeMillis - lastTime : zero;
                    n0_2 layoutManager = state.r.getLayoutManager();
                    if (state.A == null) {
                        // The rect is allocated once and then reused on every frame.
                        state.A = new Rect();
                    }
                    View itemView = state.c.a;
                    Rect rect = state.A;
                    RecyclerView parent = layoutManager.b;
                    if (parent == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        rect.set(parent.O(itemView));
                    }
                    int dx;
                    if (layoutManager.d()) {
                        // Example: startX 10, A.left 0 and padding 16 give dx = -6. A negative
                        // velocity then scrolls left. A positive velocity instead measures how far
                        // the item runs past the right edge, and anything not past the edge counts
                        // as 0.
                        int startX = (int) (state.j + state.h);
                        dx = startX - state.A.left - state.r.getPaddingLeft();
                        float velocityX = state.h;
                        if (!(velocityX < 0.0f) || dx >= 0) {
                            if (!(velocityX > 0.0f)) {
                                dx = 0;
                            } else {
                                dx = startX + state.c.a.getWidth() + state.A.right - (state.r.getWidth() - state.r.getPaddingRight());
                                if (dx <= 0) {
                                    dx = 0;
                                }
                            }
                        }
                    } else {
                        dx = 0;
                    }
                    if (layoutManager.e()) {
                        // Works the same way as the horizontal case, and the result goes into
                        // index.
                        int startY = (int) (state.k + state.i);
                        int offsetY = startY - state.A.top - state.r.getPaddingTop();
                        float velocityY = state.i;
                        if (!(velocityY < 0.0f) || offsetY >= 0) {
                            if (velocityY > 0.0f) {
                                offsetY = startY + state.c.a.getHeight() + state.A.bottom - (state.r.getHeight() - state.r.getPaddingBottom());
                                if (offsetY > 0) {
                                    index = offsetY;
                                }
                            }
                        } else {
                            index = offsetY;
                        }
                    }
                    if (dx != 0) {
                        r_2 callback = state.m;
                        RecyclerView recyclerView = state.r;
                        int width = state.c.a.getWidth();
                        state.r.getWidth();
                        // The callback turns the raw overshoot into the step for this frame, using
                        // the time held so far.
                        dx = callback.e(recyclerView, width, dx, elapsed);
                    }
                    if (index != 0) {
                        r_2 callback = state.m;
                        RecyclerView recyclerView = state.r;
                        int height = state.c.a.getHeight();
                        state.r.getHeight();
                        index = callback.e(recyclerView, height, index, elapsed);
                    }
                    if (dx == 0 && index == 0) {
                        // Clearing B makes the next hold start its timing from zero.
                        state.B = Long.MIN_VALUE;
                    } else {
                        if (state.B == Long.MIN_VALUE) {
                            state.B = currentTimeMillis;
                        }
                        state.r.scrollBy(dx, index);
                        ViewHolder holder = state.c;
                        if (holder != null) {
                            state.q(holder);
                        }
                        // Any pending state.s is removed before this task is posted for the next
                        // animation frame. Frames keep coming only while there is something to
                        // scroll.
                        state.r.removeCallbacks(state.s);
                        View recyclerAsView = state.r;
                        WeakHashMap cache = r0_2.a;
                        recyclerAsView.postOnAnimation(this);
                    }
                }
                return;
            }
            case 27: {
                ((StaggeredGridLayoutManager) target).J0();
                return;
            }
            case 28: {
                k5.e runnable = (k5.e) target;
                runnable.c = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) runnable.e;
                w0.e dragHelper = behavior.R;
                if (dragHelper != null && dragHelper.g()) {
                    runnable.b(runnable.b);
                } else if (behavior.Q == 2) {
                    behavior.L(runnable.b);
                }
                return;
            }
            // Runs once per animation frame while t is true. It stops when the time since g has
            // passed i, or when e() returns false.
            default: {
                t0.g_2 scroller = (t0.g_2) target;
                r1_2 recycler = scroller.h;
                t0.a_2 scrollState = scroller.f;
                if (scroller.t) {
                    if (scroller.r) {
                        scroller.r = false;
                        // The first tick sets the start times and h, so f is set before the check
                        // below.
                        long startTime = scrollState.e = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.g = -1L;
                        scrollState.f = startTime;
                        scrollState.h = 0.5f;
                    }
                    if (scrollState.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollState.g + scrollState.i) {
                        scroller.t = false;
                        return;
                    }
                    if (!scroller.e()) {
                        scroller.t = false;
                        return;
                    }
                    if (scroller.s) {
                        scroller.s = false;
                        long uptimeMillis;
                        // The list is sent a single ACTION_CANCEL, with the same down time and
                        // event time, and only while s is set.
                        MotionEvent event = MotionEvent.obtain(uptimeMillis = SystemClock.uptimeMillis(), uptimeMillis, 3, 0.0f, 0.0f, 0);
                        recycler.onTouchEvent(event);
                        event.recycle();
                    }
                    if (scrollState.f == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float progress = scrollState.a(currentAnimationTimeMillis);
                    long elapsed = currentAnimationTimeMillis - scrollState.f;
                    scrollState.f = currentAnimationTimeMillis;
                    // The factor 4p - 4p² is 0 at p = 0 and at p = 1, and peaks at 1 when p is
                    // 0.5. Example: p 0.5, elapsed 16 ms and d 2 give a step of 32.
                    int scrollDx = (int) (elapsed * (progress * 4.0f + (-4.0f * progress * progress)) * scrollState.d);
                    scroller.v.scrollListBy(scrollDx);
                    WeakHashMap cache = r0_2.a;
                    recycler.postOnAnimation(this);
                    return;
                }
                return;
            }
        }
    }
}
