/*
 * Lets the user set up and toggle the HTTP server in the same way as the FTP screen. The saved
 * path, port and localhost flag go into an AppSettings bound to the layout, the button stops
 * NanoHttpdService or saves and starts it, and broadcasts under files.httpd rerun setupViews. Port
 * parsing and the receiver come from FtpServerConfigActivity's static helpers; the receiver
 * registered in onCreate is released in onDestroy.
 */
package com.dratenex.plugin.httpd;

import android.os.Bundle;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.prefs.Prefs;
import com.dratenex.base.BaseApp;
import in.mfile.R;

import app.ui.binding.AppBarBinding;

import com.dratenex.protect.NativeUtil;

import settings.AppSettings;

import app.storage.access.ThemedActivity;

import com.dratenex.plugin.ftp.FtpServerConfigActivity;

public class HttpServerConfigActivity extends ThemedActivity {

    /**
     * Shows the server settings (root folder, port, "use localhost") from the preferences; the
     * button starts or stops NanoHttpdService, whose broadcasts refresh the screen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        settings = (AppBarBinding) DataBindingUtil.setContentView(this, R.layout.activity_http_server_config);
        setSupportActionBar(settings.mToolbar);
        getSupportActionBar().setTitle(R.string.tool_http_server);
        SharedPreferences prefs = Prefs.getPreferences();
        settingsHandler = new AppSettings();
        settingsHandler.path = prefs.getString("http_server_path", BaseApp.rootPath.getPath());
        // name holds the port as text, 8888 by default; readPort parses it back.
        settingsHandler.name = String.valueOf(prefs.getInt("http_server_port", 8888));
        // switchChecked carries the http_server_use_localhost flag.
        settingsHandler.switchChecked = prefs.getBoolean("http_server_use_localhost", false);
        settings.updateRegistration(0, settingsHandler);
        settings.mSettings = settingsHandler;
        settings.invalidateAll();
        settings.mSwitch.setText(R.string.server_use_localhost);
        setupViews();
        // While running, the button only stops NanoHttpdService; otherwise a valid port lets the
        // settings be saved and the service started in the foreground.
        settings.mOkButton.setOnClickListener(v -> {
            if (NanoHttpdService.isServerRunning()) {
                stopService(new Intent(this, NanoHttpdService.class));
                return;
            }
            // readPort shows or clears its error on the til_port field of this activity's layout.
            Integer port = FtpServerConfigActivity.readPort(this, settingsHandler.name);
            if (port == null) {
                return;
            }
            // Saved before the start because the service reads these preferences.
            prefs.edit().putString("http_server_path", settingsHandler.path).putInt("http_server_port", port)
                    .putBoolean("http_server_use_localhost", settingsHandler.switchChecked).apply();
            ContextCompat.startForegroundService(this, new Intent(this, NanoHttpdService.class));
        });
        actionBar = FtpServerConfigActivity.registerServerReceiver(this, "files.httpd", this::setupViews);
    }

    /**
     * The button says what it will do and the address shows while the server runs; the
     * settings can be changed only while it is stopped.
     */
    public final void setupViews() {
        boolean running = NanoHttpdService.isServerRunning();
        // okText holds the button label and displayPath holds the address, which is empty while
        // stopped.
        settingsHandler.okText = getString(running ? R.string.server_stop : R.string.server_start);
        settingsHandler.notifyPropertyChanged(9);
        settingsHandler.displayPath = running ? NanoHttpdService.getUrl() : "";
        settingsHandler.notifyPropertyChanged(177);
        // This screen has no charset row, so only the three inputs are locked while running.
        settings.mPathInput.setEnabled(!running);
        settings.mNameInput.setEnabled(!running);
        settings.mSwitch.setEnabled(!running);
    }

    public AppBarBinding settings;

    /**
     * The receiver for files.httpd broadcasts, unregistered in onDestroy.
     */
    public BroadcastReceiver actionBar;

    public AppSettings settingsHandler;

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        NativeUtil.classesInit0(67);
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(actionBar);
        super.onDestroy();
    }
}
