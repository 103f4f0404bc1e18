package com.dratenex.plugin.httpd;

import android.os.Bundle;

import androidx.appcompat.app.f0_2;

import app.ui.binding.AppBarBinding;

import com.dratenex.protect.NativeUtil;

import prefs.AppSettings;

import ui.ActivityTerminalListener;

/**
 * Settings screen for the HTTP server; its lifecycle methods are implemented natively.
 */
public class HttpServerConfigActivity extends ActivityTerminalListener {

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    public final native void setupViews();

    public AppBarBinding settings;

    public f0_2 actionBar;

    public AppSettings settingsHandler;

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        // Native class setup runs before any native method is used.
        NativeUtil.classesInit0(67);
    }

    @Override
    public final native void onDestroy();
}
