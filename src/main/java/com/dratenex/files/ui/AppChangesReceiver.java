package com.dratenex.files.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratenex.protect.NativeUtil;

/**
 * Receiver whose behaviour is implemented in native code.
 */
public class AppChangesReceiver extends BroadcastReceiver {
    static {
        // Registers the native methods of this class before first use.
        NativeUtil.classesInit0(72);
    }

    @Override
    public native void onReceive(Context context, Intent intent);
}
