/*
 * Broadcast receiver whose whole handling of an incoming Intent is in the native onReceive.
 */
package com.dratenex.nmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratenex.protect.NativeUtil;

public class TextEditorShortcutCreatedReceiver extends BroadcastReceiver {
    static {
        NativeUtil.classesInit0(241);
    }

    @Override
    public final native void onReceive(Context context, Intent intent);
}
