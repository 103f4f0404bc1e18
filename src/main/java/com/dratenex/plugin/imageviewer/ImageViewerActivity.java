package com.dratenex.plugin.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.ui.binding.MainPagerBinding;

import com.dratenex.protect.NativeUtil;

import imageviewer.ImageViewModel;

import app.storage.access.ThemedActivity;

/**
 * Image viewer screen; intents arrive through onCreate and onNewIntent and are handled natively.
 */
public class ImageViewerActivity extends ThemedActivity {
    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native boolean onKeyDown(int keyCode, KeyEvent event);

    public ImageViewModel viewModel;

    public final native void handleIntent(Intent intent);

    public MainPagerBinding settings;

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        // Native class setup runs before any native method is used.
        NativeUtil.classesInit0(143);
    }

    @Override
    public final native void onNewIntent(Intent intent);
}
