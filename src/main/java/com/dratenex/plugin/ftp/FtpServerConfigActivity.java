package com.dratenex.plugin.ftp;

import android.os.Bundle;

import androidx.appcompat.app.f0_2;

import app.ui.binding.EditorAppBarBinding;

import com.dratenex.protect.NativeUtil;

import listener.LongClickListener;

import ui.ActivityTerminalListener;

/**
 * Settings screen for the FTP server; its lifecycle methods are implemented natively.
 */
public class FtpServerConfigActivity extends ActivityTerminalListener {
    public EditorAppBarBinding settings;
    public f0_2 actionBar;
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        // Runs native class setup with this class's index before any native method can be called.
        NativeUtil.classesInit0(130);
    }

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    public final native void setupViews();

    public LongClickListener settingsHandler;

    @Override
    public final native void onDestroy();
}
