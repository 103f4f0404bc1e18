package com.dratenex.nmm;

import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

import app.storage.access.ThemedActivity;

public class TextEditorSettingsActivity extends ThemedActivity {
    public static final int DEFAULT_FLAGS = 0;

    static {
        NativeUtil.classesInit0(107);
    }

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native void onDestroy();
}
