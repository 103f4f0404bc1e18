package com.dratenex.shizukucompat;

import rikka.shizuku.Shizuku;

/** Binds the file service once the Shizuku binder arrives. */
public final class LockHolder implements Shizuku.OnBinderReceivedListener {
    @Override
    public void onBinderReceived() {
        FileSystemServiceManager.bindService();
    }
}
