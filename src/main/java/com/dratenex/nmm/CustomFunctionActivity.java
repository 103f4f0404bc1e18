package com.dratenex.nmm;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.access.ThemedActivity;
import com.dratenex.protect.NativeUtil;
import app.editor.ui.BottomBarViewModel;

/**
 * The class body is bound to native code when the class loads, and only the declarations are kept
 * in Java.
 */
public class CustomFunctionActivity extends ThemedActivity {
    public static final int DEFAULT_FLAGS;

    public RecyclerView recyclerView;

    public BottomBarViewModel adapter;

    static {
        DEFAULT_FLAGS = 0;
        // This must run before any native method is called, because it registers the native
        // methods for this class.
        NativeUtil.classesInit0(22);
    }

    @Override public final native void onCreate(Bundle savedState);
    @Override public final native boolean onOptionsItemSelected(MenuItem menuItem);
    @Override public final native boolean onCreateOptionsMenu(Menu menu);
    @Override public final native void onPause();
    public final native void runFunction(String path);
}
