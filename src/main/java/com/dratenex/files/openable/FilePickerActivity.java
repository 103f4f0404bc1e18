package com.dratenex.files.openable;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.MutableLiveData;

import app.ui.binding.ToolbarTabBinding;

import com.dratenex.protect.NativeUtil;

import app.dialogs.ResultCallback;
import app.dialogs.ViewModelProvider;

import app.filemanager.bridge.BaseAppActivity;
import app.filemanager.bridge.SortMenuPopup;

import app.files.AndFilter;

import app.vfs.FilePath;

import app.ui.ActionHandler;

import viewmodel.ItemViewModel;

/**
 * Activity whose lifecycle and callback methods are implemented natively; the Java side holds only
 * fields and static setup.
 */
public class FilePickerActivity extends BaseAppActivity implements ViewModelProvider, ResultCallback {
    public static final int initialMode;

    public ItemViewModel fileBrowser;

    public ToolbarTabBinding dialogHelper;

    public SortMenuPopup pathNavigator;

    /**
     * The handler gets the request id 18 and this activity as its owner.
     */
    public final ActionHandler requestHandler =
            new ActionHandler(18, this);

    static {
        initialMode = 0;
        // Native class registration must run in the static initializer, before any native method
        // here is called.
        NativeUtil.classesInit0(56);
    }

    @Override
    public final native void onSearch(String message);

    @Override
    public final native void onResult(FilePath path, int requestCode, AndFilter filter);

    @Override
    public final native MutableLiveData getViewModel(String className);

    @Override
    public final native void onBackPressed();

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public final native void onDestroy();

    @Override
    public final native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public final native void onPause();

    @Override
    public final native void onRequestPermissionsResult(int requestCode,
                                                        String[] permissions,
                                                        int[] grantResults);

    @Override
    public final native void onResume();
}
