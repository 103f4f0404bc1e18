package com.dratenex.files.ui;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.MutableLiveData;

import app.ui.binding.MainLayoutBinding3;
import app.ui.binding.NavDrawerBinding;

import app.vfs.FilePath;

import app.dialog.TitleCallback;

import com.dratenex.protect.NativeUtil;

import imageviewer.PageChangeListener;

import app.files.Position;

import m.MenuItemClickListener;

import o9.ArchiveTaskRunner;

import r1.FileOperations;

import app.filemanager.bridge.BaseAppActivity;
import app.filemanager.bridge.SortMenuPopup;
import app.filemanager.bridge.StorageListener;

import app.dialogs.GotoPathDialogFragment;
import app.dialogs.ResultCallback;
import app.dialogs.ViewModelProvider;

/**
 * Main file browser screen; all behaviour is implemented in native code registered by the static
 * initializer.
 */
public class FileManagerActivity extends BaseAppActivity
        implements MenuItemClickListener,
        TitleCallback,
        ViewModelProvider,
        ResultCallback {
    /**
     * Built once per activity instance with this activity as its owner.
     */
    public final PageChangeListener handler = new PageChangeListener(3, this);

    public NavDrawerBinding navDrawerBinding;
    public MainLayoutBinding3 mainBinding;
    public StorageListener pathView;
    public ArchiveTaskRunner selection;
    public ArchiveMainViewModel navigator;
    public FileOperations fileOperations;
    public SortMenuPopup drawer;
    public boolean pendingRestore;
    /**
     * Assigned in the static block before the native registration call, so it is set before any
     * native method of this class runs.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        // Must run before any native method below is called, otherwise those calls have no
        // implementation.
        NativeUtil.classesInit0(110);
    }

    public native static GotoPathDialogFragment N(Context context, FileBrowserViewModel model, FilePath currentPath);

    @Override
    public native void onNewIntent(Intent intent);

    public native void J();

    public native void K();

    public native void L();

    @Override
    public native boolean onPrepareOptionsMenu(Menu menu);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    public native void M(FileBrowserViewModel model, boolean forward);

    public native void O(Intent intent);

    public native void H(String title, String type, Uri data);

    public native boolean I(FilePath path);

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public native void onStart();

    @Override
    public native void onPause();

    @Override
    public native void onSaveInstanceState(Bundle outState);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native void onDestroy();

    @Override
    public native MutableLiveData f(String key);

    @Override
    public native void B(String title);

    @Override
    public native boolean onMenuItemClick(MenuItem item);

    @Override
    public native void c(FilePath model, int action, Position position);
}
