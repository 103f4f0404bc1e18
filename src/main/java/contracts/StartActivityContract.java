/*
 * Activity-result callback for the tree picker. It finds the pending FileActionListener through
 * the current activity's documentLauncher contract, then calls i(uri) when b(uri) accepts the
 * tree, or f() otherwise.
 */
package contracts;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.filemanager.bridge.FileActionContract;
import app.filemanager.bridge.FileActionListener;
import app.storage.access.ThemedActivity;

import com.dratenex.base.BaseApp;

/**
 * Receives the tree picked through the current activity's document launcher and hands it to the
 * listener the launch was made for: a tree the listener accepts is granted, anything else
 * (no tree, or one it rejects) is a cancel.
 */
public final class StartActivityContract implements ActivityResultCallback<Object> {

    @Override
    public void onActivityResult(Object result) {
        // With no current activity or no listener nothing is reported, so neither i nor f is
        // called.
        ThemedActivity activity = BaseApp.currentActivity;
        if (activity == null) {
            return;
        }
        FileActionListener listener = ((FileActionContract) activity.documentLauncher.getContract()).listener;
        if (listener == null) {
            return;
        }
        Uri uri = (Uri) result;
        // A null result (the picker was cancelled) goes straight to f() and never reaches b.
        if (uri != null && listener.b(uri)) {
            listener.i(uri);
        } else {
            listener.f();
        }
    }
}
