/*
 * Runs a file picker screen: a toolbar with a path bar above one file page fragment, all driven by
 * a file browser kept in a ViewModel. onCreate builds or reuses that browser, wires the path bar
 * to it, and adds the page fragment only on first creation. The menu, back key, search result and
 * permission answer all act on the browser's current directory. The sort popup is kept so onPause
 * can dismiss it.
 */
package com.dratenex.files.openable;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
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

import com.dratenex.aterm.LongClickListener;
import com.dratenex.base.BaseApp;
import com.dratenex.files.ui.FileManagerActivity;

import in.mfile.R;

import app.ui.binding.ToolbarTabBinding;
import app.filemanager.bridge.PathBarListener;

import com.dratenex.protect.NativeUtil;

import app.dialogs.ResultCallback;
import app.dialogs.ViewModelProvider;

import app.filemanager.bridge.BaseAppActivity;
import app.filemanager.bridge.SortMenuPopup;

import app.files.AndFilter;

import app.vfs.FilePath;

import app.ui.ActionHandler;

import viewmodel.ItemViewModel;

public class FilePickerActivity extends BaseAppActivity implements ViewModelProvider, ResultCallback {
    public static final int initialMode;

    /**
     * Set in onCreate, so every other method expects onCreate to have run.
     */
    public ItemViewModel fileBrowser;

    /**
     * The layout binding; its toolbar anchors the sort popup.
     */
    public ToolbarTabBinding dialogHelper;

    /**
     * The last sort popup shown, or null if none has been; onPause dismisses it.
     */
    public SortMenuPopup pathNavigator;

    /**
     * Given to the ViewModel on every onCreate, so after recreation the model holds the handler
     * built for the new activity.
     */
    public final ActionHandler requestHandler =
            new ActionHandler(18, this);

    static {
        initialMode = 0;
        NativeUtil.classesInit0(56);
    }

    /**
     * A message for the user.
     */
    @Override
    public final void onSearch(String message) {
        BaseApp.showToast(message);
    }

    @Override
    public final void onResult(FilePath path, int requestCode, AndFilter filter) {
        // The search options' answer: the files found open as a folder of the picker's list.
        com.dratenex.files.operations.OperationRunner.execute(new app.archive.ArchiveCreateBrowser(this, path, requestCode, filter, this.fileBrowser.browser));
    }

    @Override
    public final MutableLiveData getViewModel(String className) {
        // The picker shows one page: its browser.
        MutableLiveData live = new MutableLiveData();
        // className is ignored, and a new LiveData is made on each call; setValue fills it before
        // it returns, so callers can read the browser at once.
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
        // Inflates the picker layout through data binding and returns its binding, whose toolbar
        // becomes the action bar.
        ToolbarTabBinding binding = (ToolbarTabBinding) DataBindingUtil.setContentView(this, R.layout.activity_file_picker);
        this.dialogHelper = binding;
        setSupportActionBar(binding.toolbar);
        // A long press on the path shown asks for a path to go to.
        findViewById(R.id.toolbar_content).setOnLongClickListener(new LongClickListener(3, this));

        ItemViewModel model = new androidx.lifecycle.ViewModelProvider(this).get(ItemViewModel.class);
        this.fileBrowser = model;
        model.handler = this.requestHandler;
        // The ViewModel outlives recreation, so the browser and its current folder are built only
        // the first time.
        if (model.browser == null) {
            // The picker opens where the last file was picked, below the storage root, else at the root.
            String last = Prefs.getPreferences().getString("file_picker_directory", null);
            // externalRoot goes to the browser twice: once as the root and, when no path is saved,
            // as the start.
            FilePath start = last != null ? FileSystemRegistry.fromPath(last) : MountManager.externalRoot;
            model.browser = new FileBrowserViewModel(new DelegatingCallbacks(0, model), BaseApp.instance.dbExecutor, MountManager.externalRoot, start);
        }
        binding.viewModel = model;
        // Setting viewModel and calling invalidateAll asks the binding to re-evaluate every bound
        // expression against the model.
        binding.invalidateAll();
        // A tap on a segment of the path bar shows that folder.
        binding.scrollTabs.setListener(new PathBarListener(() -> model.browser));

        // On recreation the fragment manager restores the page itself, so a page is made only on
        // first creation; it learns its id through file_page_id_key.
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
        // The third argument sets the order: sort, then go to, then search.
        menu.add(0, R.id.menu_sort, 0, R.string.menu_sort);
        menu.add(0, R.id.menu_goto, 1, R.string.menu_goto);
        menu.add(0, R.id.menu_search, 2, R.string.search);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * The sort and view popup for the folder shown, and the dialog that goes to a typed path.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        FileBrowserViewModel model = this.fileBrowser.browser;
        if (item.getItemId() == R.id.menu_sort) {
            // Built for the folder shown now and dropped below the toolbar at its end edge;
            // keeping it in pathNavigator lets onPause dismiss it.
            SortMenuPopup popup = new SortMenuPopup(this, model.currentDirectory());
            popup.popup.showAsDropDown(this.dialogHelper.toolbar, 0, 0, Gravity.END);
            this.pathNavigator = popup;
            return true;
        } else if (item.getItemId() == R.id.menu_search) {
            Bundle args = new Bundle();
            // The search dialog gets the current folder under path_key.
            args.putParcelable("path_key", model.currentDirectory());
            app.dialogs.SearchOptionsDialog dialog = new app.dialogs.SearchOptionsDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "search_options");
            return true;
        } else if (item.getItemId() == R.id.menu_goto) {
            FileManagerActivity.N(this, model, model.currentDirectory()).show(getSupportFragmentManager(), "goto_path");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Closes the sort popup when the activity leaves the foreground; the field keeps pointing
        // at it afterwards.
        SortMenuPopup popup = this.pathNavigator;
        if (popup != null) {
            popup.popup.dismiss();
        }
    }

    /**
     * With the storage permission the folder lists again; without it the user is told why it
     * stays empty.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                        String[] permissions,
                                                        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty array, as when the request is cancelled,
        // counts as denied. On grant, the loading flag is set before the reload starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FileBrowserViewModel model = this.fileBrowser.browser;
            model.setLoading(true);
            model.loadInBackground(model.currentDirectory());
        } else {
            BaseApp.showToastRes(R.string.storage_permission_denied);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
