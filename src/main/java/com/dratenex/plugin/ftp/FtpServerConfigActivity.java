/*
 * Lets the user set up and toggle the FTP server. onCreate loads the saved root folder, port,
 * charset and localhost flag into a ServerSettingsModel shown through data binding, and the button
 * either stops FtpService or saves the edits and starts it in the foreground. The service's
 * started, stopped and failed broadcasts reach a receiver that calls setupViews to resync the
 * screen; it is registered in onCreate and released in onDestroy. readPort and
 * registerServerReceiver are static, and HttpServerConfigActivity calls them too.
 */
package com.dratenex.plugin.ftp;

import android.app.Activity;
import android.os.Bundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.nio.charset.Charset;

import app.prefs.Prefs;
import com.dratenex.base.BaseApp;
import com.google.android.material.textfield.TextInputLayout;
import in.mfile.R;

import app.ui.binding.EditorAppBarBinding;

import com.dratenex.protect.NativeUtil;

import app.server.ServerSettingsModel;

import app.storage.access.ThemedActivity;

public class FtpServerConfigActivity extends ThemedActivity {
    public EditorAppBarBinding settings;
    /**
     * The receiver from registerServerReceiver, kept so onDestroy can unregister it.
     */
    public BroadcastReceiver actionBar;
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        NativeUtil.classesInit0(130);
    }

    /**
     * Shows the server settings (root folder, port, charset, "use localhost") from the
     * preferences; the button starts or stops FtpService, whose broadcasts refresh the screen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        settings = (EditorAppBarBinding) DataBindingUtil.setContentView(this, R.layout.activity_ftp_server_config);
        setSupportActionBar(settings.toolbar);
        getSupportActionBar().setTitle(R.string.tool_ftp_server);
        SharedPreferences prefs = Prefs.getPreferences();
        settingsHandler = new ServerSettingsModel();
        settingsHandler.host = prefs.getString("ftp_server_path", BaseApp.rootPath.getPath());
        // The port is stored as an int but edited as text; readPort parses it back before it is
        // saved.
        settingsHandler.port = String.valueOf(prefs.getInt("ftp_server_port", 2121));
        settingsHandler.charset = prefs.getString("ftp_server_charset", "UTF-8");
        settingsHandler.smb3 = prefs.getBoolean("ftp_server_use_localhost", false);
        // Registering the model lets later notifyPropertyChanged calls update the views;
        // invalidateAll forces the first full bind.
        settings.updateRegistration(0, settingsHandler);
        settings.viewModel = settingsHandler;
        settings.invalidateAll();
        settings.switchView.setText(R.string.server_use_localhost);
        // Sets the first label, address and enabled state from FtpService.isServerRunning, before
        // any broadcast arrives.
        setupViews();
        findViewById(R.id.ll_charset).setOnClickListener(v -> {
            // availableCharsets is a sorted map, so the dialog lists canonical charset names in
            // order.
            String[] names = Charset.availableCharsets().keySet().toArray(new String[0]);
            new AlertDialog.Builder(this).setTitle(R.string.label_charset).setItems(names, (dialog, which) -> {
                // which is the tapped row's index into names; the notification lets the binding
                // show the new value.
                settingsHandler.charset = names[which];
                settingsHandler.notifyPropertyChanged(14);
            }).show();
        });
        settings.secondButton.setOnClickListener(v -> {
            // While running, the button only stops the service; the screen updates when its
            // stopped broadcast arrives.
            if (FtpService.isServerRunning()) {
                stopService(new Intent(this, FtpService.class));
                return;
            }
            Integer port = readPort(this, settingsHandler.port);
            // readPort has already put the error on the port field; nothing is saved or started.
            if (port == null) {
                return;
            }
            // Saved before the start because the service reads these preferences. apply updates
            // the in-memory values at once, so they are visible even before the disk write ends.
            prefs.edit().putString("ftp_server_path", settingsHandler.host).putInt("ftp_server_port", port)
                    .putString("ftp_server_charset", settingsHandler.charset)
                    .putBoolean("ftp_server_use_localhost", settingsHandler.smb3).apply();
            ContextCompat.startForegroundService(this, new Intent(this, FtpService.class));
        });
        actionBar = registerServerReceiver(this, "files.ftpd", this::setupViews);
    }

    /**
     * The button says what it will do and the address shows while the server runs; the
     * settings can be changed only while it is stopped.
     */
    public final void setupViews() {
        boolean running = FtpService.isServerRunning();
        // username holds the button label and password holds the address, which is empty while
        // stopped.
        settingsHandler.username = getString(running ? R.string.server_stop : R.string.server_start);
        settingsHandler.notifyPropertyChanged(9);
        settingsHandler.password = running ? FtpService.getUrl() : "";
        settingsHandler.notifyPropertyChanged(177);
        settings.firstInput.setEnabled(!running);
        settings.secondInput.setEnabled(!running);
        settings.switchView.setEnabled(!running);
        findViewById(R.id.ll_charset).setEnabled(!running);
    }

    /**
     * The port typed in, or null after the port field shows that it is not a number.
     */
    public static Integer readPort(Activity activity, String text) {
        int port;
        try {
            // Surrounding spaces are dropped, so " 2121 " gives 2121. "", "21a" or a value past
            // the int range throws NumberFormatException, and null text throws
            // NullPointerException; both are RuntimeExceptions and land in the catch.
            port = Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            ((TextInputLayout) activity.findViewById(R.id.til_port)).setError(activity.getString(R.string.server_invalid_port));
            return null;
        }
        ((TextInputLayout) activity.findViewById(R.id.til_port)).setError(null);
        return port;
    }

    /**
     * Registers for a server's started, stopped and failed broadcasts (actions under prefix): a
     * failure shows its message, and each of them refreshes the screen.
     */
    public static BroadcastReceiver registerServerReceiver(Activity activity, String prefix, Runnable refresh) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the failed action shows a toast, using the server_failed_msg extra; all
                // three actions refresh.
                if ((prefix + ".ACTION_SERVER_FAILED").equals(intent.getAction())) {
                    BaseApp.showToast(activity.getString(R.string.server_failed, intent.getStringExtra("server_failed_msg")));
                }
                refresh.run();
            }
        };
        IntentFilter filter = new IntentFilter(prefix + ".ACTION_SERVER_STARTED");
        filter.addAction(prefix + ".ACTION_SERVER_STOPPED");
        filter.addAction(prefix + ".ACTION_SERVER_FAILED");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to the receiver.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    public ServerSettingsModel settingsHandler;

    @Override
    public final void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(actionBar);
        super.onDestroy();
    }
}
