package com.dratenex.plugin.httpd;

import android.os.Bundle;

import android.content.BroadcastReceiver;

import app.ui.binding.AppBarBinding;

import com.dratenex.protect.NativeUtil;

import settings.AppSettings;

import app.storage.access.ThemedActivity;

/**
 * Settings screen for the HTTP server; its lifecycle methods are implemented natively.
 */
public class HttpServerConfigActivity extends ThemedActivity {

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    public final native void setupViews();

    public AppBarBinding settings;

    public BroadcastReceiver actionBar;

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
