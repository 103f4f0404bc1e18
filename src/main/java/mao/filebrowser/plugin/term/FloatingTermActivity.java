/*
 * Hosts a terminal view on a session kept by TermService, which it both starts and binds so the
 * sessions can outlive the activity. onCreate starts the service and listens for changes to the
 * "floating_term_preferences" store, and onStart binds. On connect, the activity hands
 * attachSession to the service's selectedSession, then selects an existing "run script" session or
 * appends a new shell session. attachSession gives the session to the view and applies the
 * preferences. It then uses the current intent to cd into a "pwd" extra or to run a script
 * resolved from the data URI. Only the close button or losing the last session stops the service
 * in onDestroy.
 */
package mao.filebrowser.plugin.term;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import in.mfile.R;

import jackpal.androidterm.emulatorview.EmulatorView;
import jackpal.androidterm.emulatorview.i;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import mao.filebrowser.ui.BaseActivity;
import mao.util.PathUtils;
import mao.util.UriResolver;

import org.a.a.j;

public class FloatingTermActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "mao.filebrowser.plugin.term.FloatingTermActivity";

    private EmulatorView emulatorView;
    private TermService termService;
    private Intent serviceIntent;
    private TermPreferences termPrefs;
    private SharedPreferences preferences;
    boolean hardKeyboard;
    /**
     * Set only by the close button and by removeSession when no sessions remain; any other finish
     * leaves the service and its sessions running.
     */
    private boolean stopServiceOnExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_term);

        emulatorView = findViewById(R.id.emulator_view);

        // Finishing here leaves stopServiceOnExit false, so the sessions survive for the next time
        // the activity opens.
        findViewById(R.id.touch_outside).setOnClickListener(v -> finish());

        findViewById(R.id.close).setOnClickListener(v -> {
            stopServiceOnExit = true;
            finish();
        });

        findViewById(R.id.settings).setOnClickListener(v -> {
            Intent openSettings = new Intent(this, FloatingTermSettings.class);
            startActivity(openSettings);
        });

        serviceIntent = new Intent(this, TermService.class);
        // Starting as well as binding keeps the service alive after onDestroy unbinds; it stops
        // only through the explicit stopService call below.
        startService(serviceIntent);

        preferences = getSharedPreferences("floating_term_preferences", MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);

        termPrefs = new TermPreferences(preferences);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flag 1 is Context.BIND_AUTO_CREATE; a failed bind throws, so the activity never runs
        // without a service.
        if (!bindService(serviceIntent, serviceConnection, 1)) {
            throw new IllegalStateException("Failed to bind to TermService!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }

        if (emulatorView != null) {
            i session = emulatorView.getTermSession();
            if (session != null) {
                // Drops the callback set in attachSession, which captures this activity, because
                // the session stays in the service after the activity is gone.
                session.k = null;
                session.c = null;
            }
        }

        preferences.unregisterOnSharedPreferenceChangeListener(this);
        termService = null;
        serviceConnection = null;

        if (stopServiceOnExit) {
            stopService(serviceIntent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent() calls in attachSession read the
        // newest "pwd" extra or data URI.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // No keys or a hidden keyboard gives false; otherwise it is true only for a QWERTY
        // keyboard reported as not hidden, so a visible 12-key keypad also gives false.
        if (newConfig.keyboard == Configuration.KEYBOARD_NOKEYS ||
            newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            hardKeyboard = false;
        } else hardKeyboard = newConfig.keyboard == Configuration.KEYBOARD_QWERTY &&
                newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;

        if (emulatorView != null) emulatorView.a(false);
    }

    private void applyPreferences() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (emulatorView == null) return;
        emulatorView.setDensity(metrics);
        emulatorView.setTextSize(termPrefs.fontSize);
        emulatorView.setColorScheme(new jackpal.androidterm.emulatorview.c_2(termPrefs.getColorScheme()));
        emulatorView.setAltSendsEsc(termPrefs.altSendsEsc);
        emulatorView.setUseCookedIME(termPrefs.imeMode != 0);
        int keyBackMode = termPrefs.backKeyAction;
        // Back key modes 3 and 4 send 27 (Escape) and 9 (Tab); every other mode passes 0.
        emulatorView.setBackKeyCharacter((keyBackMode == 3) ? 27 : (keyBackMode == 4) ? 9 : 0);
        // An id outside the table, such as -1 or one past the end, falls back to entry 7, so both
        // key tables need at least eight entries.
        emulatorView.setControlKeyCode(
                termPrefs.controlKeyId >= 0 && termPrefs.controlKeyId < TermPreferences.CONTROL_KEY_CODES.length
                        ? TermPreferences.CONTROL_KEY_CODES[termPrefs.controlKeyId]
                        : TermPreferences.CONTROL_KEY_CODES[7]
        );
        emulatorView.setFnKeyCode(
                termPrefs.fnKeyId >= 0 && termPrefs.fnKeyId < TermPreferences.FN_KEY_CODES.length
                        ? TermPreferences.FN_KEY_CODES[termPrefs.fnKeyId]
                        : TermPreferences.FN_KEY_CODES[7]
        );
        emulatorView.setTermType(termPrefs.termType);
        emulatorView.setMouseTracking(termPrefs.mouseTracking);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("TermService", "Activity binding to service");
            termService = ((TermService.LocalBinder) service).getService();
            if (termService != null) {
                // This comes before currentIndex is set below, whose listener in TermService
                // passes the chosen session to selectedSession.
                termService.selectedSession.a(FloatingTermActivity.this, FloatingTermActivity.this::attachSession);

                // Reuse an existing script session instead of starting another one
                for (int i = 0; i < termService.sessions.size(); i++) {
                    if ("run script".equals(termService.sessions.get(i).getTitle())) {
                        termService.currentIndex.b(i);
                        return;
                    }
                }

                TermSession session = createScriptSession(termPrefs);
                // A failed shell start leaves the list and index unchanged, so no session is
                // attached.
                if (session == null) return;

                termService.sessions.add(session);
                // The new session is last, so with two sessions already present it gets index 2.
                termService.currentIndex.b(termService.sessions.size() - 1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            termService = null;
        }
    };

    /**
     * Removes every session whose title equals the finished one's, so all sessions sharing a title
     * go at once. An empty list marks the service to stop and closes the activity.
     */
    private void removeSession(i view) {
        if (termService == null) return;
        for (Iterator<TermSession> it = termService.sessions.iterator(); it.hasNext();) {
            TermSession s = it.next();
            if (s.getTitle().equals(((TermSession) view).getTitle())) {
                it.remove();
            }
        }
        if (termService.sessions.isEmpty()) {
            stopServiceOnExit = true;
            finish();
        }
    }

    /**
     * An IOException from starting the shell is turned into null, which onServiceConnected treats
     * as "add nothing".
     */
    private static TermSession createScriptSession(TermPreferences prefs) {
        try {
            return new ShellSession(prefs, "run script", prefs.initialCommand);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is ignored: any change reloads all preferences and reapplies every view setting.
        termPrefs.update(sharedPreferences);
        applyPreferences();
    }

    private void attachSession(TermSession session) {
        if (session == null) return;
        // The callback calls removeSession with its argument, and onDestroy clears it again.
        session.k = finished -> removeSession((i) finished);
        emulatorView.a(session);
        emulatorView.setExtGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // hardKeyboard stays false until the first configuration change, so taps toggle
                // the soft keyboard until then.
                if (!hardKeyboard) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                return true;
            }
        });

        // Applied after the view has the session, since the view was not given one earlier.
        applyPreferences();

        Intent intent = getIntent();
        if (intent == null) return;

        // A "pwd" extra wins: the cd is sent, errors are ignored, and the data URI is never looked
        // at.
        if (intent.hasExtra("pwd")) {
            try {
                String pwd = intent.getStringExtra("pwd");
                // 21 is Ctrl-U, which clears the current input line
                session.a(21);
                // Quoting keeps spaces intact, e.g. /sdcard/My Dir is sent as cd '/sdcard/My Dir'.
                session.a("cd " + shellQuote(pwd) + "\n");
            } catch (Exception e) {
                // ignored
            }

            return;
        }

        Uri data = intent.getData();
        j res = UriResolver.resolve(data);

        if (res == null) return;
        String path = res.a;

        // Only resolved paths that PathUtils.isScript accepts are run; anything else leaves the
        // session untouched.
        if (!PathUtils.isScript(path)) return;

        ArrayList<String> cmds = ShellSession.splitCommand(termPrefs.getShell());

        // Uses the first word of the configured shell command, or plain sh when that command
        // splits to nothing.
        String sh = (cmds.isEmpty()) ? "sh" : cmds.get(0);

        session.a(21);
        session.a(sh + " " + shellQuote(String.valueOf(res.a())) + "\n");
    }

    // Wraps a value in single quotes so the shell takes it as one literal word.
    private static String shellQuote(String value) {
        // String.valueOf turns a null value into the text null instead of throwing.
        String text = String.valueOf(value);
        // Each embedded quote closes the quoting, adds an escaped quote and reopens it, so it's
        // becomes 'it'\''s'.
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
