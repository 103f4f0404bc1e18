/*
 * Hosts a floating terminal screen that shows one shell session kept by ATermService. onCreate
 * wires a row of extra keys, starts the service and loads the terminal preferences; onStart binds
 * to the service. When the connection arrives, the activity hands attachTerminal to the service's
 * terminalLiveData and then reuses or creates the session titled RUN_SCRIPT_NAME. attachTerminal
 * connects that session to the view and applies settings, then sends a startup command built from
 * the launching intent: either a cd to a "pwd" extra or running a script file named by the data
 * URI. Preference changes re-apply settings, and onDestroy unbinds and detaches the view.
 */
package mao.aterm;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Checkable;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.OutputCallback;
import aterm.terminal.TerminalView;

import in.mfile.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import core.term.OutputListener;
import core.term.UpdateCallback;
import core.term.TermSettings;
import core.term.TerminalSession;
import core.lib.app.BaseActivity;
import core.text.FilePatterns;

import mao.common.view.CheckableButton;
import mao.filebrowser.ui.BaseApp;

import storage.file.entry.FileResolver;
import storage.file.entry.FileInfo;

public class ATermActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Title used to find the session this activity reuses; only the first terminal with this title
     * is picked up on each connection.
     */
    private static final String RUN_SCRIPT_NAME = "run script";
    private static final String PREFERENCE_NAME = "floating_term_preferences";

    public SharedPreferences preferences;
    public TermSettings settings;
    public Intent serviceIntent;
    public ATermService service;
    public TerminalView terminalView;
    /**
     * Scratch buffer that applySettings refills from the default display on every call.
     */
    public final DisplayMetrics displayMetrics = new DisplayMetrics();
    public boolean stopServiceOnDestroy;
    public CheckableButton ctrlButton;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ATermActivity.this.service = ((ATermService.LocalBinder) service).getService();
            if (ATermActivity.this.service != null) {
                // Registers attachTerminal with the service's terminalLiveData, tied to this
                // activity, before any terminal is selected below.
                ATermActivity.this.service.terminalLiveData.a(ATermActivity.this,
                        (ATermActivity.this::attachTerminal));

                // Reuses the first existing terminal with the run-script title by passing it to
                // terminalLiveData.b and returning, so rebinding does not open a second session.
                // If none matches, a new session is added through addTerminal, which calls
                // terminalLiveData.b the same way.
                List<AbstractTerminal> terminals = ATermActivity.this.service.terminals;
                for (int i = 0; i < terminals.size(); i++) {
                    AbstractTerminal terminal = terminals.get(i);
                    if (RUN_SCRIPT_NAME.equals(terminal.getTitle())) {
                        ATermActivity.this.service.terminalLiveData.b(terminal);
                        return;
                    }
                }
                // settings is built in onCreate, which runs before onStart binds the service, so
                // it is set by the time this runs.
                TerminalSession terminal = new TerminalSession(settings, RUN_SCRIPT_NAME);
                ATermActivity.this.service.addTerminal(terminal);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // There is no field named service in this anonymous class, so this clears the
            // activity's reference.
            service = null;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.keyboard == Configuration.KEYBOARD_QWERTY) {
            int hardKeyboardHidden = newConfig.hardKeyboardHidden;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_term);
        terminalView = findViewById(R.id.emulator_view);
        // custom keyboard
        findViewById(R.id.btn_esc).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_ESCAPE));
        // The button flips its own checked state and mirrors it into terminalView.setCtrlOn; the
        // instanceof check skips views that are not Checkable.
        ctrlButton = findViewById(R.id.btn_ctrl);
        ctrlButton.setOnClickListener((v) -> {
            if (v instanceof Checkable) {
                Checkable checkable = (Checkable) v;
                checkable.toggle();
                terminalView.setCtrlOn(checkable.isChecked());
            }
        });
        findViewById(R.id.btn_tab).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_TAB));
        findViewById(R.id.btn_minus).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_MINUS));
        // The colon is written straight to the terminal's output as bytes instead of going through
        // a key event. Nothing is sent while no view or terminal is attached.
        findViewById(R.id.btn_colon).setOnClickListener((v) -> {
            TerminalView tv = this.terminalView;
            if (tv != null) {
                OutputCallback ts = tv.getTerminal();
                if (ts != null) {
                    byte[] colon = ":".getBytes();
                    ts.outputWrite(colon, colon.length);
                }
            }
        });
        findViewById(R.id.btn_left).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT));
        findViewById(R.id.btn_up).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_DPAD_UP));
        findViewById(R.id.btn_down).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN));
        findViewById(R.id.btn_right).setOnClickListener((v) -> sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT));
        // Menu
        findViewById(R.id.btn_overflow).setOnClickListener((v) ->
                startActivity(new Intent(this, ATermSettingsActivity.class)));

        // The service is started as well as bound in onStart, so it and its sessions outlive the
        // unbind in onDestroy unless stopService is called.
        serviceIntent = new Intent(this, ATermService.class);
        startService(serviceIntent);

        preferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        // Any later preference edit reaches onSharedPreferenceChanged, which rebuilds the display
        // settings.
        preferences.registerOnSharedPreferenceChangeListener(this);
        settings = new TermSettings(preferences);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a second call, because serviceConnection is set to null further down.
        if (serviceConnection != null)
            unbindService(serviceConnection);
        // The terminal stays alive in the service, so its listener, which holds this activity, is
        // cleared and the view drops its terminal.
        if (terminalView != null) {
            AbstractTerminal terminal = terminalView.getTerminal();
            if (terminal != null)
                terminal.setListener((AbstractTerminal.Listener) null);
            terminalView.setTerminal(null);
        }
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        service = null;
        serviceConnection = null;
        if (stopServiceOnDestroy)
            stopService(serviceIntent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent because sendStartupCommand reads getIntent; the command is
        // replayed only if a terminal is already attached.
        setIntent(intent);
        if (terminalView != null && terminalView.getTerminal() != null)
            sendStartupCommand(terminalView.getTerminal());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key change rereads all preferences and re-applies them, whatever key changed.
        settings.readPrefs(sharedPreferences);
        applySettings(settings);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A failed bind is turned into an exception instead of leaving the screen without a
        // session.
        if (!this.bindService(serviceIntent, serviceConnection, 1))
            throw new IllegalStateException("Failed to bind to TermService!");
    }

    /**
     * Does nothing until the view exists. The font size is scaled by display density: fontSize 12
     * at density 2.0 gives 24.
     */
    public final void applySettings(TermSettings settings) {
        TerminalView view = terminalView;
        if (view == null)
            return;
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        view.setFont(Typeface.MONOSPACE,
                settings.fontSize * displayMetrics.density);
        int[] colors = settings.getColors();
        view.setColors(colors[0], colors[1]);
        view.setBackgroundAlpha(settings.backgroundAlpha);
    }


    /**
     * Sends a full press, down then up, through the activity's normal key dispatch, as if it came
     * from a hardware key.
     */
    public final void sendKeyCode(int code) {
        KeyEvent[] keypress = {
                new KeyEvent(KeyEvent.ACTION_DOWN, code),
                new KeyEvent(KeyEvent.ACTION_UP, code)};
        for (KeyEvent event : keypress)
            dispatchKeyEvent(event);
    }

    /**
     * A "pwd" extra takes priority. Otherwise the data URI is resolved to a file, and that file is
     * run only if its name matches FilePatterns.SCRIPT_FILE.
     */
    public final void sendStartupCommand(AbstractTerminal terminal) {
        Intent intent = getIntent();
        if (intent == null) return;
        if (intent.hasExtra("pwd")) {
            try {
                String pwd = intent.getStringExtra("pwd");
                // Ctrl+U clears the current input line
                terminal.outputWrite(new byte[]{21}, 1);
                // Each single quote becomes '\'' inside single quotes, so /sdcard/it's gives cd
                // '/sdcard/it'\''s'. String.valueOf turns a null pwd into the text "null".
                String cdCommand = "cd '" + String.valueOf(pwd).replace("'", "'\\''") + "'\n";
                byte[] cdArray = cdCommand.getBytes(Charset.forName("UTF-8"));
                terminal.outputWrite(cdArray, cdArray.length);
            } catch (Exception ignore) {
            }
        } else {
            Uri uri = intent.getData();
            FileInfo fileInfo = null;
            if (uri != null) {
                String scheme = uri.getScheme();
                // file: URIs resolve straight from their path.
                if ("file".equals(scheme)) {
                    fileInfo = FileResolver.resolve(uri.getPath());
                } else {
                    Cursor c = null;
                    boolean resolved = false;
                    try {
                        // Only content URIs with the media or downloads authority are queried for
                        // the _data column. Other authorities, a failed query and a null column
                        // all fall back to uri.getPath().
                        if ("content".equals(scheme)) {
                            ContentResolver contentResolver = ((BaseApp) BaseApp.appContext).
                                    getContentResolver();
                            String authority = uri.getAuthority();
                            if ("media".equals(authority) || "downloads".equals(authority))
                                c = contentResolver.query(uri, new String[]{"_data"},
                                        null, null, null);
                            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                                fileInfo = FileResolver.resolve(c.getString(0));
                                resolved = true;
                            }
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading it
                        // throws.
                        if (c != null)
                            c.close();
                    }
                    if (!resolved)
                        fileInfo = FileResolver.resolve(uri.getPath());
                }
            }
            if (fileInfo != null && FilePatterns.SCRIPT_FILE.matcher(fileInfo.name).matches()) {
                TermSettings settings = this.settings;
                // Only the first token of the configured shell is used: the default
                // "/system/bin/sh -" gives "/system/bin/sh", and an empty split gives "sh". The
                // line sent is then, for example, /system/bin/sh '/sdcard/a.sh' followed by a
                // newline.
                String shell = TextUtils.isEmpty(settings.shell) ? "/system/bin/sh -" : settings.shell;
                ArrayList<String> shellCmd = TerminalSession.splitCommand(shell);
                shell = !shellCmd.isEmpty() ? shellCmd.get(0) : "sh";
                // Ctrl+U clears the current input line
                terminal.outputWrite(new byte[]{21}, 1);
                String cdCommand = shell + " '" + String.valueOf(fileInfo.getPath()).replace("'", "'\\''") + "'\n";
                byte[] cdArray = cdCommand.getBytes(Charset.forName("UTF-8"));
                terminal.outputWrite(cdArray, cdArray.length);
            }
        }
    }

    /**
     * Null terminals are ignored, and nothing is wired while the view is missing. The listener and
     * settings are applied before the view takes the terminal, and the startup command is sent
     * last.
     */
    public void attachTerminal(AbstractTerminal terminal) {
        if (terminal == null)
            return;
        if (terminalView != null) {
            terminal.setListener(new OutputListener(this));
            applySettings(settings);
            terminalView.setTerminal(terminal);
            terminalView.setUpdateCallback(new UpdateCallback(this));
            sendStartupCommand(terminal);
        }
    }
}
