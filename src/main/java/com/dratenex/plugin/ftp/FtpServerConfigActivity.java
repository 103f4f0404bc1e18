package com.dratenex.plugin.ftp;

import android.os.Bundle;

import android.content.BroadcastReceiver;

import app.ui.binding.EditorAppBarBinding;

import com.dratenex.protect.NativeUtil;

import app.server.ServerSettingsModel;

import app.storage.access.ThemedActivity;

/**
 * Settings screen for the FTP server; its lifecycle methods are implemented natively.
 */
public class FtpServerConfigActivity extends ThemedActivity {
    public EditorAppBarBinding settings;
    public BroadcastReceiver actionBar;
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        // Runs native class setup with this class's index before any native method can be called.
        NativeUtil.classesInit0(130);
    }

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    public final native void setupViews();

    public ServerSettingsModel settingsHandler;

    @Override
    public final native void onDestroy();
}
