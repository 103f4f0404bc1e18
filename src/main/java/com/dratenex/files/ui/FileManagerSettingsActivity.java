package com.dratenex.files.ui;

import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

import app.storage.access.ThemedActivity;

/**
 * Settings screen whose onCreate is implemented in native code.
 */
public class FileManagerSettingsActivity extends ThemedActivity {
    static {
        // Registers the native methods of this class before first use.
        NativeUtil.classesInit0(69);
    }

    public static final int DEFAULT_FLAG = 0;

    @Override
    public native void onCreate(Bundle savedInstanceState);
}
