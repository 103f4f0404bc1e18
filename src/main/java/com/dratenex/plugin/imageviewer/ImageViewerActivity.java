/*
 * Shows images in a pager whose adapter is fed by the images list of an ImageViewModel from
 * ViewModelProvider. handleIntent accepts only ACTION_VIEW intents with data and loads the
 * pictures into the view model on the app's I/O executor. onCreate runs it on a fresh start and
 * onNewIntent runs it for each later intent.
 */
package com.dratenex.plugin.imageviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import app.ui.binding.MainPagerBinding;

import com.dratenex.protect.NativeUtil;

import imageviewer.ImageClickListener;
import imageviewer.ImageGridAdapter;
import imageviewer.ImageViewModel;
import imageviewer.PageChangeListener;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.archive.FileTask;
import app.archive.MultiTaskRunnable;
import app.files.AppExecutors;
import app.files.FileUtils;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import com.dratenex.base.BaseApp;
import in.mfile.R;

import app.storage.access.ThemedActivity;

public class ImageViewerActivity extends ThemedActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        // viewModel is fetched first because the binding and the adapter both need it.
        viewModel = new ViewModelProvider(this).get(ImageViewModel.class);
        settings = (MainPagerBinding) DataBindingUtil.setContentView(this, R.layout.activity_image_viewer);
        settings.viewModel = viewModel;
        settings.invalidateAll();
        setSupportActionBar(settings.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // One page a picture of the list; the page shown is the selected image.
        settings.pager.setAdapter(new ImageGridAdapter(this, viewModel.images));
        settings.pager.registerOnPageChangeCallback(new PageChangeListener(0, this));
        settings.shareButton.setOnClickListener(new ImageClickListener(this, 0));
        // The binding passes btn_delete as its backButton.
        settings.backButton.setOnClickListener(new ImageClickListener(this, 1));
        // A ViewModel from ViewModelProvider outlives configuration changes, so the intent is
        // handled only when savedInstanceState is null.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public ImageViewModel viewModel;

    public final void handleIntent(Intent intent) {
        // A null intent, or one without data or with another action, leaves the screen unchanged.
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        // Loading runs on ioExecutor, off the main thread, and the executors are handed to the
        // task.
        AppExecutors executors = BaseApp.instance.dbExecutor;
        // The app's own launches put the path in a "file" extra: the pictures of its folder are
        // listed, with it shown. Any other Uri shows its one picture.
        String path = intent.getStringExtra("file");
        if (path != null) {
            FilePath file = FileSystemRegistry.fromPath(path);
            executors.ioExecutor.execute(new MultiTaskRunnable(viewModel, file.parent, file, executors));
        } else {
            executors.ioExecutor.execute(new FileTask(viewModel, FileUtils.obtain(data), executors, 6));
        }
    }

    public MainPagerBinding settings;

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
        NativeUtil.classesInit0(143);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleIntent(intent);
    }
}
