package com.dratenex.files.openable;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

import app.archive.FileBrowserViewModel;
import app.dialogs.FilePageFragment;
import app.mount.MountManager;
import app.prefs.Prefs;
import app.spinner.DelegatingCallbacks;
import app.vfs.FileSystemRegistry;

import com.dratenex.base.BaseApp;

import in.mfile.R;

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
    public final MutableLiveData getViewModel(String className) {
        // The picker shows one page: its browser.
        MutableLiveData live = new MutableLiveData();
        live.setValue(this.fileBrowser.browser);
        return live;
    }

    @Override
    public final void onBackPressed() {
        // Back climbs the folders first; at the first folder the picker closes without a result.
        if (!this.fileBrowser.browser.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolbarTabBinding binding = (ToolbarTabBinding) DataBindingUtil.setContentView(this, R.layout.activity_file_picker);
        this.dialogHelper = binding;
        setSupportActionBar(binding.toolbar);

        ItemViewModel model = (ItemViewModel) new androidx.lifecycle.ViewModelProvider(this).get(ItemViewModel.class);
        this.fileBrowser = model;
        model.handler = this.requestHandler;
        if (model.browser == null) {
            // The picker opens where the last file was picked, else at the storage root.
            String last = Prefs.getPreferences().getString("file_picker_directory", null);
            FilePath start = last != null ? FileSystemRegistry.fromPath(last) : MountManager.externalRoot;
            model.browser = new FileBrowserViewModel(new DelegatingCallbacks(0, model), BaseApp.instance.dbExecutor, start, start);
        }
        binding.viewModel = model;
        binding.invalidateAll();

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("file_page_id_key", "picker");
            FilePageFragment page = new FilePageFragment();
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, page).commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final native void onRequestPermissionsResult(int requestCode,
                                                        String[] permissions,
                                                        int[] grantResults);

    @Override
    public final void onResume() {
        super.onResume();
    }
}
